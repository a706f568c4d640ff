/*
 * Fills a RecyclerView with sticker pictures named by a list of asset paths. Row creation inflates
 * sticker_item_layout and stores its ImageView in the holder. Row binding hands Glide the asset
 * URI for that position, and Glide decodes it as a bitmap and sets it on the stored view.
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

public class StickerLoveListAdapter extends RecyclerView.Adapter<StickerLoveListAdapter.ItemViewHolder> {

    Context mContext;

    private ArrayList<String> sticker_list;

    public StickerLoveListAdapter(Context context, ArrayList<String> stickerList) {
        mContext = context;
        // No copy is made, so the adapter and the caller see the same list.
        sticker_list = stickerList;

    }


    @Override
    public int getItemCount() {
        return sticker_list.size();
    }


    @Override
    public StickerLoveListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.sticker_item_layout, parent, false);

        return new StickerLoveListAdapter.ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(StickerLoveListAdapter.ItemViewHolder holder, int position) {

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
