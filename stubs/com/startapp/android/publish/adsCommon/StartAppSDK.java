/* Stand-in for the StartApp SDK (not served here): initialises nothing and receives no ad. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
