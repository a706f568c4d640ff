/*
 * Displays stickers stored in the assets folder inside a RecyclerView, taking one file name per
 * row from the list passed in. New rows inflate sticker_item_layout and cache the ImageView in the
 * holder. Binding turns the name at that position into an asset URI that Glide decodes as a bitmap
 * into the cached view.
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

public class StickerJanmastamiListAdapter extends RecyclerView.Adapter<StickerJanmastamiListAdapter.ItemViewHolder> {

    /**
     * Scope for the Glide requests made in onBindViewHolder.
     */
    Context mContext;

    private ArrayList<String> sticker_list;

    public StickerJanmastamiListAdapter(Context context, ArrayList<String> stickerList) {
        mContext = context;
        sticker_list = stickerList;

    }


    @Override
    public int getItemCount() {
        return sticker_list.size();
    }


    @Override
    public StickerJanmastamiListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.sticker_item_layout, parent, false);

        return new StickerJanmastamiListAdapter.ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(StickerJanmastamiListAdapter.ItemViewHolder holder, int position) {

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
            // Cached here so binds do not search the layout again.
            this.sticker_img = v.findViewById(R.id.item_background);


        }
    }
}
