/* Stand-in for the StartApp SDK (not served here). */
package com.startapp.android.publish.ads.nativead;

/**
 * Keeps only the ad count; other settings ignored.
 */
public class NativeAdPreferences {
    private int adsNumber;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    int getAdsNumber() {
        return adsNumber;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        return this;
    }
}
