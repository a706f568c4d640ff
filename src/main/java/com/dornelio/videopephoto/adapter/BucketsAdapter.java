/*
 * Shows photo albums as rows, each with a name and a cover thumbnail. The name and the cover file
 * path are read from two lists at the same index. Tapping a row sends its adapter position to the
 * registered ItemClickListener_Bucket, records that position in SelectedBucket and rebinds every
 * row. The Glide options are built in each view holder's constructor and read when a row is bound.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornelio.videopephoto.Interface.ItemClickListener_Bucket;
import com.dornelio.videopephoto.R;

import java.util.List;

public class BucketsAdapter extends RecyclerView.Adapter<BucketsAdapter.MyViewHolder> {

    private List<String> bitmapList;
    private List<String> albumList;
    private ItemClickListener_Bucket clickListener;
    private Context mcontext;
    public int SelectedBucket;
    /**
     * Shared by all rows. It is assigned in MyViewHolder's constructor, so it is set before the
     * first onBindViewHolder call. Each new holder replaces it with the same settings.
     */
    RequestOptions requestOptions;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;

        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.image);
            itemView.setOnClickListener(this);
            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.loader);
            requestOptions.centerCrop();

        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until setClickListener has been called. The listener runs before
            // SelectedBucket changes, so during the callback SelectedBucket still holds the
            // previously chosen row.
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
                SelectedBucket = getAdapterPosition();
                notifyDataSetChanged();
            }
        }
    }


    public BucketsAdapter(List<String> albumList, List<String> bitmapList, Context mcontext) {
        this.albumList = albumList;
        this.bitmapList = bitmapList;
        this.mcontext = mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(albumList.get(position));
        Glide.with(mcontext)
                .applyDefaultRequestOptions(requestOptions)
                .load("file://" + bitmapList.get(position))
                .into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        // albumList sets the row count, so bitmapList needs at least as many entries, or the get
        // call in onBindViewHolder throws for the last rows.
        return albumList.size();
    }

    public void setClickListener(ItemClickListener_Bucket clickListener) {
        this.clickListener = clickListener;
    }


}
