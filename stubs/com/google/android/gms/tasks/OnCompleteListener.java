/* Stand-in for Firebase (not served here with its dependencies): no Google server is reached, so no token is issued. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
