/*
 * Shows directory categories as text rows with HTML-rendered names in a typeface from
 * AppUtils.getShrutiTypeface. The adapter owns its list; setItems and clearItems replace it and
 * rebind every row. Each row's clickable frame is tagged with its DirectoryCategoryData, and a tap
 * reports the position and that frame to a DirectoryCategoryClickListener, or does nothing while
 * none is set.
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

import com.android.objects.DirectoryCategoryData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

import java.util.ArrayList;

public class DirectoryCategoryAdapter extends RecyclerView.Adapter<DirectoryCategoryAdapter.DirectoryCategoryHolder> {
    private Activity activity;
    /**
     * Populated only by copying the caller's list. A null argument to setItems throws after the
     * list has been emptied.
     */
    private ArrayList<DirectoryCategoryData> categories;

    private DirectoryCategoryClickListener itemClickListener;

    // imageLoader is accepted but not used
    public DirectoryCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        this.categories = new ArrayList<>();
        this.activity = activity;
    }

    public void clearItems() {
        this.categories.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<DirectoryCategoryData> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public DirectoryCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory_category, parent, false);
        return new DirectoryCategoryHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final DirectoryCategoryHolder holder, int position) {
        try {
            // Only the clickable frame gets the tag. The title does not, so a tap receiver must
            // read the category from the frame view it is passed.
            holder.icon.setTag(categories.get(position));
            // On API 24 (N) and later, the overload with FROM_HTML_MODE_LEGACY is used, and older
            // devices use the one-argument form. In both cases markup in category_name is
            // interpreted, so "A &amp; B" displays as "A & B".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.title.setText(Html.fromHtml(categories.get(position).category_name, Html.FROM_HTML_MODE_LEGACY));
            else
                holder.title.setText(Html.fromHtml(categories.get(position).category_name));
            // The typeface is requested afresh for each bound row.
            holder.title.setTypeface(AppUtils.getShrutiTypeface(activity));
        } catch (Exception e) {
            // A bind failure is printed, and the row is left with its recycled text.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means an item's id shifts when items before it change.
        return position;
    }

    public void setItemClickListener(DirectoryCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class DirectoryCategoryHolder extends RecyclerView.ViewHolder {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This can be NO_POSITION (-1) for a row mid-rebind. The value is forwarded
                // unchanged.
                int position = getAdapterPosition();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, v);
            }
        };
        private TextView title;
        private FrameLayout icon;

        /**
         * The title has no click listener; only the frame reacts to taps.
         */
        private DirectoryCategoryHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.text_directory_category);
            icon = (FrameLayout) v.findViewById(R.id.lay_directory_category);

            icon.setOnClickListener(clickListener);
        }
    }

    public interface DirectoryCategoryClickListener {
        void onItemClick(int position, View view);
    }
}
