/*
 * Shows promoted-app rows and native ad rows mixed in random order in one RecyclerView. The items
 * list holds both MoreAppData and NativeAdDetails objects; getItemViewType classifies each by its
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * and passes the raw entry to that holder's bind. setMoreApps clears the list while addAds appends
 * to it, so ads survive only if added after the apps. Only app rows report clicks, through
 * OnMoreAppClickListener; ad rows give their container to the ad object instead.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MoreAppData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.Collections;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ImageLoader imageLoader;
    /**
     * Log tag used by Logger.debug when an app icon URL is bound.
     */
    private String tag = MoreAppsAdapter.class.getSimpleName();

    /**
     * Typed as Object because app entries and ad entries share one list; each entry's class
     * decides its view type.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private MoreAppsAdapter.OnMoreAppClickListener listener;

    public MoreAppsAdapter(ImageLoader imageLoader) {
        this.items.clear();
        this.imageLoader = imageLoader;
    }

    /**
     * Clears first, so any ads added earlier are dropped; 5 apps passed in yield 5 rows in random
     * order. An exception is printed and skips notifyDataSetChanged.
     */
    public void setMoreApps(ArrayList<MoreAppData> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            Collections.shuffle(this.items);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without clearing and reshuffles the whole list, so ads are spread among the app
     * rows: 5 apps plus 2 ads give 7 rows in a fresh random order, with the apps moving too.
     */
    public void addAds(ArrayList<NativeAdDetails> items) {
        try {
            this.items.addAll(items);
            Collections.shuffle(this.items);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            items.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // View type 1 is a native ad row, 0 a more-app row
    @Override
    public int getItemViewType(int position) {
        try {
            if (items.get(position) instanceof NativeAdDetails)
                return 1;
            else return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, for example on an out-of-range position, and falls
        // back to the app row type.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnMoreAppClickListener(MoreAppsAdapter.OnMoreAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the ad layout; getItemViewType only ever returns 0 or 1.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_apps, parent, false);
            return new MoreAppsAdapter.MoreAppHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad_row, parent, false);
            return new AdHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because RecyclerView creates each holder for the same view type
        // getItemViewType reports for that position.
        if (holder.getItemViewType() == 0)
            ((MoreAppsAdapter.MoreAppHolder) holder).bind(items.get(position));
        else
            ((AdHolder) holder).bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, and each shuffle reorders entries, so the same app can report a
        // different id after setMoreApps or addAds.
        return position;
    }

    public interface OnMoreAppClickListener {
        void onMoreAppClick(MoreAppData moreApp);
    }

    class MoreAppHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ProgressBar progressBar;

        private MoreAppHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_more_app);
            // clickListener is a field initializer that runs before this constructor body, so it
            // is already non-null here.
            image.setOnClickListener(clickListener);
            progressBar = itemView.findViewById(R.id.pg_bar_sponsored_app);
        }

        /**
         * Only reached for type 0 entries, so the cast to MoreAppData matches what getItemViewType
         * found.
         */
        private void bind(Object o) {
            final MoreAppData app = (MoreAppData) o;
            // Clearing the icon before the asynchronous load keeps a recycled row from showing the
            // previous app's icon.
            image.setImageResource(0);
            image.setImageBitmap(null);
            progressBar.setVisibility(View.VISIBLE);
            Logger.debug(tag,"app_icon_url:" + app.app_icon_url);
            imageLoader.displayImage(app.app_icon_url, image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // The listener is optional; the entry at the tap-time position is cast to
                // MoreAppData, which matches because only app rows carry this listener.
                if (listener != null)
                    listener.onMoreAppClick((MoreAppData) items.get(position));
            }
        };
    }

    /**
     * Static because it reads no adapter state; its content comes straight from the ad object with
     * no image loader or spinner.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private FrameLayout container;

        private void bind(Object object) {
            NativeAdDetails details = (NativeAdDetails) object;
            icon.setImageResource(0);
            icon.setImageBitmap(details.getImageBitmap());
            // Hands the row container to the ad object for interaction handling; the adapter
            // attaches no click listener of its own to ad rows.
            details.registerViewForInteraction(container);
        }

        private AdHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            icon = v.findViewById(R.id.ivIcon);
        }
    }
}
