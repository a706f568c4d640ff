/*
 * Lists sticker images from the app's assets in a RecyclerView. getItemCount follows the size of
 * the supplied name list, each new holder inflates sticker_item_layout and grabs its
 * item_background ImageView, and each bind loads one named asset into that view through Glide.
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

public class StickerHoliListAdapter extends RecyclerView.Adapter<StickerHoliListAdapter.ItemViewHolder>{
    Context mContext;

    private ArrayList<String> sticker_list;

    public StickerHoliListAdapter(Context context, ArrayList<String> stickerList) {
       mContext = context;
        // The list is shared with the caller rather than copied.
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
