/*
 * Shows status categories in a RecyclerView as rows of HTML-formatted names in a custom typeface.
 * setItems and clear replace the list of category objects and call notifyDataSetChanged;
 * onBindViewHolder then renders each name and tags the row's views with its category object. A tap
 * on a row's container sends the current adapter position and the container to the optional
 * OnStatusCategoryClickListener.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.StatusCategoryData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

import java.util.ArrayList;

public class StatusCategoryAdapter extends RecyclerView.Adapter<StatusCategoryAdapter.StatusCategoryHolder> {
    private ArrayList<StatusCategoryData> items = new ArrayList<>();
    private StatusCategoryAdapter.OnStatusCategoryClickListener listener;
    /**
     * Used only to fetch the title typeface during binding.
     */
    private Activity activity;

    public StatusCategoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * No exception handling: a null argument throws to the caller after the list has been cleared.
     */
    public void setItems(ArrayList<StatusCategoryData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public StatusCategoryAdapter.StatusCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status_category, parent, false);
        return new StatusCategoryAdapter.StatusCategoryHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StatusCategoryAdapter.StatusCategoryHolder holder, int position) {
        try {
            // Both title and container are tagged with the category object, but only the container
            // has a click listener, so the container's tag is the one the listener receives.
            holder.title.setTag(items.get(position));
            // API 24 and up use the flagged fromHtml with legacy mode; older versions only have
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.title.setText(Html.fromHtml(items.get(position).name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.title.setText(Html.fromHtml(items.get(position).name));
            }
            // The typeface is fetched from AppUtils on every bind rather than once per holder.
            holder.title.setTypeface(AppUtils.getShrutiTypeface(activity));
            holder.container.setTag(items.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnStatusCategoryClickListener(StatusCategoryAdapter.OnStatusCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the row at index 4 reports id 4 whichever category it holds.
        return position;
    }

    public interface OnStatusCategoryClickListener {
        void onItemClick(int position, View view);
    }

    class StatusCategoryHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private FrameLayout container;

        private StatusCategoryHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txt_status_category);
            container = itemView.findViewById(R.id.lay_status_category);
            container.setOnClickListener(clickListener);
        }

        /**
         * A field initializer, so it exists before the constructor body attaches it to the
         * container.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so it reflects the row's current index; without a listener the
                // tap is ignored.
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onItemClick(position, v);
            }
        };
    }
}
