/*
 * Adapts a list of sticker asset names for a RecyclerView. Holders are built from
 * sticker_item_layout and hold the item_background ImageView. On bind, Glide fetches the named
 * file from the APK assets as a bitmap and shows it in that view.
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

public class StickerIndepListAdapter extends RecyclerView.Adapter<StickerIndepListAdapter.ItemViewHolder> {

    Context mContext;

    /**
     * Owned by the caller and read on every count and bind, so removals need a notify call before
     * RecyclerView rebinds.
     */
    private ArrayList<String> sticker_list;

    public StickerIndepListAdapter(Context context, ArrayList<String> stickerList) {
        mContext = context;
        sticker_list = stickerList;

    }


    @Override
    public int getItemCount() {
        return sticker_list.size();
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.sticker_item_layout, parent, false);

        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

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
