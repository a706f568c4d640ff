/*
 * Displays a list of sticker pictures taken from the app's assets, one row for each asset-relative
 * name in sticker_list. Each one is loaded by Glide as a bitmap into the row's image view. It
 * shares the sticker_item_layout row with the other sticker and frame lists and handles no clicks
 * here.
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

public class StickerBirthdayListAdapter extends RecyclerView.Adapter<StickerBirthdayListAdapter.ItemViewHolder> {
    private ArrayList<String> sticker_list;
    Context mContext;

    public StickerBirthdayListAdapter(Context mContext, ArrayList<String> sticker_list) {
        this.mContext = mContext;
        this.sticker_list = sticker_list;
    }

    @Override
    public int getItemCount() {
        return sticker_list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {



        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sticker_item_layout, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        Glide.with(mContext).asBitmap().load(Uri.parse("file:///android_asset/" + sticker_list.get(position))).into(holder.sticker_img);

    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means RecyclerView only recycles a holder into the position
        // it was created for.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView sticker_img;

        public ItemViewHolder(View itemView) {
            super(itemView);

            sticker_img = (ImageView) itemView.findViewById(R.id.item_background);

        }
    }


}
