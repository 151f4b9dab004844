/*
 * Shows each product rate row in a list item as a frequency label and a formatted amount. newView
 * inflates the row layout once and caches its two text views in a ViewHolder tag. bindView reuses
 * that holder to fill them from the cursor columns that ProductRateDisplayFragment selects.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.welvovan.paper.R;

/**
 * {@link ProductRateDisplayAdapter} exposes the rates of a product
 * from a {@link Cursor} to a ListView.
 */
public class ProductRateDisplayAdapter extends CursorAdapter {


    /**
     * Keeps the row's text views so bindView can skip repeated findViewById lookups on recycled
     * rows.
     */
    static class ViewHolder{
        final TextView freq_name;
        final TextView val;

        ViewHolder(View view) {
            freq_name = view.findViewById(R.id.pdf_li_tv_rate_freq);
            val = view.findViewById(R.id.pdf_li_tv_rate_value);
        }
    }
    public ProductRateDisplayAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int layoutId = R.layout.list_item_product_rate;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        try {
            // The frequency id is also the index into the frequency_array resource, so every id
            // must fall inside that array.
            int rate_freq_id = cursor.getInt(ProductRateDisplayFragment.COL_FREQUENCY_ID);
            String rate_freq;

            // Day-of-month entries carry HTML markup
            if ((rate_freq_id >= 1) && (rate_freq_id <= 31)) {
                // For example, id 5 takes array entry 5, parses its markup and keeps only the text
                // that would be displayed.
                rate_freq = String.valueOf(Html.fromHtml(context.getResources().getStringArray(R.array.frequency_array)[rate_freq_id]));
            } else {
                rate_freq = context.getResources().getStringArray(R.array.frequency_array)[rate_freq_id];
            }

            viewHolder.freq_name.setText(rate_freq);
            String rate_values = Utility.format_amount_in_cur(cursor.getDouble(ProductRateDisplayFragment.COL_RATE_AMOUNT));

            viewHolder.val.setText(rate_values);
        }  catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
