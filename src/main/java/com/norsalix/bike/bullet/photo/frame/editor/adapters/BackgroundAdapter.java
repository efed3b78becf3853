/*
 * Shows a list of image paths as thumbnails, each loaded asynchronously through Universal Image
 * Loader with a progress bar that covers the load. The adapter keeps its own copy of the paths;
 * setItems and clearItems replace it and rebind every row. Each row's layout carries its path as a
 * tag, and a tap passes the row's position and that layout to a BackgroundClickListener. The
 * listener is read from the outer adapter at tap time, so it can be set after rows exist.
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

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    /**
     * Holds "BackgroundAdapter" and is used only to label the debug line written for each bound
     * path.
     */
    private String logTag;

    private ArrayList<String> imagePaths;
    private BackgroundClickListener itemClickListener;
    private ImageLoader imageLoader;

    public BackgroundAdapter(ImageLoader imageLoader) {
        this.logTag = BackgroundAdapter.class.getSimpleName();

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
            // Both steps sit inside the try, so a null argument is logged instead of thrown. By
            // then the list is already cleared, and notifyDataSetChanged still runs below, so the
            // list then shows as empty.
            this.imagePaths.addAll(imagePaths);
        } catch (Exception e) {
            Logger.error(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false);
        return new BackgroundHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(final BackgroundHolder holder, int position) {
        try {
            // The tag goes on the same view that receives the click listener, so the receiver of
            // onItemClick can read the path back from the view it is handed.
            holder.layout.setTag(imagePaths.get(position));
            // Clearing both the resource and the bitmap drops the recycled row's old picture, so
            // it does not show under the spinner while the new one loads.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);

            Logger.debug(logTag, "background_path:" + imagePaths.get(position));

            // The spinner is shown before displayImage so it appears at once, even if
            // onLoadingStarted fires later. The failed, complete and cancelled callbacks all hide
            // it, so any ending of the load removes it.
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
            // If the position is bad or the load call fails, the error is logged and the row is
            // left only as far as it was bound.
            Logger.error(e);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the index, so it shifts whenever the list before the item changes.
        return position;
    }

    public void setItemClickListener(BackgroundClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        /**
         * Field initialisers run right after super(v) and before the rest of the constructor, so
         * this listener already exists when the layout is given it.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This may be RecyclerView.NO_POSITION (-1) while the row is being rebound. It is
                // passed on unchanged, so the receiver must allow for it.
                int position = getAdapterPosition();
                itemClickListener.onItemClick(position, v);
            }
        };
        private LinearLayout layout;
        private ImageView image;
        private ProgressBar progressBar;

        BackgroundHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.lay_background);
            image = (ImageView) v.findViewById(R.id.img_background);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_background);

            layout.setOnClickListener(clickListener);
        }
    }

    public interface BackgroundClickListener {
        void onItemClick(int position, View view);
    }
}
