/*
 * Shows the images currently selected on ImageSelectActivity. It reads the activity's static
 * imagesSelected list of paths both for the row count and for each thumbnail. A row's remove
 * button deletes that entry, rebinds every row and pushes the new count to the activity's title
 * through selectionTitle and SetTitletext.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornelio.videopephoto.ImageSelectActivity;
import com.dornelio.videopephoto.Interface.OnItemClickListner;
import com.dornelio.videopephoto.R;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.Holder> {

    private OnItemClickListner<Object> clickListner;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor, so every bind uses the same placeholder and center-crop
     * settings.
     */
    private final RequestOptions requestOptions;
    Context mcontex;


    public SelectedImageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mcontex = context;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loader);
        requestOptions.centerCrop();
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
            rlMainContainer = (CardView) itemView.findViewById(R.id.rlMainContainer);
            textNumber = itemView.findViewById(R.id.textNumber);
            // Hidden from the start. Nothing in this adapter sets its text or changes its
            // visibility again.
            textNumber.setVisibility(View.INVISIBLE);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }

        public void onItemClick(View view, Object o) {
            if (clickListner != null) {
                clickListner.onItemClick(view, o);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ImageSelectActivity.imagesSelected.size();
    }

    public String getItem(int pos) {

        if (ImageSelectActivity.imagesSelected.size() <= pos)
            return new String();
        return ImageSelectActivity.imagesSelected.get(pos);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int pos) {
        holder.parent.setVisibility(View.VISIBLE);
        String item = getItem(pos);

        Glide.with(mcontex)
                .applyDefaultRequestOptions(requestOptions)
                .load(item.toString())
                .into(holder.ivThumb);

        holder.ivRemove.setVisibility(View.VISIBLE);

        holder.rlMainContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // pos is the position captured when the row was bound. notifyDataSetChanged
                    // schedules a rebind of every row, which gives each listener its new position.
                    // The try block catches any exception from the removal or the title update and
                    // only prints it.
                    ImageSelectActivity.imagesSelected.remove(pos);
                    notifyDataSetChanged();

                    // The title shows the remaining count; for example, removing one of 4
                    // selections sets it to 3.
                    ImageSelectActivity.selectionTitle = ImageSelectActivity.imagesSelected.size();
                    ImageSelectActivity.SetTitletext(ImageSelectActivity.selectionTitle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.selected_image_item, parent, false);
        Holder vh = new Holder(view);
        // getItemViewType is not overridden here, so it returns 0 and the view is made visible.
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return vh;
    }

}
