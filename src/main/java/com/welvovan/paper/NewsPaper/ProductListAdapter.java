/*
 * Binds a product cursor to checkable list rows, showing each product's name, an icon from
 * Utility.getIconResourceForName and an expected-bill line, and provides fast-scroll sections by
 * the name's first letter. Column 1 holds the name, used both by the AlphabetIndexer and for the
 * row text, and column 2 holds the expected bill amount. The static isCheckBillMonth flag is
 * shared by every instance and switches bound rows between the bill text and a shimmer
 * placeholder.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.welvovan.paper.Adapter.CheckableRowItemProduct;
import com.welvovan.paper.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.cyrovia.common.util.TextDrawable;

public class ProductListAdapter extends CursorAdapter implements SectionIndexer {
    /**
     * Static, so setting it affects every adapter; rows pick up the change only when they are next
     * bound.
     */
    public static boolean isCheckBillMonth = false;
    private AlphabetIndexer mAlphabetIndexer;

    public ProductListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        // Sections are a space followed by A to Z, indexed on column 1, the same name column that
        // bindView shows.
        mAlphabetIndexer = new AlphabetIndexer(c, 1, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        mAlphabetIndexer.setCursor(c);
    }

    @Override
    public Object[] getSections() {
        return mAlphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int i) {
        return mAlphabetIndexer.getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return mAlphabetIndexer.getSectionForPosition(i);
    }


    /*
        Remember that these views are reused as needed.
     */


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each new row is a CheckableRowItemProduct with its ViewHolder stored as the tag, so
        // bindView reuses the lookups when rows are recycled.
        final View view = new CheckableRowItemProduct(context, true);
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        String name = cursor.getString(1);
        viewHolder.nameView.setText(name);
        String desc = cursor.getString(2);
        // A null amount shows as 0 instead of the text null.
        if (desc == null) {
            desc = "0";
        }
        desc = context.getString(R.string.expected_bill_for, desc);
        // The currency symbol is appended after the formatted expected-bill string.
        viewHolder.descriptionview.setText(desc + Utility.getCurrencySymbol());

        if (isCheckBillMonth) {
            viewHolder.descriptionview.setVisibility(View.GONE);
            // While the flag is set, the bill text is hidden and the shimmer placeholder shows in
            // its place.
            viewHolder.s_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descriptionview.setVisibility(View.VISIBLE);
            viewHolder.s_1.setVisibility(View.GONE);
        }

        TextDrawable image_data = Utility.getIconResourceForName(name);
        viewHolder.iconView.setImageDrawable(image_data);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        //must reset the data when the cursor is swapped
        if (null != newCursor) {
            // The indexer is rebuilt so its sections match the new cursor's rows; a null cursor
            // leaves the current cursor in place and returns null.
            mAlphabetIndexer = new AlphabetIndexer(newCursor, 1, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            return super.swapCursor(newCursor);
        } else {
            return null;
        }
    }

    /**
     * Cache of the children views for a product list item.
     */
    static class ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final TextView descriptionview;
        final ShimmerFrameLayout s_1;


        /**
         * Looks up the four child views once per row, so bindView does not search the view tree on
         * every bind.
         */
        ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.list_item_icon_product);
            nameView = (TextView) view.findViewById(R.id.list_item_ProdName_textview);
            descriptionview = (TextView) view.findViewById(R.id.li_tv_product_desc);
            s_1 = view.findViewById(R.id.s_1);

        }

    }


}
