/*
 * Shows a list of font file names as sample text, each row rendering "Abc" in the typeface loaded
 * from the app's assets under the Fonts folder. The adapter owns its list; setItems and clearItems
 * replace it and rebind every row. A tap on a row reports its position and its layout, tagged with
 * the font file name, to a FontClickListener read at tap time.
 */
package com.norsalix.bike.bullet.photo.frame.editor.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

import java.util.ArrayList;

public final class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    /**
     * A private copy filled by addAll, so later changes to the caller's list do not show until
     * setItems is called again.
     */
    private ArrayList<String> fontNames;
    private Activity activity;
    private FontClickListener itemClickListener;

    public FontAdapter(Activity activity) {
        this.fontNames = new ArrayList<>();
        this.activity = activity;
    }

    public void clearItems() {
        this.fontNames.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<String> fontNames) {
        try {
            this.fontNames.clear();
            // A null argument is logged after the list is cleared, and the notify below still
            // rebinds with the empty list.
            this.fontNames.addAll(fontNames);
        } catch (Exception e) {
            Logger.error(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new FontHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final FontHolder holder, int position) {
        try {
            // The clickable layout carries the file name, so the receiver can read it from the
            // view passed to onItemClick.
            holder.layout.setTag(fontNames.get(position));
            holder.label.setText("Abc");
            // The asset path is "Fonts/" plus the stored name, so "a.ttf" loads "Fonts/a.ttf". The
            // typeface is built from the asset on every bind.
            holder.label.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Fonts/" + fontNames.get(position)));
        } catch (Exception e) {
            // If the asset cannot be read, the error is logged and the label keeps "Abc" in the
            // typeface left from its last use.
            Logger.error(e);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when fonts before it are added or removed.
        return position;
    }

    public void setItemClickListener(FontClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class FontHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView label;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is -1 (NO_POSITION) for a row being rebound, and it is forwarded as is.
                int position = getAdapterPosition();
                itemClickListener.onItemClick(position, v);
            }
        };

        /**
         * clickListener is a field initializer, so it already exists when setOnClickListener runs
         * below.
         */
        FontHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.lay_font_face);
            label = (TextView) v.findViewById(R.id.txt_font_face);

            layout.setOnClickListener(clickListener);
        }
    }

    public interface FontClickListener {
        void onItemClick(int position, View view);
    }
}
