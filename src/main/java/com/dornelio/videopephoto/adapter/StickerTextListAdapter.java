/*
 * Backs a RecyclerView of sticker images whose file names come from the supplied list. Rows
 * inflate sticker_item_layout, with the holder caching the item_background ImageView. Binding a
 * row has Glide read the matching file from the assets folder as a bitmap and place it in that
 * view.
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

public class StickerTextListAdapter extends RecyclerView.Adapter<StickerTextListAdapter.ItemViewHolder> {

    /**
     * Lifecycle scope handed to Glide for each row's load.
     */
    Context mContext;

    private ArrayList<String> sticker_list;

    public StickerTextListAdapter(Context context, ArrayList<String> stickerList) {
        mContext = context;
        // Shared with the caller, so its size and entries are read each time RecyclerView asks.
        sticker_list = stickerList;

    }


    @Override
    public int getItemCount() {
        return sticker_list.size();
    }


    @Override
    public StickerTextListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.sticker_item_layout, parent, false);

        return new StickerTextListAdapter.ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(StickerTextListAdapter.ItemViewHolder holder, int position) {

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
