/*
 * Shows a grid of media thumbnails that Glide loads from the file paths in bitmapList. Tapping a
 * row passes the tapped view and its adapter position to the ItemClickListener_Media given through
 * setClickListener. Unlike the album list, it records no selection and does not rebind rows after
 * a tap.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornelio.videopephoto.Interface.ItemClickListener_Media;
import com.dornelio.videopephoto.R;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

    private List<String> bitmapList;
    private ItemClickListener_Media child_clickListener;
    private Context context;
    /**
     * Set in each MyViewHolder's constructor, so it exists before the first bind. Every holder
     * builds the same settings.
     */
    RequestOptions requestOptions;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            itemView.setOnClickListener(this);

            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.loader);
            requestOptions.dontAnimate();
            requestOptions.centerCrop();
            // With the placeholder, no animation, center crop and no memory cache, each bind loads
            // the image again rather than taking it from Glide's memory cache.
            requestOptions.skipMemoryCache(true);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped until a listener is set.
            if (child_clickListener != null) {
                child_clickListener.onClick_child(view, getAdapterPosition());
            }
        }
    }


    public MediaAdapter(List<String> bitmapList, Context context) {
        this.bitmapList = bitmapList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)
                .load("file://" + bitmapList.get(position))
                .into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

    public void setClickListener(ItemClickListener_Media child_clickListener) {
        this.child_clickListener = child_clickListener;
    }


}
