/* Stand-in for Firebase (not served here with its dependencies): no Google server is reached, so no token is issued. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
