/*
 * Lists font samples the same way FontAdapter does, setting each row's text view to a typeface
 * loaded from the asset path at that array index. It differs by giving every position its own view
 * type.
 */
package com.dornelio.videopephoto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelio.videopephoto.R;

public class NewFontAdapter extends RecyclerView.Adapter<NewFontAdapter.ItemViewHolder> {
    public String[] font_list_array;
    Context context;
    Typeface typeface;
    /**
     * These are overwritten on each bind and keep only the last font bound.
     */
    String fontName;

    public NewFontAdapter(Context context, String[] font_list_array) {
        this.context = context;
        this.font_list_array = font_list_array;
    }

    @Override
    public int getItemCount() {
        return font_list_array.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.font_item_layout, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        fontName = font_list_array[i];
        // The Typeface is read from assets anew at every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        holder.txt_font_type.setTypeface(typeface);
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a holder is only reused at its own position.
        // RecyclerView therefore creates holders per position instead of sharing them across
        // fonts.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txt_font_type;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txt_font_type = (TextView) itemView.findViewById(R.id.txt_font_type);

        }
    }
}
