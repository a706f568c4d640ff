/*
 * Presents sticker images from the APK assets in a RecyclerView, one per list entry. Each holder
 * is made from sticker_item_layout and remembers its ImageView. When a row is bound, its entry is
 * appended to the assets URI prefix and Glide decodes that file as a bitmap into the remembered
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

public class StickerRakhiListAdapter extends RecyclerView.Adapter<StickerRakhiListAdapter.ItemViewHolder> {

    Context mContext;

    private ArrayList<String> sticker_list;

    public StickerRakhiListAdapter(Context context, ArrayList<String> stickerList) {
        mContext = context;
        // The caller's list is used directly, not copied.
        sticker_list = stickerList;

    }


    @Override
    public int getItemCount() {
        return sticker_list.size();
    }


    @Override
    public StickerRakhiListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.sticker_item_layout, parent, false);

        return new StickerRakhiListAdapter.ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(StickerRakhiListAdapter.ItemViewHolder holder, int position) {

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
            // Resolved once when the holder is created, so bind only has to set the image.
            this.sticker_img = v.findViewById(R.id.item_background);


        }
    }

}
