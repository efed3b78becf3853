/* Stand-in for SimpleCropView (not served here): the load callback. */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
