/*
 * Shows video entries in a RecyclerView using the row_collection layout. Each holder caches the
 * thumbnail ImageView and the name and duration TextViews. Each bind casts the list item to
 * VideoData, has Glide load the video file into the thumbnail view, and fills in the name and the
 * formatted duration.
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
import com.dornelio.videopephoto.LittlePrincessHelper;
import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.classes.VideoData;

import java.util.List;

public class VideoCreationAdapter extends RecyclerView.Adapter<VideoCreationAdapter.ItemViewHolder> {
    /**
     * Typed as Object, so the caller must put only VideoData items in it; anything else throws
     * ClassCastException in onBindViewHolder.
     */
    public List<Object> vid_list;

    Context context;

    public VideoCreationAdapter(Context applicationContext, List<Object> vidList) {
        this.vid_list = vidList;
        context = applicationContext;
    }


    @Override
    public int getItemCount() {
        return this.vid_list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_collection, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final VideoData data = (VideoData) vid_list.get(position);

        Glide
                .with(context)
                .load("file://" + data.videoPath)
                .into(holder.ivVideoThumb);


        holder.tvVideoName.setText(data.videoName);

        // The duration is passed through LittlePrincessHelper.formatTimeUnit and prefixed with the
        // literal text "Duration - ".
        holder.fileduration.setText("Duration - "+LittlePrincessHelper.formatTimeUnit(data.duration));

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideoThumb;
        public TextView tvVideoName;
        public TextView fileduration;

        public ItemViewHolder(View v) {
            super(v);
            this.ivVideoThumb = v.findViewById(R.id.img_thumbnail);
            this.tvVideoName = (TextView) v.findViewById(R.id.tv_videoName);
            this.fileduration = (TextView)v.findViewById(R.id.fileduration);

        }
    }
}
