/*
 * Feeds a ListView with an agent's activity log, made up of date header rows and message rows.
 * Callers build the list in order, calling addSectionHeaderItem for a header and addItem for each
 * entry beneath it. Header positions are remembered in sectionHeader, and that set alone decides
 * which row type each position gets. getView recycles views per type, filling header rows with a
 * formatted date and item rows with a message, an icon and a time.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.AgentActivity.AgentActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AgentActivityAdapter extends BaseAdapter {

    private final static int TYPE_SEPARATOR = 1;
    private final static int TYPE_ITEM = 0;
    private final List<AgentActivity> resultList = new ArrayList<>();
    /**
     * Holds the indices into resultList of the rows added as headers, and is looked up by
     * position.
     */
    private final TreeSet<Integer> sectionHeader = new TreeSet<>();
    private final LayoutInflater mInflater;

    public AgentActivityAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call redraws the list immediately, so loading many items triggers one refresh per item.
     */
    public void addItem(final AgentActivity item) {
        resultList.add(item);
        notifyDataSetChanged();
    }

    /**
     * The index is taken after adding, so it is the new item's position. Example: after two
     * addItem calls a header lands at index 2, and that position renders as a header.
     */
    public void addSectionHeaderItem(final AgentActivity item) {
        resultList.add(item);
        sectionHeader.add(resultList.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public AgentActivity getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The type is computed before inflation so that a recycled convertView, which ListView
        // supplies per type because getViewTypeCount returns 2, carries a holder built for this
        // type.
        int type = getItemViewType(position);
        if (convertView == null) {
            // Header holders fill only textView and leave iconView and li_nf_tv_date null, which
            // is why those two are used only in the TYPE_ITEM branch.
            holder = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.list_item_notification, null);
                    holder.iconView = (AppCompatImageView) convertView.findViewById(R.id.li_nf_list_item_icon);
                    holder.textView = (TextView) convertView.findViewById(R.id.li_nf_tv_message);
                    holder.li_nf_tv_date = (TextView) convertView.findViewById(R.id.li_nf_tv_date);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_item_header_group, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.ListHeader);
                    break;
            }

            if (convertView != null)
                convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_ITEM:
                holder.textView.setText(resultList.get(position).getMessage());
                int typedata = resultList.get(position).getType();
                // Type codes 1 to 6 pick the icon. Any other code shows no icon.
                if (typedata == 1) {
                    holder.iconView.setImageResource(R.drawable.drawable_payment);
                } else if (typedata == 2) {
                    holder.iconView.setImageResource(R.drawable.drawable_bill);
                } else if (typedata == 3) {
                    holder.iconView.setImageResource(R.drawable.drawable_plus);
                } else if (typedata == 4) {
                    holder.iconView.setImageResource(R.drawable.drawable_minus);
                } else if (typedata == 5) {
                    holder.iconView.setImageResource(R.drawable.drawable_delete);
                } else if (typedata == 6) {
                    holder.iconView.setImageResource(R.drawable.rupee);
                } else {
                    holder.iconView.setImageDrawable(null);
                }

                // Item rows show only the time from the record timestamp, because the date comes
                // from the header above.
                String date = Utility.get_time_from_timestamp(resultList.get(position).getRecordTimestamp());
                holder.li_nf_tv_date.setText(date);
                break;
            case TYPE_SEPARATOR:
                // The header text falls back to a fixed literal date when formatting throws or
                // yields an empty string.
                String date1 = resultList.get(position).getRecordTimestamp();
                String date_ui = "";
                try {
                    date_ui = Utility.format_date_ui_from_timestamp(date1);
                } catch (ParseException e) {
                    Log.d("Exception", e.toString());
                }
                if (date_ui.equals("")) {
                    date_ui = "01-JAN-2001";
                }

                holder.textView.setText(date_ui);
                break;
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textView, li_nf_tv_date;
        AppCompatImageView iconView;
    }
}
