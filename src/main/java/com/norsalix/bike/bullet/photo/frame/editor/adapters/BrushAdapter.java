/*
 * Feeds a RecyclerView with brush thumbnails, each row backed by one image URI string. setItems
 * and clear rewrite the private list and call notifyDataSetChanged, after which RecyclerView pulls
 * rows through getItemCount, onCreateViewHolder and onBindViewHolder. Binding hands the URI to the
 * shared ImageLoader and drives the row's progress bar from the loader's callbacks. A tap on a
 * row's container becomes the holder's current adapter position plus the tapped view, passed to
 * the listener registered with setItemClickListener.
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

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushHolder> {

    /**
     * Supplied by the caller and used by every row; each bind starts one display request on it.
     */
    private ImageLoader imageLoader;
    private OnBrushClickListener listener;
    /**
     * Owned by the adapter: setItems copies entries into it, so later edits to the caller's list
     * are not seen until setItems runs again.
     */
    private ArrayList<String> items = new ArrayList<>();

    public BrushAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument makes addAll throw after the clear, leaving zero rows with no change
     * announced; the exception only reaches Logger.error.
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
    public BrushHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brush, parent, false);
        return new BrushHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final BrushHolder holder, int position) {
        try {
            // The container's tag holds this row's URI, and since the container is the view handed
            // to the listener, the listener can read the URI back from it.
            holder.container.setTag(items.get(position));
            // Blanking the image before the asynchronous load stops a recycled holder from briefly
            // showing the previous row's brush.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // Shown before the request starts; the cancel, fail and complete callbacks each hide
            // it, so it stays visible only while a load is pending.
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

    public void setItemClickListener(OnBrushClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the row at index 3 reports id 3 whatever URI it holds.
        return position;
    }

    public interface OnBrushClickListener {
        void onItemClick(int position, View view);
    }

    class BrushHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private LinearLayout container;
        private ProgressBar progressBar;

        BrushHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.lay_brush);
            image = itemView.findViewById(R.id.img_brush);
            progressBar = itemView.findViewById(R.id.progress_bar_brush);

            container.setOnClickListener(clickListener);
        }

        /**
         * A field initializer, so it is built before the constructor body runs and is already set
         * when the constructor attaches it to the container.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, so it reflects the row's place in
                // the list when clicked.
                int position = getAdapterPosition();
                listener.onItemClick(position, v);
            }
        };
    }
}
