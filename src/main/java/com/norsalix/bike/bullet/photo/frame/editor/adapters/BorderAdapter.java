/*
 * Shows a list of border image URIs as thumbnails loaded through Universal Image Loader, each with
 * a progress bar that shows while its load runs. The adapter keeps its own list; setItems and
 * clearItems replace it and rebind all rows. On a tap, the row's position and its layout (tagged
 * with the URI) go to a BorderClickListener that is read from the adapter at that moment.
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

public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderHolder> {
    /**
     * Filled only by copying, so the caller keeps ownership of the list it passes in.
     */
    private ArrayList<String> items;
    private ImageLoader imageLoader;

    private BorderClickListener itemClickListener;

    public BorderAdapter(ImageLoader imageLoader) {
        this.items = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<String> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            // The rebind request sits inside the try. If addAll throws, for example on a null
            // list, the items are already cleared but no notify is sent, and the error is only
            // logged.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public BorderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_border, parent, false);
        return new BorderHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final BorderHolder holder, int position) {
        try {
            // Tagging the clickable layout with the URI lets the click receiver recover the item
            // from the view it gets.
            holder.layout.setTag(items.get(position));
            // Both image setters are cleared so the previous border from a recycled row is not
            // shown while the new one is fetched.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);

            // Visible before the load call and hidden by the failed, complete or cancelled
            // callback, so the spinner disappears whichever way the load ends.
            holder.progressBar.setVisibility(View.VISIBLE);
            imageLoader.displayImage(items.get(position), holder.image, new ImageLoadingListener() {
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
            // Binding errors are logged only, and the row stays as far as it was bound.
            Logger.error(e);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move whenever items ahead are added or removed.
        return position;
    }

    public void setItemClickListener(BorderClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class BorderHolder extends RecyclerView.ViewHolder {
        /**
         * Created as a field initializer, which Java runs after super(v) and before the rest of
         * the constructor, so it is ready for layout.setOnClickListener.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This can be -1 (NO_POSITION) for a row being rebound. It is forwarded as is.
                int position = getAdapterPosition();
                itemClickListener.onItemClick(position, v);
            }
        };
        private LinearLayout layout;
        private ImageView image;
        private ProgressBar progressBar;

        BorderHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.lay_border);
            image = (ImageView) v.findViewById(R.id.img_border);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_border);

            layout.setOnClickListener(clickListener);
        }
    }

    public interface BorderClickListener {
        void onItemClick(int position, View view);
    }
}
