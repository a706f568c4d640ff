/*
 * Lists font samples. Each row's text view gets a typeface loaded from the app's assets, using the
 * array entry at that position as the asset path. Rows have no click handling here.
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

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemViewHolder> {
    public String[] font_list_array;
    Context context;
    Typeface typeface;
    /**
     * These hold only the most recently bound font, because each bind overwrites them.
     */
    String fontName;

    public FontAdapter(Context context, String[] font_list_array) {
        this.font_list_array = font_list_array;
        this.context = context;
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
        // A new Typeface is read from assets on every bind, including when a recycled row scrolls
        // back into view.
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        holder.txt_font_type.setTypeface(typeface);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txt_font_type;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txt_font_type = (TextView) itemView.findViewById(R.id.txt_font_type);

        }
    }
}
