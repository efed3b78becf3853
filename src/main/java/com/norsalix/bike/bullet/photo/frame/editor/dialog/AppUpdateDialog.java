/*
 * Builds the app's alert dialogs (update prompt, plain message, permission request, settings
 * prompt) and shows short toasts, keeping the current dialog in one field. Each show method calls
 * dismissDialog first, so a new dialog replaces the stored one. It then builds with
 * AlertDialog.Builder, shows the dialog and recolors its buttons. The update prompt takes its
 * behaviour from a JSON response cached in preferences: the update mode and link are copied into
 * fields that the button handlers read when clicked. Each method catches exceptions and sends them
 * to Logger instead of letting them propagate.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.objects.ResponseApp;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Shows the app's alert dialogs (update, message, permission, settings) and toasts.
 *
 */

public class AppUpdateDialog {
    /**
     * Dialog most recently shown by this instance, or null once dismissDialog has run.
     */
    private AlertDialog dialog;
    /**
     * Update mode copied from the cached response; when it is 2, either button of the update
     * prompt also finishes the activity, while the default 0 leaves it open.
     */
    private int updateType = 0;
    /**
     * Link copied from the cached response; when null or empty the update button falls back to
     * PreferenceUtils.openStorePage.
     */
    private String updateUrl = null;

    /**
     * Dismisses the stored dialog if it is showing, cancels it, and clears the reference so
     * repeated calls do nothing until another dialog is stored.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing() == true) {
                    dialog.dismiss();
                }
                // cancel runs whether or not the dialog was showing, so a dialog created but not
                // yet shown is also released.
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Reads the cached server response, then shows a non-cancelable update prompt whose buttons
     * open the update link or store page and, in mode 2, close the activity.
     */
    public void showUpdateDialog(final Activity activity) {
        try {
            // An empty default skips parsing entirely, so updateType and updateUrl keep whatever
            // an earlier call on this instance set.
            String response = AppUtils.getStringPref(activity,
                    "last_responce_data", "");

            if (response != null && response.length() > 0) {
                // TypeToken supplies the full runtime type for Gson to build a ResponseApp from
                // the JSON text.
                Type type = new TypeToken<ResponseApp>() {
                }.getType();
                ResponseApp adsResponseData = new Gson().fromJson(response, type);
                // Only a response with statuscode 1 overwrites the fields; any other code leaves
                // earlier values in place.
                if (adsResponseData != null && adsResponseData.statuscode == 1) {
                    updateType = adsResponseData.update_app;
                    updateUrl = adsResponseData.update_url;
                }
            }

            // Clears any dialog already held so only the new one stays referenced.
            dismissDialog();
            // build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_update_title);
            builder.setMessage(R.string.app_update_msg);
            // Not cancelable, so back or an outside tap cannot close it and the user must pick one
            // of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btn_update,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // A cached link wins over the store page; for example an empty
                                // update_url goes to PreferenceUtils.openStorePage instead.
                                if (updateUrl != null && updateUrl.length() > 0) {
                                    try {
                                        activity.startActivityForResult(
                                                new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(updateUrl)), 108);
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                } else {
                                    PreferenceUtils.openStorePage(activity);
                                }
                                // The link or store page is launched before finish, so the new
                                // screen starts even when this activity closes.
                                if (updateType == 2) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
            );
            builder.setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Declining in mode 2 still closes the activity, so the user
                                // cannot stay on it without updating.
                                if (updateType == 2) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
            );
            // create dialog
            dialog = builder.create();
            dialog.show();
            // getButton only returns buttons after show, so these color calls must come after it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows a single OK dialog with the given text; cancelable controls back and outside-tap
     * closing, and finishActivity makes OK also close the activity.
     */
    public void showMessageDialog(final Activity activity, String msg, boolean cancelable, final boolean finishActivity) {
        try {
            dismissDialog();
            // build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setCancelable(cancelable);
            builder.setPositiveButton(R.string.btn_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (finishActivity == true) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
            );

            // create dialog
            dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Asks the user to grant storage access from the app's system settings page, inserting the app
     * name into the message.
     */
    public void showPermissionDialog(final Activity activity) {
        try {
            dismissDialog();
            // build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The string resource holds a format placeholder that receives the app name.
            builder.setMessage(String.format(activity.getString(R.string.allow_permission_read_write), activity.getString(R.string.app_name)));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btn_allow,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent i = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package URI of this app makes the settings screen open on this
                                // app's details page rather than the general list.
                                i.setData(Uri.fromParts("package",
                                        activity.getPackageName(), null));
                                // The result comes back to the activity under
                                // AppConstants.REQUEST_APP_SETTINGS, where it can check the
                                // permission again.
                                activity.startActivityForResult(i, AppConstants.REQUEST_APP_SETTINGS);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
            );
            // Deny only closes the dialog; the activity stays open.
            builder.setNegativeButton(R.string.btn_deny,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }

                        }
                    }
            );

            // create dialog
            dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.txt_light_gray));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows a short toast; failures are logged instead of thrown.
     */
    public void showToast(Context context, String s) {
        try {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows a titled, non-cancelable prompt whose positive button opens the device's main settings
     * screen; finishActivity affects only the cancel button.
     */
    public void showSettingsDialog(final Activity activity, String title, String msg,
                                   final boolean finishActivity) {
        try {
            dismissDialog();
            // build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btn_settings,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent i = new Intent(
                                        Settings.ACTION_SETTINGS);
                                // Unlike the cancel button, this path never finishes the activity,
                                // so it is still there when the settings screen returns.
                                activity.startActivityForResult(i, 212);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
            );
            builder.setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Only cancel honours finishActivity.
                                if (finishActivity == true) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
            );

            // create dialog
            dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.error(e);
        }

    }

}
