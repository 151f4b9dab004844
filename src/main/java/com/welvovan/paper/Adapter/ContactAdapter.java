/*
 * Backs an AutoCompleteTextView with a list of contacts, each row showing name, mobile number and
 * photo. The full list stays in originalData, and the rows shown come from filteredData. Typing
 * runs ItemFilter: performFiltering builds a new list of contacts whose mobile number contains the
 * typed text, and publishResults swaps that list into filteredData and refreshes the dropdown.
 * When a suggestion is picked, convertResultToString decides whether the name or the number goes
 * into the text field, based on isName.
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

public class ContactAdapter extends BaseAdapter implements Filterable {
    /**
     * Filtering always reads from originalData; filteredData starts as the same list and is
     * replaced by each published result.
     */
    private List<ContactModel> originalData = null;
    private List<ContactModel> filteredData = null;
    /**
     * A single filter instance is created once and returned on every getFilter call.
     */
    private ItemFilter mFilter = new ItemFilter();
    private LayoutInflater mInflater;
    private AutoCompleteTextView textView;
    /**
     * True writes the contact's name into the field when a suggestion is picked; false writes the
     * mobile number.
     */
    private boolean isName;

    public ContactAdapter(Context context, List<ContactModel> data, AutoCompleteTextView textView, boolean isName) {
        this.filteredData = data;
        this.originalData = data;
        this.textView = textView;
        this.isName = isName;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null data list gives an empty dropdown instead of failing here.
        if (filteredData != null)
            return filteredData.size();
        else
            return 0;
    }

    @Override
    public ContactModel getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates only when no recycled row is passed in, and keeps the looked-up views in the
        // tag so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_list_item, null);
            holder = new ViewHolder();
            holder.tvMobileNumber = (TextView) convertView.findViewById(R.id.tvMobileNumber);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imgProfile = (ImageView) convertView.findViewById(R.id.imgProfile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(filteredData.get(position).getName());
        holder.tvMobileNumber.setText(filteredData.get(position).getMobileNumber());
        // The image is cleared when there is no photo, so a recycled row does not keep the
        // previous contact's picture.
        if (filteredData.get(position).getPhotoURI() != null)
            holder.imgProfile.setImageURI(filteredData.get(position).getPhotoURI());
        else
            holder.imgProfile.setImageDrawable(null);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        public CharSequence convertResultToString(Object obj) {
            // AutoCompleteTextView uses this string as the text it places in the field for the
            // chosen item.
            if (isName)
                return (((ContactModel) obj).getName());
            else
                return (((ContactModel) obj).getMobileNumber());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased, so the substring match ignores case; for example, typing
            // "98" matches "+91 98765 43210".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filtering starts from the full list each time, so deleting typed characters brings
            // back contacts that an earlier, longer query dropped.
            final List<ContactModel> list = originalData;

            int count = list.size();
            // The initial capacity is the full count because the result can never hold more
            // contacts than the source list.
            final ArrayList<ContactModel> nlist = new ArrayList<ContactModel>(count);

            String filterableString;
            try {
                for (int i = 0; i < count; i++) {
                    filterableString = (list.get(i).getMobileNumber()).toLowerCase();
                    if (filterableString.contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }

            } catch (NumberFormatException e) {
                // fall back to matching on the contact name
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName().toLowerCase();
                    if (filterableString.contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Filter calls this on the UI thread with the list built in performFiltering; the
            // dropdown redraws from the new list after the notify call.
            filteredData = (ArrayList<ContactModel>) results.values;
            notifyDataSetChanged();
        }

    }

    static class ViewHolder {
        TextView tvMobileNumber;
        TextView tvName;
        ImageView imgProfile;
    }
}
