/*
 * Shows a list of filter preview image paths as thumbnails loaded asynchronously by Universal
 * Image Loader, with a spinner covering each load. The adapter keeps its own copy of the paths;
 * setItems and clearItems replace it and rebind all rows. Each row's layout is tagged with its
 * path, and a tap hands the position and that layout to a FilterClickListener read from the
 * adapter at tap time.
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /**
     * Set to "FilterAdapter" and used only as the tag for the per-row debug log of bound paths.
     */
    private String logTag;

    private ArrayList<String> imagePaths;
    private FilterClickListener itemClickListener;
    private ImageLoader imageLoader;

    public FilterAdapter(ImageLoader imageLoader) {
        this.logTag = FilterAdapter.class.getSimpleName();

        this.imagePaths = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    public void clearItems() {
        this.imagePaths.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<String> imagePaths) {
        try {
            this.imagePaths.clear();
            // A null argument is caught and logged here after the list has been cleared. The
            // notify below still runs, so the list then shows as empty.
            this.imagePaths.addAll(imagePaths);
        } catch (Exception e) {
            Logger.error(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filters, parent, false);
        return new FilterHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        try {
            // The path is stored on the view that takes clicks, so the receiver of onItemClick can
            // get the path from its view argument.
            holder.layout.setTag(imagePaths.get(position));
            // Resetting both image sources removes the recycled row's old preview before the new
            // one arrives.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);

            // Logs each bound path with the "filters_path:" prefix, for example "filters_path:"
            // followed by the URI.
            Logger.debug(logTag, "filters_path:" + imagePaths.get(position));

            // The spinner is shown before the load call so it is visible immediately. The failed,
            // complete and cancelled callbacks each hide it, so any outcome clears it.
            holder.progressBar.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imagePaths.get(position), holder.image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any exception during binding is logged, and the row stays partly bound.
            Logger.error(e);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it moves whenever earlier entries change.
        return position;
    }

    public void setItemClickListener(FilterClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        /**
         * Instance initializers run after super(v) and before the constructor body, so this is
         * non-null when the layout is wired below.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This may be RecyclerView.NO_POSITION (-1) while the row is being rebound. It is
                // passed to the listener unchanged.
                int position = getAdapterPosition();
                itemClickListener.onItemClick(position, v);
            }
        };
        private LinearLayout layout;
        private ImageView image;
        private ProgressBar progressBar;

        FilterHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.lay_filters);
            image = (ImageView) v.findViewById(R.id.img_filters);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_filters);

            layout.setOnClickListener(clickListener);
        }
    }

    public interface FilterClickListener {
        void onItemClick(int position, View view);
    }
}
