/*
 * Shows a list of image URIs as thumbnails loaded by Universal Image Loader, with a per-row
 * progress bar that is visible while each load runs. The adapter owns its list; setItems and
 * clearItems replace its contents and trigger a full rebind. Taps report the row position and its
 * layout, which carries that row's URI as a tag, to a BodyPartsClickListener that is looked up at
 * tap time.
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

public class BodyPartsAdapter extends RecyclerView.Adapter<BodyPartsAdapter.BodyPartsHolder> {
    /**
     * A private copy filled by addAll, so the caller's list can change without affecting what is
     * shown.
     */
    private ArrayList<String> items;
    private ImageLoader imageLoader;

    private BodyPartsClickListener itemClickListener;

    public BodyPartsAdapter(ImageLoader imageLoader) {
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
            // notifyDataSetChanged is inside the try, so it runs only when clear and addAll both
            // succeed. With a null argument, the list is emptied and the exception is logged, but
            // no rebind is requested.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public BodyPartsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_body_parts, parent, false);
        return new BodyPartsHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final BodyPartsHolder holder, int position) {
        try {
            // The URI is stored on the clickable layout, so the view passed to onItemClick
            // identifies the item without an index lookup.
            holder.layout.setTag(items.get(position));
            // A recycled holder still shows its previous image. Both calls blank it before the new
            // load begins.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);

            // The spinner is set visible first and hidden by whichever of the failed, complete or
            // cancelled callbacks arrives, so a row never ends with a stale spinner after its load
            // settles.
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
            // Any exception while binding is logged, and the row keeps whatever state it had
            // reached.
            Logger.error(e);
        }
    }

    @Override
    public long getItemId(int position) {
        // The index doubles as the id, so an item's id is not stable across inserts or removals.
        return position;
    }

    public void setItemClickListener(BodyPartsClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class BodyPartsHolder extends RecyclerView.ViewHolder {
        /**
         * This initializer runs before the constructor body, so clickListener is non-null by the
         * time setOnClickListener is called.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a rebind this returns -1 (NO_POSITION), and that value reaches the
                // listener unchanged.
                int position = getAdapterPosition();
                itemClickListener.onItemClick(position, v);
            }
        };
        private LinearLayout layout;
        private ImageView image;
        private ProgressBar progressBar;

        BodyPartsHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.lay_body_parts);
            image = (ImageView) v.findViewById(R.id.img_body_parts);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_body_parts);

            layout.setOnClickListener(clickListener);
        }
    }

    public interface BodyPartsClickListener {
        void onItemClick(int position, View view);
    }
}
