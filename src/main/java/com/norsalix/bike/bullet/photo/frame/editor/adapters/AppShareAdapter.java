/*
 * Shows a list of AppDetails entries as rows with an icon and a name, and reports the tapped entry
 * to an AppSelectListener. setItems and clearItems replace the adapter's own list and trigger a
 * full rebind. Each holder wires its click once, when it is created, and looks up the entry by its
 * current position at tap time, so the listener receives the AppDetails object itself, not an
 * index.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.AppDetails;
import com.norsalix.bike.bullet.photo.frame.editor.R;

import java.util.ArrayList;
import java.util.List;

public class AppShareAdapter extends RecyclerView.Adapter<AppShareAdapter.AppShareHolder> {
    /**
     * Owned by the adapter. Callers' lists are copied in and never kept.
     */
    private ArrayList<AppDetails> apps;

    private AppSelectListener itemSelectListener;

    public AppShareAdapter() {
        this.apps = new ArrayList<>();
    }

    public void clearItems() {
        this.apps.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<AppDetails> apps) {
        this.apps.clear();
        // addAll copies the element references, so later changes to the caller's list do not reach
        // this adapter until setItems is called again. A null argument throws here, after the list
        // has already been cleared.
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    class AppShareHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private ImageView icon;
        private TextView name;

        AppShareHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            item = view.findViewById(R.id.app_item);

            // The holder is an inner class, so the click reads apps and itemSelectListener as they
            // are at tap time, not as they were when the row was created.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row being rebound has NO_POSITION (-1); its tap is dropped. The listener
                    // has no null check.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemSelectListener.onAppSelected(apps.get(position));
                    }
                }
            });
        }
    }

    @Override
    public AppShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_share_apps, parent, false);
        return new AppShareHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppShareHolder holder, int position) {
        try {
            holder.name.setText(apps.get(position).app_name);
            holder.icon.setImageDrawable(apps.get(position).drawable);
        } catch (Exception e) {
            // Any failure while binding is printed, and the row keeps whatever its recycled views
            // last showed.
            e.printStackTrace();
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so an entry's id changes whenever items before it are added or
        // removed; the entry at index 3 has id 3 only until one is inserted ahead of it.
        return position;
    }

    public void setItemSelectListener(AppSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface AppSelectListener {
        void onAppSelected(AppDetails appDetails);
    }
}
