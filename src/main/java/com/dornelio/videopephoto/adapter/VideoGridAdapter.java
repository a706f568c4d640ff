/*
 * Serves VideoData items to an AdapterView such as a GridView, reusing row_collection views.
 * getView inflates a row only when no recycled view is offered, and stores a ViewHolder with the
 * thumbnail and text views in the view's tag. On later calls it reads that holder back, then loads
 * the video file with Glide and fills in the name and the formatted duration.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornelio.videopephoto.LittlePrincessHelper;
import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.classes.VideoData;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter {
    private final Context mContext;
    ArrayList<VideoData> videolist;
    /**
     * Obtained once, in the constructor, from the context's layout inflater service.
     */
    private LayoutInflater infalter;

    public VideoGridAdapter(Context context, ArrayList<VideoData> videolist) {
        mContext = context;
        this.videolist = videolist;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return videolist.size();
    }

    @Override
    public Object getItem(int position) {
        return videolist.get(position);
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        // A null view means there is nothing to recycle, so the layout is inflated and its child
        // views are looked up once and cached in the tag; otherwise the tag already holds them.
        if (view == null) {

            view = infalter.inflate(R.layout.row_collection, null);

            holder = new ViewHolder();
            holder.ivVideoThumb = (ImageView) view.findViewById(R.id.img_thumbnail);
            holder.tvVideoName = (TextView) view.findViewById(R.id.tv_videoName);
            holder.fileduration = (TextView)view.findViewById(R.id.fileduration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        Glide
                .with(mContext)
                .load("file://" + videolist.get(position).videoPath)
                .into(holder.ivVideoThumb);


        holder.tvVideoName.setText(videolist.get(position).videoName);

        holder.fileduration.setText("Duration - "+LittlePrincessHelper.formatTimeUnit(videolist.get(position).duration));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    private String getString(Cursor cursor, String columnHeader) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnHeader);
        return cursor.getString(columnIndex);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change if the list is reordered.
        return position;
    }

    private class ViewHolder {
        ImageView ivVideoThumb;
        public TextView tvVideoName;
        public TextView fileduration;
    }

}
