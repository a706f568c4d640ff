/*
 * Shows frame images packed in the app's assets as a list of thumbnails, one per entry of
 * frame_list. Each entry is an asset-relative file name. Glide decodes each one as a bitmap into
 * the row's image view, and rows have no click handling here.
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

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ItemViewHolder> {
    private ArrayList<String> frame_list;
    Context mContext;

    public FrameListAdapter(Context mContext, ArrayList<String> frame_list) {
        this.mContext = mContext;
        this.frame_list = frame_list;
    }

    @Override
    public int getItemCount() {
        return frame_list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {



        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sticker_item_layout, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        Glide.with(mContext).asBitmap().load(Uri.parse("file:///android_asset/" + frame_list.get(position))).into(holder.frame_img);

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled back into the same
        // position and is never shared between different frames.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView frame_img;

        public ItemViewHolder(View itemView) {
            super(itemView);

            frame_img = (ImageView) itemView.findViewById(R.id.item_background);

        }
    }
}
