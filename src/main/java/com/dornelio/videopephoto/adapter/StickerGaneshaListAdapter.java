/*
 * Binds a list of asset file names to a RecyclerView of sticker images. Each holder wraps
 * sticker_item_layout and keeps its ImageView. Binding a position prefixes the name with the
 * assets URI and lets Glide decode it as a bitmap into that view.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dornelio.videopephoto.R;

import java.util.ArrayList;

public class StickerGaneshaListAdapter extends  RecyclerView.Adapter<StickerGaneshaListAdapter.ItemViewHolder> {

    /**
     * Passed to Glide.with so image loads follow this context's lifecycle.
     */
    Context mContext;

    private ArrayList<String> sticker_list;

    public StickerGaneshaListAdapter(Context context, ArrayList<String> stickerList) {
        mContext = context;
        // Kept by reference, so the row count tracks whatever the list holds when RecyclerView
        // asks.
        sticker_list = stickerList;

    }


    @Override
    public int getItemCount() {
        return sticker_list.size();
    }


    @Override
    public StickerGaneshaListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.sticker_item_layout, parent, false);

        return new StickerGaneshaListAdapter.ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(StickerGaneshaListAdapter.ItemViewHolder holder, int position) {

        Glide.with(mContext).
                asBitmap().
                load(Uri.parse("file:///android_asset/" + sticker_list.get(position))).
                into(holder.sticker_img);
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView sticker_img;


        public ItemViewHolder(View v) {
            super(v);
            this.sticker_img = v.findViewById(R.id.item_background);


        }
    }
}
