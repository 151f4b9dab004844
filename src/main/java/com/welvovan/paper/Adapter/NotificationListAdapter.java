/*
 * Filterable ListView adapter for notifications mixed with date header rows. getItemViewType reads
 * each entry's isHeader flag. getView inflates the matching layout only when there is no view to
 * recycle, keeps its views in a ViewHolder tag, then fills the message, type icon and time, or the
 * header date. ItemFilter matches messages case-insensitively against originalNotificationList,
 * and publishResults swaps in the matches and refreshes.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.sync.NotificationAtServer;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter implements Filterable {
    /**
     * The list on screen; each filter result replaces it.
     */
    private List<NotificationAtServer> notificationAtServerList = new ArrayList<>();
    /**
     * Every filter pass searches this list, so a new query starts from all entries rather than
     * from the last result.
     */
    private List<NotificationAtServer> originalNotificationList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemFilter mFilter = new ItemFilter();

    public NotificationListAdapter(Context context, List<NotificationAtServer> notificationAtServerList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notificationAtServerList = notificationAtServerList;
        this.originalNotificationList = notificationAtServerList;

    }

    //    adding the two type
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    // function that verify if it is the header or not
    @Override
    public int getItemViewType(int position) {
        return (notificationAtServerList.get(position).isHeader() ? TYPE_SEPARATOR : TYPE_ITEM);
    }

    @Override
    public int getCount() {
        // Null-safe: shows zero rows when no list is set.
        return (notificationAtServerList != null ? notificationAtServerList.size() : 0);
    }

    @Override
    public NotificationAtServer getItem(int i) {
        return notificationAtServerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);

        ViewHolder viewHolder;
        // Views are inflated only when the ListView has none to recycle; with two view types, a
        // recycled view always carries a holder of its own kind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.list_item_notification, null);

                    viewHolder.iconView = convertView.findViewById(R.id.li_nf_list_item_icon);
                    viewHolder.textView = convertView.findViewById(R.id.li_nf_tv_message);
                    viewHolder.li_nf_tv_date = convertView.findViewById(R.id.li_nf_tv_date);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_item_header_group, null);
                    viewHolder.textView = convertView.findViewById(R.id.ListHeader);
                    break;
            }
            // Storing the holder on the view lets recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (rowType == TYPE_ITEM) {
            viewHolder.textView.setText(notificationAtServerList.get(position).getMessage());
            int type = notificationAtServerList.get(position).getType();

            // Types 1 to 6 map to icons. Any other type shows no icon.
            if (type == 1) {
                viewHolder.iconView.setImageResource(R.drawable.drawable_payment);
            } else if (type == 2) {
                viewHolder.iconView.setImageResource(R.drawable.drawable_bill);
            } else if (type == 3) {
                viewHolder.iconView.setImageResource(R.drawable.drawable_plus);
            } else if (type == 4) {
                viewHolder.iconView.setImageResource(R.drawable.drawable_minus);
            } else if (type == 5) {
                viewHolder.iconView.setImageResource(R.drawable.drawable_delete);
            } else if (type == 6) {
                viewHolder.iconView.setImageResource(R.drawable.rupee);
            } else {
                // Clearing the icon matters for recycled rows, which would otherwise keep the
                // previous row's icon.
                viewHolder.iconView.setImageDrawable(null);
            }

            String time = Utility.get_time_from_timestamp(notificationAtServerList.get(position).getRecord_timestamp());
            viewHolder.li_nf_tv_date.setText(time);

        } else if (rowType == TYPE_SEPARATOR) {
            String showTime = notificationAtServerList.get(position).getShowTime();
            // An empty showTime is replaced by a fixed placeholder label.
            showTime = (showTime.equals("")
                    ? "01-JAN-2001"
                    : showTime
            );
            viewHolder.textView.setText(showTime);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    static class ViewHolder {
        TextView textView;
        TextView li_nf_tv_date;
        AppCompatImageView iconView;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and each message makes the match case-insensitive; for
            // example, "Bill" matches "Your bill is due", and an empty query matches every
            // non-null message.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<NotificationAtServer> localNotificationList = originalNotificationList;

            int count = localNotificationList.size();
            // Sized to the source count, which is the most matches a pass can return.
            ArrayList<NotificationAtServer> nlist = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                String filterableString = localNotificationList.get(i).getMessage();
                // An entry whose message is null never matches.
                if (filterableString != null && filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(localNotificationList.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches are in a new list, so later passes still read the unchanged
            // originalNotificationList.
            notificationAtServerList = (List<NotificationAtServer>) results.values;
            notifyDataSetChanged();
        }
    }
}
