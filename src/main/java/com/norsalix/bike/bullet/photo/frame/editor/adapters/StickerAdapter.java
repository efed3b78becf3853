/*
 * Backs a RecyclerView of sticker thumbnails loaded from URI strings. The string list is replaced
 * through setItems or emptied by clear, each followed by notifyDataSetChanged; onBindViewHolder
 * then asks the injected ImageLoader to draw the URI into the row's ImageView while a spinner
 * shows until the loader reports completion, failure or cancellation. Taps on a row's container
 * reach OnStickerClickListener as the adapter position at tap time and the container view.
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    /**
     * Given by the caller and used for every row's asynchronous image request.
     */
    private ImageLoader imageLoader;
    private OnStickerClickListener listener;
    /**
     * The adapter's own list; setItems copies the caller's entries in rather than keeping the
     * caller's list.
     */
    private ArrayList<String> items = new ArrayList<>();

    public StickerAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged sits outside the try, so it runs even when the copy fails: a null
     * argument leaves the list empty after the clear, the exception is logged, and the
     * RecyclerView still redraws with zero rows.
     */
    public void setItems(ArrayList<String> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            Logger.error(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new StickerHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        try {
            // The container carries this row's URI as its tag, and the container is the view the
            // click listener passes on.
            holder.container.setTag(items.get(position));
            // Both image calls blank the view so a recycled holder shows nothing from its previous
            // sticker while the new URI loads.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // Visible from the start of the bind; each terminal loader callback hides it again.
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

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the row at index 5 has id 5 regardless of its URI.
        return position;
    }

    public interface OnStickerClickListener {
        void onItemClick(int position, View view);
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private LinearLayout container;
        private ProgressBar progressBar;

        /**
         * Finds the three child views of item_sticker once per holder and attaches the click
         * listener to the container only.
         */
        StickerHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.lay_sticker);
            image = itemView.findViewById(R.id.img_sticker);
            progressBar = itemView.findViewById(R.id.progress_bar_sticker);

            container.setOnClickListener(clickListener);
        }

        /**
         * Initialized as a field before the constructor body runs, so it is ready when the
         * constructor attaches it.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each tap rather than stored at bind, so it follows the row's current
                // place in the list.
                int position = getAdapterPosition();
                listener.onItemClick(position, v);
            }
        };
    }
}
