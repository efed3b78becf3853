/* Stand-in for the StartApp SDK (not served here): initialises nothing and receives no ad. */
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    private int adsNumber;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        return this;
    }
}
