/* Stand-in for the Google Mobile Ads SDK (not served here): loads nothing and reports no ad. */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Has no ad to give: every load reports error code 3, no fill. */
public class RewardedVideoAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
