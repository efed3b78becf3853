/* Stand-in for the StartApp SDK (not served here): initialises nothing and receives no ad. */
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
