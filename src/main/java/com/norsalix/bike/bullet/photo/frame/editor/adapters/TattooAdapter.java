/*
 * Drives a RecyclerView of tattoo style thumbnails, one row per image URI string. setItems and
 * clear rewrite the adapter's list and call notifyDataSetChanged; during binding each URI is
 * passed to the injected ImageLoader, whose callbacks show and hide the row's progress bar. A tap
 * on a row's container is reported to OnTattooClickListener with the holder's current adapter
 * position and the container view.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

import java.util.ArrayList;

public class TattooAdapter extends RecyclerView.Adapter<TattooAdapter.TattooHolder> {

    /**
     * Provided by the caller and shared by all rows; binding issues one display request per row on
     * it.
     */
    private ImageLoader imageLoader;
    private OnTattooClickListener listener;
    /**
     * Owned by the adapter; callers fill it through setItems, which copies rather than keeps their
     * list.
     */
    private ArrayList<String> items = new ArrayList<>();

    public TattooAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged is inside the try, so a failing copy, such as a null argument, leaves
     * the list empty after the clear without telling the RecyclerView; the exception goes to
     * Logger.error.
     */
    public void setItems(ArrayList<String> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public TattooHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tattoos, parent, false);
        return new TattooHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final TattooHolder holder, int position) {
        try {
            // Storing the URI as the container's tag lets the listener, which receives the
            // container, find which tattoo was tapped.
            holder.container.setTag(items.get(position));
            // Clearing both resource and bitmap keeps a recycled holder from showing the previous
            // tattoo while the new one loads.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // Turned on before the request; the cancelled, failed and complete callbacks all turn
            // it off, so it only shows while loading.
            holder.progressBar.setVisibility(View.VISIBLE);
            this.imageLoader.displayImage(this.items.get(position), holder.image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public interface OnTattooClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnTattooClickListener(OnTattooClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so index 1 reports id 1 no matter which URI sits there.
        return position;
    }

    class TattooHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private LinearLayout container;
        private ProgressBar progressBar;

        /**
         * Looks up the image, container and spinner from item_tattoos once and gives the container
         * the click listener.
         */
        TattooHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lay_tattoos_style);
            image = itemView.findViewById(R.id.img_tattoos_style);
            progressBar = itemView.findViewById(R.id.progress_bar_tattoos_style);

            container.setOnClickListener(clickListener);
        }

        /**
         * Built during field initialization, which precedes the constructor body, so it is
         * non-null when attached.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time so it matches where the row sits now rather than where it
                // was bound.
                int position = getAdapterPosition();
                listener.onItemClick(position, v);
            }
        };
    }
}
