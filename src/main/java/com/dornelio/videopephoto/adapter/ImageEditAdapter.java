/*
 * Lists the images picked for editing, reading and changing the static lists selectedImages and
 * imagesSelected on ImageSelectActivity. The two lists are kept parallel by index. Each row shows
 * a thumbnail, runs the shared shake animation from ImageEditActivity and offers a remove button
 * that deletes the same index from both lists. swap reorders both lists together so rows can be
 * moved one step at a time.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dornelio.videopephoto.ImageEditActivity;
import com.dornelio.videopephoto.ImageSelectActivity;
import com.dornelio.videopephoto.R;
import com.dornelio.videopephoto.classes.Images;

import java.util.Collections;

public class ImageEditAdapter extends RecyclerView.Adapter<ImageEditAdapter.Holder> {

    private LayoutInflater inflater;
    private RequestManager glide;
    Context mcontext;

    public ImageEditAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
        this.mcontext = context;
    }

    public class Holder extends RecyclerView.ViewHolder {
        View parent;

        private TextView textNumber;
        private ImageView ivThumb;
        private ImageView ivRemove;
        CardView rlMainContainer;

        public Holder(View itemView) {
            super(itemView);
            parent = itemView;
            rlMainContainer = itemView.findViewById(R.id.rlMainContainer);
            textNumber = itemView.findViewById(R.id.textNumber);
            // The number label starts hidden. onBindViewHolder fills in its text but does not
            // change its visibility.
            textNumber.setVisibility(View.INVISIBLE);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }

    @Override
    public int getItemCount() {
        return ImageSelectActivity.selectedImages.size();
    }

    public Images getItem(int pos) {
        // Asking for a position past the end returns a fresh Images object rather than throwing.
        if (ImageSelectActivity.selectedImages.size() <= pos) return new Images();
        return ImageSelectActivity.selectedImages.get(pos);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.parent.setVisibility(View.VISIBLE);
        Images item = getItem(position);
        glide.load(item.ImagePath).into(holder.ivThumb);
        // The shake restarts on each bind, so every row that is bound animates.
        setshakeAnimation(holder.rlMainContainer);
        holder.ivRemove.setVisibility(View.VISIBLE);
        holder.textNumber.setText(String.valueOf(position + 1));
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A swap moves rows without binding them again, so the row's position is read now.
                int pos = holder.getAdapterPosition();
                // Moves min_pos back to the row before the removed one, never below 0 and never
                // later than its current value. Removing index 3 with min_pos 5 gives 2, and
                // removing index 0 gives 0.
                ImageSelectActivity.min_pos = Math.min(ImageSelectActivity.min_pos, Math.max(0, pos - 1));
                // Removing the same index from both lists keeps them aligned. notifyDataSetChanged
                // then rebinds all rows, so the rows after the removed one shift down by one.
                ImageSelectActivity.selectedImages.remove(pos);
                ImageSelectActivity.imagesSelected.remove(pos);
                notifyDataSetChanged();
            }
        });
        holder.rlMainContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
        Holder vh = new Holder(view);
        // This adapter keeps the default getItemViewType, which returns 0, so the view is made
        // visible.
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return vh;
    }

    private void setshakeAnimation(View v) {
        Animation shake = ImageEditActivity.shake;
        v.startAnimation(shake);
    }


    /**
     * Moves an item in selectedImages and imagesSelected and animates just that move instead of
     * rebinding every row.
     */
    public synchronized void swap(int firstPosition, int secondPosition) {
        Collections.swap(ImageSelectActivity.selectedImages, firstPosition, secondPosition);
        Collections.swap(ImageSelectActivity.imagesSelected, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
    }
}
