/*
 * Lists status texts in a RecyclerView, each row showing an HTML-formatted title in a custom
 * typeface and an optional edit icon. setItems and clear replace the list and notify, while
 * setShowEdit only flips a flag read during binding. Both the row container and the edit icon
 * forward taps with the current adapter position to the optional OnStatusClickListener, which can
 * tell them apart by the view it receives.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.StatusData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusHolder> {
    private ArrayList<StatusData> items = new ArrayList<>();
    private StatusAdapter.OnStatusClickListener listener;
    /**
     * Read on every bind but setShowEdit does not notify, so it should be set before setItems for
     * the first binding to use it; rows already on screen keep their old edit-icon state until
     * rebound.
     */
    private boolean showEdit = false;
    /**
     * Used only to fetch the title typeface at bind time.
     */
    private Activity activity;

    public StatusAdapter(Activity context) {
        this.activity = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * Has no try block, so a null argument throws to the caller after the list has already been
     * cleared.
     */
    public void setItems(ArrayList<StatusData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public StatusAdapter.StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false);
        return new StatusAdapter.StatusHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final StatusAdapter.StatusHolder holder, int position) {
        try {
            // Both clickable views get the same StatusData, so the listener can read the entry
            // from whichever one was tapped.
            holder.container.setTag(items.get(position));
            holder.editButton.setTag(items.get(position));

            // The one-argument Html.fromHtml is deprecated from API 24; the flagged form with
            // FROM_HTML_MODE_LEGACY keeps legacy parsing there, and older devices use the
            // one-argument call because the flagged form does not exist on them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.title.setText(Html.fromHtml(items.get(position).title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.title.setText(Html.fromHtml(items.get(position).title));
            }
            holder.title.setTypeface(AppUtils.getShrutiTypeface(activity));

            if (showEdit)
                holder.editButton.setVisibility(View.VISIBLE);
            else holder.editButton.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnStatusClickListener(StatusAdapter.OnStatusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the row at index 2 reports id 2 whichever status it holds.
        return position;
    }

    public interface OnStatusClickListener {
        void onItemClick(int position, View view);
    }

    class StatusHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private FrameLayout container;
        private ImageView editButton;

        private StatusHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_my_status);
            container = itemView.findViewById(R.id.lay_my_status);
            container.setOnClickListener(clickListener);
            editButton = itemView.findViewById(R.id.img_edit_status);
            editButton.setOnClickListener(clickListener);
        }

        /**
         * Shared by the container and the edit icon; built before the constructor body, so it is
         * set when attached.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so it matches the row's current place in the list.
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onItemClick(position, v);
            }
        };
    }
}
