/*
 * Shows one row per entry in PhotoTimeSelectionActivity's static image list, each with a
 * Glide-loaded thumbnail and a range seekbar from 0 to the activity's static duration. Moving a
 * seekbar writes the chosen start and end times back into that row's list entry and shows them as
 * formatted text. The list and mDuration are read straight from the activity, so both must be
 * filled before the adapter is built and bound. The duration is copied once, in the constructor.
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
import com.dornelio.videopephoto.PhotoTimeSelectionActivity;
import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.classes.Images;
import com.dornelio.videopephoto.interfaces.OnRangeSeekbarChangeListener;
import com.dornelio.videopephoto.views.CrystalRangeSeekbar;

public class VideoTimeSelectionAdapter extends RecyclerView.Adapter<VideoTimeSelectionAdapter.ItemViewHolder> {

    Context mContext;
    long duration;
    /**
     * Overwritten on every bind, so it only ever holds the most recently bound item.
     */
    Images image;

    public VideoTimeSelectionAdapter(Context context) {
        this.mContext = context;
        // A snapshot: later changes to mDuration do not reach rows bound after this.
        this.duration = PhotoTimeSelectionActivity.mDuration;

    }

    @Override
    public int getItemCount() {
        return PhotoTimeSelectionActivity.arrayImage.size();
    }

    @Override
    public VideoTimeSelectionAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_time_selection, parent, false);
        return new VideoTimeSelectionAdapter.ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        image = PhotoTimeSelectionActivity.arrayImage.get(position);
        // keep this row's own item, the field is replaced on every bind
        final Images current = image;
        // Captured at bind time and written back into the same object on every seekbar change.
        int id = image.id;
        String img_path = image.ImagePath;

        Glide.with(mContext).load("file://" + PhotoTimeSelectionActivity.arrayImage.get(position).ImagePath).into(holder.pic_image);
        // Start values come from the item's saved times, so a re-bound row shows its earlier
        // selection.
        holder.rangeSeekbar.setMinValue(0).setMaxValue(duration).setMinStartValue(image.start_time).setMaxStartValue(image.end_time).apply();
        // get changed values
        holder.rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The casts assume the seekbar reports Long values; any other Number subtype would
                // throw ClassCastException.
                holder.seek_textMin.setText(LittlePrincessHelper.formatTimeUnit((Long) minValue));
                holder.seek_textMax.setText(LittlePrincessHelper.formatTimeUnit((Long) maxValue));

                current.id = id;
                current.ImagePath = img_path;
                current.start_time = (Long) minValue;
                current.end_time = (Long) maxValue;
                // Uses the holder's current adapter position rather than the bind-time position,
                // so the write follows the row if items shift.
                PhotoTimeSelectionActivity.arrayImage.set(holder.getAdapterPosition(), current);
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only reused for the same position
        // it was created for.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView pic_image;
        TextView seek_textMin, seek_textMax;
        CrystalRangeSeekbar rangeSeekbar;

        public ItemViewHolder(View view) {
            super(view);

            pic_image = (ImageView) view.findViewById(R.id.pic_image);
            rangeSeekbar = (CrystalRangeSeekbar) view.findViewById(R.id.rangeSeekbar);
            // Sets the upper bound at creation, before any bind applies the full range.
            rangeSeekbar.setMaxValue(duration);
            seek_textMin = (TextView) view.findViewById(R.id.seek_textMin);
            seek_textMax = (TextView) view.findViewById(R.id.seek_textMax);
        }
    }
}
