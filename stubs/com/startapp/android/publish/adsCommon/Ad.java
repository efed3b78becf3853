/* Stand-in for the StartApp SDK (not served here). */
package com.startapp.android.publish.adsCommon;

public interface Ad {
    boolean isReady();
}
