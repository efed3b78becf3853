/* Stand-in for the StartApp SDK (not served here). */
package com.startapp.android.publish.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeAdDetails {
    Bitmap getImageBitmap();

    void registerViewForInteraction(View view);
}
