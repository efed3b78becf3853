/*
 * Shows one status at a time as formatted text and lets the user step through, favourite, copy or
 * share it. The list it steps through is copied from MyApplication, where StatusListFragment
 * stores it together with its size, and that size bounds the next and previous buttons. onCreate
 * reads the arguments and sets the host's edit menu. onCreateView then builds the views, loads the
 * shared list and picks what to show: the status passed in the arguments when opened from a
 * notification, or otherwise the list entry at the stored position. Favourite state is read from
 * and written to StatusDatabaseHelper, not taken from the status object.
 */
package com.norsalix.bike.bullet.photo.frame.editor.status;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.objects.StatusData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.cache.StatusDatabaseHelper;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.welralio.tattoodesigns.MyApplication;
import com.welralio.tattoodesigns.StatusActivity;

import java.util.ArrayList;

public class StatusDetailsFragment extends Fragment {
    /**
     * Log tag for the debug messages written through Logger.error.
     */
    private String tag = StatusDetailsFragment.class.getSimpleName();
    private StatusData statusData;


    private TextView statusText;
    public AppUpdateDialog alertHelper = new AppUpdateDialog();
    private ImageView nextButton, previousButton, shareButton, copyButton, favouriteButton, shareWhatsAppButton;
    private StatusDatabaseHelper favourites;
    /**
     * Set from the "is_select" argument; when true the host's edit menu is hidden.
     */
    private boolean isSelect = false;
    /**
     * Index into statusList of the status on screen; starts from the "status_position" argument.
     */
    private int position = 0;
    /**
     * Number of statuses in the shared list, read from MyApplication.getStatusPosition(), which
     * StatusListFragment sets to the list size; it stays 0 if loading the list fails.
     */
    private int total = 0;
    /**
     * True when the "notify_open" argument is present; the passed status is then shown alone, with
     * navigation hidden.
     */
    private boolean fromNotification = false;

    /**
     * One listener serves both navigation buttons by comparing the clicked view with each field.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == nextButton) {
                showNext();
            } else if (v == previousButton) {
                showPrevious();
            }
        }
    };

    public StatusDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Moves forward only while another entry exists: with total 5 and position 4, the check 4 < 4
     * fails and nothing happens.
     */
    private void showNext() {
        if (position < total - 1)
            moveToPosition(1);
    }

    /**
     * Stops at the first entry, so position never goes below 0 through this path.
     */
    private void showPrevious() {
        if (position > 0)
            moveToPosition(-1);
    }

    private ArrayList<StatusData> statusList = new ArrayList<>();

