/*
 * Shows a non-cancelable, undimmed progress dialog with a spinning wheel over an activity. The
 * constructor builds the dialog, starting the thread or calling run posts the show to the UI
 * thread, and dismissDialog closes it. The volatile wanted flag links these steps: run sets it,
 * dismissDialog clears it, and the posted task checks it. Exceptions are passed to Logger.error
 * rather than thrown.
 */
package com.android.progressview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

@SuppressLint("InflateParams")
public class ProgressDialog2 extends Thread {

    private Activity activity;
    private Dialog dialog;
    private View layout;
    private ProgressWheel progressWheel;
    /** False once dismissDialog runs, so a show still on its way to the UI thread is dropped. */
    private volatile boolean wanted;

    /**
     * Setup failures are caught, so any field assigned after the failing step stays null.
     */
    public ProgressDialog2(Activity activity) {
        try {
            this.activity = activity;
            dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A transparent background and no dimming let only the inflated layout show over
                // the activity.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Back presses and outside taps cannot close it, so within this class only
            // dismissDialog does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Inflated with a null parent, which is what the InflateParams suppression covers.
            layout = this.activity.getLayoutInflater().inflate(R.layout.md_progress, null);
            dialog.setContentView(layout);
            progressWheel = layout.findViewById(R.id.progress_wheel);
            progressWheel.setSpinSpeed(0.333f);
            progressWheel.setProgress(0.5f);
            progressWheel.setBarColor(ContextCompat.getColor(activity, R.color.loader));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void run() {
        super.run();
        wanted = true;
        try {
            if (activity != null) {
                // Dialog.show must run on the UI thread, so the show and the spin are posted
                // rather than done here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && wanted) {
                            dialog.show();
                            progressWheel.spin();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void dismissDialog() {
        wanted = false;
        try {
            // Skips the dismiss when the dialog never appeared or is already gone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
