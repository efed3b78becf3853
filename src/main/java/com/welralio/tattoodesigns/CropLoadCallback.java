/*
 * Receives the crop view's image-load result for CropActivity: both outcomes hide its progress
 * indicator, and a failure also shows a toast with the load-failure message string.
 */
package com.welralio.tattoodesigns;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.isseiaoki.simplecropview.callback.LoadCallback;

class CropLoadCallback implements LoadCallback {
    final CropActivity cropActivity;

    CropLoadCallback(CropActivity cropActivity) {
        this.cropActivity = cropActivity;
    }

    @Override
    public void onError(Throwable e) {
        cropActivity.showProgress(false);
        cropActivity.toastHelper.showToast(cropActivity.getActivity(), cropActivity.getString(R.string.msg_fail_to_load_image));
    }

    @Override
    public void onSuccess() {
        cropActivity.showProgress(false);
    }
}
