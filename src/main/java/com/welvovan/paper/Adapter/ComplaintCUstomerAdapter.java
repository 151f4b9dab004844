/*
 * Supplies contact suggestions to an AutoCompleteTextView: getView draws the name, mobile number
 * and photo for each entry of filteredData, and ItemFilter rebuilds filteredData from originalData
 * for each typed text. The isName flag decides whether choosing a suggestion puts the contact's
 * name or mobile number into the field.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ComplaintCUstomerAdapter extends BaseAdapter implements Filterable {

    private List<ContactModel> originalData = null;
    private List<ContactModel> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater mInflater;
    private AutoCompleteTextView textView;
    private boolean isName;

    public ComplaintCUstomerAdapter(Context context, List<ContactModel> filteredData, AutoCompleteTextView textView, boolean isName) {

        // Both references start as the same list; filtering later points filteredData at a new
        // list while originalData stays the full set.
        this.filteredData =filteredData;
        this.originalData = filteredData;
        this.textView = textView;
        this.isName = isName;
        mInflater = LayoutInflater.from(context);
    }


    public int getCount() {
        // A null list counts as empty.
        if (filteredData != null) {
            return filteredData.size();
        } else
            return 0;
    }

    public ContactModel getItem(int position) {
        return filteredData.get(position);
    }

    /**
     * Ids are positions in the current filtered list, so they change whenever the filter does.
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tvMobileNumber;
        TextView tvName;
        ImageView imgProfile;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row view is inflated only when there is none to recycle; its looked-up views
            // are cached in the tag so reuse skips findViewById.
            convertView = mInflater.inflate(R.layout.contact_list_item, null);
            holder = new ViewHolder();
            holder.tvMobileNumber = convertView.findViewById(R.id.tvMobileNumber);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.imgProfile = convertView.findViewById(R.id.imgProfile);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvName.setText(filteredData.get(position).getName());

        // A mobile number of "0" hides the number line, though the text is still set on it.
        if (filteredData.get(position).getMobileNumber().equalsIgnoreCase("0")) {
            holder.tvMobileNumber.setVisibility(View.GONE);
        } else {
            holder.tvMobileNumber.setVisibility(View.VISIBLE);
        }
        holder.tvMobileNumber.setText(filteredData.get(position).getMobileNumber());
        // With no photo, the image is cleared so a recycled view shows no earlier image.
        if (filteredData.get(position).getPhotoURI() != null) {
            holder.imgProfile.setImageURI(filteredData.get(position).getPhotoURI());
        } else {
            holder.imgProfile.setImageDrawable(null);
        }

        return convertView;
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (isName)
                return ((ContactModel) resultValue).getName();
            else
                return ((ContactModel) resultValue).getMobileNumber();
        }

        /**
         * A contact matches when its lowercased name contains the lowercased text or its mobile
         * number contains the text as typed, so "98" matches any number containing 98. Filter runs
         * this on a worker thread and hands the result to publishResults on the main thread.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<ContactModel> list = originalData;
            int count = list.size();
            final ArrayList<ContactModel> nlist = new ArrayList<>(count);

            String filterableString;
            String filterableMobile;
            try {
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName();
                    filterableMobile = list.get(i).getMobileNumber();
                    if (filterableString.toLowerCase().contains(filterString) || filterableMobile.contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }

            } catch (NumberFormatException nfe) {
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName();
                    filterableMobile = list.get(i).getMobileNumber();
                    if (filterableString.toLowerCase().contains(filterString) || filterableMobile.contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredData = (ArrayList<ContactModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
