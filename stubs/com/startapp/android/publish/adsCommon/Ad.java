/* Stand-in for the StartApp SDK (not served here): initialises nothing and receives no ad. */
package com.startapp.android.publish.adsCommon;

public interface Ad {
    boolean isReady();
}
