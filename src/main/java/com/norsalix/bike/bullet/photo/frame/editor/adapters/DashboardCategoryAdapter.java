/*
 * Shows dashboard categories as text rows whose names are rendered from HTML in a typeface from
 * AppUtils.getShrutiTypeface. The adapter keeps its own list that setItems and clearItems replace
 * before a full rebind. Each row's frame and title are tagged with the category object, and a tap
 * on the frame reports the position and that frame to a DashboardCategoryClickListener; the tap is
 * ignored while no listener is set.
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

import com.android.objects.DashboardCategoryData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

import java.util.ArrayList;

public class DashboardCategoryAdapter extends RecyclerView.Adapter<DashboardCategoryAdapter.DashboardCategoryHolder> {
    private Activity activity;
    /**
     * A private list filled by copying. setItems throws on null, after the list was already
     * cleared, because there is no catch there.
     */
    private ArrayList<DashboardCategoryData> categories;

    private DashboardCategoryClickListener itemClickListener;

    public DashboardCategoryAdapter(Activity activity) {
        this.categories = new ArrayList<>();
        this.activity = activity;
    }

    public void clearItems() {
        this.categories.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<DashboardCategoryData> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public DashboardCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_category, parent, false);
        return new DashboardCategoryHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final DashboardCategoryHolder holder, int position) {
        try {
            // The whole DashboardCategoryData is stored, not just its name, so a tap receiver can
            // read any field from the tagged view.
            holder.title.setTag(categories.get(position));
            // From API 24 (N) the flagged overload is used. Older versions fall back to the
            // single-argument form. Either way the name is parsed as HTML, so a name holding
            // "&amp;" shows as "&" and tags like <b> style the text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.title.setText(Html.fromHtml(categories.get(position).category_name, Html.FROM_HTML_MODE_LEGACY));
            else
                holder.title.setText(Html.fromHtml(categories.get(position).category_name));
            // The typeface is fetched again on every bind.
            holder.title.setTypeface(AppUtils.getShrutiTypeface(activity));
            // The clickable frame carries the same tag, so the view handed to onItemClick
            // identifies the category.
            holder.icon.setTag(categories.get(position));
        } catch (Exception e) {
            // Errors while binding are printed, and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when earlier items are inserted or removed.
        return position;
    }

    public void setItemClickListener(DashboardCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class DashboardCategoryHolder extends RecyclerView.ViewHolder {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a rebind this is -1 (NO_POSITION), and it is passed on unchanged when a
                // listener is present.
                int position = getAdapterPosition();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, v);
            }
        };
        private TextView title;
        private FrameLayout icon;

        private DashboardCategoryHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.txt_ideas_category);
            icon = (FrameLayout) v.findViewById(R.id.lay_ideas_category);

            icon.setOnClickListener(clickListener);
        }
    }

    public interface DashboardCategoryClickListener {
        void onItemClick(int position, View view);
    }
}
