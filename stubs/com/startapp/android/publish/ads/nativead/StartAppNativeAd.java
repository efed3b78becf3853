/* Stand-in for the StartApp SDK (not served here): a load receives the asked number of plain
 * placeholder ads at once. */
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * loadAd builds the asked number of grey 64×64 placeholder ads and calls onReceiveAd at once,
 * never failing, unlike StartApp's network load.
 */
public class StartAppNativeAd implements Ad {
    private final ArrayList<NativeAdDetails> ads = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        ads.clear();
        for (int i = 0; i < preferences.getAdsNumber(); i++) {
            Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.LTGRAY);
            ads.add(new NativeAdDetails() {
                @Override
                public Bitmap getImageBitmap() {
                    return image;
                }

                @Override
                public void registerViewForInteraction(View view) {
                }
            });
        }
        listener.onReceiveAd(this);
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return ads;
    }

    @Override
    public boolean isReady() {
        return !ads.isEmpty();
    }
}