    /**
     * Shared by the favourite, copy, share and share-to-app buttons; each branch is chosen by
     * comparing the clicked view with its field.
     */
    private View.OnClickListener favouriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == favouriteButton) {

                // Toggles based on whether the database already holds this status, so a stale
                // is_favourite flag on the object cannot put the button out of step.
                if (favourites.isStatusFavouriteExists(statusData)) {
                    statusData.is_favourite = false;
                    favourites.deleteStatusFavourite(statusData);
                    favouriteButton.setImageResource(R.drawable.ic_share_un_favourite_selector);
                } else {
                    statusData.is_favourite = true;
                    favourites.saveStatusFavourite(statusData);
                    favouriteButton.setImageResource(R.drawable.ic_share_favourite_selector);
                }

            } else if (v == copyButton) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the TextView's plain text, so the HTML markup in title is not in the
                    // clip.
                    ClipData clip = ClipData.newPlainText(getString(R.string.lbl_message), statusText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), getString(R.string.msg_caption_copied), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            } else if (v == shareButton) {

                if (getActivity() instanceof StatusActivity) {
                    StatusActivity parentActivity = (StatusActivity) getActivity();
                    if (parentActivity != null) {
                        String shareMessage = statusText.getText().toString();
                        // The empty third argument sets this apart from the share-to-app branch,
                        // which passes the package name.
                        parentActivity.shareText(getActivity(), shareMessage, "");
                    }
                }
            } else if (v == shareWhatsAppButton) {
                // Checks that the package is installed before sharing to it; otherwise a toast
                // asks the user to install it first.
                if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
                    if (getActivity() instanceof StatusActivity) {
                        StatusActivity parentActivity = (StatusActivity) getActivity();
                        if (parentActivity != null) {
                            String shareMessage = statusText.getText().toString();
                            parentActivity.shareText(getActivity(), shareMessage, "com.whatsapp");
                        }
                    }
                } else {
                    alertHelper.showToast(getActivity(), getString(R.string.msg_install_application_first));
                }
            }
        }
    };

    /**
     * Renders the current status's HTML title into the text view and sets the favourite icon from
     * the database. It needs statusData, statusText, favourites and favouriteButton to be set, so
     * it can only run after onCreateView has assigned them.
     */
    private void updateViews() {
        // FROM_HTML_MODE_LEGACY needs API 24 or newer; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            statusText.setText(Html.fromHtml(statusData.title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            statusText.setText(Html.fromHtml(statusData.title));
        }

        if (favourites.isStatusFavouriteExists(statusData)) {
            favouriteButton.setImageResource(R.drawable.ic_share_favourite_selector);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_share_un_favourite_selector);
        }
    }

    /**
     * Passes the displayed plain text to the host's finishWithStatusPath. It does nothing when no
     * status is loaded or the host is not a StatusActivity.
     */
    public void sendStatus() {
        if (statusData != null) {
            if (getActivity() instanceof StatusActivity) {
                StatusActivity parentActivity = (StatusActivity) getActivity();
                if (parentActivity != null) {
                    parentActivity.finishWithStatusPath(statusText.getText().toString());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("status_data")) {
            String data = getArguments().getString("status_data");

            statusData = new StatusData();
            // Replaces the placeholder with the status parsed by Gson from the JSON string
            // argument. Unless the fragment was opened from a notification, onCreateView later
            // overwrites it with the list entry at position.
            statusData = new com.google.gson.Gson().fromJson(data, StatusData.class);
        }

        if (getArguments() != null && getArguments().containsKey("notify_open")) {
            String notify_open = getArguments().getString("notify_open");
            Logger.error(tag, "notify_open::" + notify_open);
            fromNotification = true;
            if (getActivity() instanceof StatusActivity) {
                StatusActivity parentActivity = (StatusActivity) getActivity();
                if (parentActivity != null) {
                    parentActivity.trackEvent("notify_open", "Shayari Details");
                }
            }
        }
        Logger.error(tag, "is_from_notification::" + fromNotification);

        // The preference makes the "mobile_level_achieved" event fire once per install: the flag
        // is stored first, then the event is tracked.
        if (!AppUtils.getBooleanPref(getActivity(), "mobile_level_achieved", false)) {
            AppUtils.setBooleanPref(getActivity(), "mobile_level_achieved", true);
            if (getActivity() instanceof StatusActivity) {
                StatusActivity parentActivity = (StatusActivity) getActivity();
                if (parentActivity != null) {
                    parentActivity.trackEvent("mobile_level_achieved", "Status Details");
                }
            }
        }

        if (getArguments() != null && getArguments().containsKey("status_position")) {
            position = getArguments().getInt("status_position", 0);
            Logger.error(tag, "status_position::" + position);
        }
        if (getArguments() != null && getArguments().containsKey("is_select")) {
            isSelect = getArguments().getBoolean("is_select");
        }

        if (getActivity() instanceof StatusActivity) {
            StatusActivity parentActivity = (StatusActivity) getActivity();
            if (parentActivity != null) {
                if (isSelect) {
                    parentActivity.setEditMenuVisible(false);
                } else {
                    parentActivity.setEditMenuVisible(true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_details, container, false);
        // The database helper must exist before any view callback or updateViews runs, because
        // both query it.
        favourites = new StatusDatabaseHelper(getActivity());
        // Loading the list here sets total before the visibility choice and the first
        // moveToPosition below use it.
        loadStatusList(getActivity());

        statusText = (TextView) view.findViewById(R.id.txt_my_status);
        statusText.setTypeface(AppUtils.getShrutiTypeface(getActivity()));

        nextButton = (ImageView) view.findViewById(R.id.frm_next);
        nextButton.setOnClickListener(navClickListener);

        previousButton = (ImageView) view.findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(navClickListener);

        favouriteButton = (ImageView) view.findViewById(R.id.img_favourite);
        favouriteButton.setOnClickListener(favouriteClickListener);

        copyButton = (ImageView) view.findViewById(R.id.img_copy_to_clipboard);
        copyButton.setOnClickListener(favouriteClickListener);

        shareButton = (ImageView) view.findViewById(R.id.img_share);
        shareButton.setOnClickListener(favouriteClickListener);

        shareWhatsAppButton = (ImageView) view.findViewById(R.id.img_share_what_app);
        shareWhatsAppButton.setOnClickListener(favouriteClickListener);

        // From a notification, the argument status is shown directly and navigation is hidden. The
        // shared list may not belong to that status, so stepping through it would make no sense.
        if (statusData != null && fromNotification) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            updateViews();
        } else {
            // A preference, on by default, decides whether the next and previous buttons are
            // shown.
            if (AppUtils.getBooleanPref(getActivity(), "set_shayari_next_previous", true)) {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
            }
            // Any mode other than 1, -1 or 0 keeps the current position
            moveToPosition(-2);
        }
        return view;
    }

    public static String getFragmentName() {
        return "StatusDetailsFragment";
    }

    /**
     * Copies the application-wide list into this fragment's own list and reads its size into
     * total. If getStatuses() returns null, addAll throws before total is assigned; the error is
     * logged, leaving an empty list and total 0.
     */
    private void loadStatusList(Context context) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            statusList.clear();
            statusList.addAll(app.getStatuses());
            total = app.getStatusPosition();
        } catch (Exception ex) {
            Logger.error(ex);
        }

    }

    /**
     * Applies the step given by mode and then shows the entry at the new position. Only the upper
     * bound is checked here, so callers must keep position at 0 or above. With a list of 3 and
     * position 3, the check 3 > 3 fails and the previous text stays on screen.
     */
    private void moveToPosition(int mode) {
        try {
            if (mode == 1) {
                position += 1;
            } else if (mode == -1) {
                position -= 1;
            } else if (mode == 0) {
                position = 0;
            }
            Logger.error(tag, "startPos:" + position);
            Logger.error(tag, "total:" + total);
            if (statusList.size() > position) {
                statusData = statusList.get(position);
                updateViews();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

    }
}
