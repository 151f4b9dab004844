/*
 * Shows a list of subscription products in a RecyclerView, either to edit quantities of existing
 * subscriptions or to add new ones, and keeps two lists: allList holds every record and resultRist
 * holds what is shown, which ItemFilter can narrow. Each row's MyEventWrapper carries the bound
 * row position and turns typed quantities, add clicks and picked start dates into changes on the
 * shown record and the record with the same id in allList. A quantity of -1 marks a record as not
 * chosen. The host Activity must implement OnProductChange, because add and remove events are cast
 * to it and forwarded.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.sync.Subscriptions;
import com.cyrovia.common.model.DateGeneral;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The boolean passed at construction fixes which row layout and holder type every row uses for the
 * whole life of the adapter.
 */
public class ChangeSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Starts as the same list object as allList; after filtering it is a new list holding a subset
     * of the same records.
     */
    private List<Subscriptions> resultRist = new ArrayList<>();
    private List<Subscriptions> allList = new ArrayList<>();
    private Activity activity;
    private boolean isSubscribedAdapter;
    private int customerId;
    /**
     * Step used by the plus and minus buttons of MyViewHolder rows; MyViewHolder2 rows step by 1
     * instead.
     */
    private Float defaultQuantity = 0f;


    /**
     * Both lists are set to the same reference, so edits made through either one are seen in both
     * until a filter runs.
     */
    public ChangeSubscriptionAdapter(Activity activity, List<Subscriptions> filteredList, int customerId,
                                     Float defaultQuantity, boolean isSubscribedAdapter) {
        this.activity = activity;
        this.allList = filteredList;
        this.resultRist = filteredList;
        this.customerId = customerId;
        this.defaultQuantity = defaultQuantity;
        this.isSubscribedAdapter = isSubscribedAdapter;
        // Java runs the inflater field's null initializer before this constructor body, so the
        // service lookup here is the value that stays.
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public ChangeSubscriptionAdapter(Activity activity, List<Subscriptions> filteredList, int customerId, Float defaultQuantity, boolean isSubscribedAdapter, String s) {
        this.activity = activity;
        this.allList = filteredList;
        this.resultRist = filteredList;
        this.customerId = customerId;
        this.defaultQuantity = defaultQuantity;
        this.isSubscribedAdapter = isSubscribedAdapter;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A non-empty list gets two extra rows, so 3 records give 6 rows; an empty list gives no
        // rows at all, padding included.
        if (null != resultRist && resultRist.size() > 0)
            return resultRist.size() + 2;
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private LayoutInflater inflater = null;

    /**
     * Collects chosen rows from the currently shown list, not from allList, so records hidden by a
     * filter are left out.
     */
    public List<Subscriptions> getChangedList() {
        List<Subscriptions> changedList = new ArrayList<Subscriptions>();
        for (int i = 0; i < resultRist.size(); i++) {
            // Both -1 and 0 count as not chosen, and rows that were already subscribed are skipped
            // even when they have a positive quantity.
            if (resultRist.get(i).getQuantity() > 0 && !resultRist.get(i).isAlereadySubscribed()) {
                changedList.add(resultRist.get(i));
            }
        }
        return changedList;
    }


    /**
     * Marks every shown record as unchosen; records hidden by the filter keep their quantities.
     */
    public void removeDataData() {
        for (int i = 0; i < resultRist.size(); i++) {
            resultRist.get(i).setQuantity(-1f);
        }
        notifyDataSetChanged();
    }

    /**
     * Compares names ignoring case and keeps the last match, so with two rows named "Daily" at 1
     * and 4 it returns 4; returns -1 when no row matches.
     */
    public int getPositionOfProduct(String productName) {
        int position = -1;
        for (int i = 0; i < resultRist.size(); i++) {
            if (resultRist.get(i).getProductName().equalsIgnoreCase(productName)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * The host is told about the removal before the quantity is reset, so it still sees the
     * record's old quantity.
     */
    public void removeProduct(int position) {
        ((OnProductChange) activity).onRemove(resultRist.get(position));
        resultRist.get(position).setQuantity(-1f);
        changeInAllList(resultRist.get(position), -1f);
        notifyDataSetChanged();
    }

    /**
     * Callbacks the host Activity must implement; without it, the first add or remove throws a
     * ClassCastException.
     */
    public interface OnProductChange {
        void onAdd(View view, Subscriptions record);

        void onRemove(Subscriptions record);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isSubscribedAdapter) {
            View rowView = inflater.inflate(R.layout.change_subscription_item, parent, false);
            return new MyViewHolder(rowView, new MyEventWrapper());
        } else {
            View rowView = inflater.inflate(R.layout.add_subscription_item, parent, false);
            return new MyViewHolder2(rowView, new MyEventWrapper());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // the two extra trailing rows are blank padding
        if (position >= resultRist.size()) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = ((MyViewHolder) holder);
                // Updates the shared wrapper so the text and click callbacks of this reused view
                // act on the record now bound to it.
                myViewHolder.eventWrapper.updatePosiiton(holder.getAdapterPosition());

                if (resultRist.get(position).getQuantity() > 0) {
                    myViewHolder.tv_product_name.setText(resultRist.get(position).getProductName());
                    // Setting this text fires the row's TextWatcher, which writes the same
                    // positive value back into the record.
                    myViewHolder.tv_quantity.setText(NumberFormat.getInstance().format(resultRist.get(position).getQuantity()));
                    myViewHolder.tv_add.setVisibility(View.GONE);
                    myViewHolder.quantity.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.tv_product_name.setText(resultRist.get(position).getProductName());
                    myViewHolder.tv_add.setVisibility(View.VISIBLE);
                    myViewHolder.quantity.setVisibility(View.GONE);
                }

            } else {

                MyViewHolder2 myViewHolder2 = ((MyViewHolder2) holder);
                myViewHolder2.eventWrapper.updatePosiiton(holder.getAdapterPosition());
                myViewHolder2.tv_product_name.setText(resultRist.get(position).getProductName());
                try {
                    // A ParseException from the date formatting is only logged, so the row keeps
                    // whatever date text the recycled view showed before.
                    myViewHolder2.tv_start_date.setText(resultRist.get(position).getStartDate().format_date_ui());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                myViewHolder2.tv_product_name.setText(resultRist.get(position).getProductName());
                myViewHolder2.tv_add.setVisibility(View.VISIBLE);
                myViewHolder2.quantity.setVisibility(View.GONE);
                myViewHolder2.ll_advance.setVisibility(View.GONE);

                // Rows that are already subscribed always show the add button; a click on it then
                // shows a toast instead of adding.
                if (resultRist.get(position).isAlereadySubscribed()) {
                    myViewHolder2.tv_product_name.setText(resultRist.get(position).getProductName());
                    myViewHolder2.tv_add.setVisibility(View.VISIBLE);
                    myViewHolder2.quantity.setVisibility(View.GONE);
                    myViewHolder2.ll_advance.setVisibility(View.GONE);
                } else {
                    if (resultRist.get(position).getQuantity() > 0) {
                        myViewHolder2.tv_product_name.setText(resultRist.get(position).getProductName());
                        myViewHolder2.tv_quantity.setText(NumberFormat.getInstance().format(resultRist.get(position).getQuantity()));
                        myViewHolder2.tv_add.setVisibility(View.GONE);
                        myViewHolder2.quantity.setVisibility(View.VISIBLE);
                        myViewHolder2.ll_advance.setVisibility(View.GONE);
                    } else {
                        myViewHolder2.tv_product_name.setText(resultRist.get(position).getProductName());
                        myViewHolder2.tv_add.setVisibility(View.VISIBLE);
                        myViewHolder2.quantity.setVisibility(View.GONE);
                        myViewHolder2.ll_advance.setVisibility(View.GONE);
                    }
                }


            }
        }
    }

    /**
     * Row holder for the editing layout, where the plus and minus buttons step by defaultQuantity.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_product_name, tv_add;
        LinearLayout quantity;
        ImageView iv_delete;
        TextView tv_add_quantity;
        EditText tv_quantity;
        TextView tv_sub;
        MyEventWrapper eventWrapper;

        MyViewHolder(View itemView, MyEventWrapper eventWrapper) {
            super(itemView);
            quantity = itemView.findViewById(R.id.quantity);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_add_quantity = itemView.findViewById(R.id.tv_add_quantity);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
            tv_sub = itemView.findViewById(R.id.tv_sub);

            this.eventWrapper = eventWrapper;

            // These buttons only rewrite the text; the TextWatcher then stores the value. With
            // defaultQuantity 0.5 and text "1", a plus gives 1.5 and a minus gives 0.5.
            tv_add_quantity.setOnClickListener(v -> {
                Float quant = Utility.getCorrectFormatNumber(tv_quantity.getText().toString());
                quant = quant + defaultQuantity;
                tv_quantity.setText(NumberFormat.getInstance().format(quant));
            });

            tv_sub.setOnClickListener(v -> {
                Float quant = Utility.getCorrectFormatNumber(tv_quantity.getText().toString());
                // Stepping down to exactly 0 makes the watcher remove the product, while a
                // negative result is ignored by the watcher and the record keeps its last positive
                // quantity.
                quant = quant - defaultQuantity;
                tv_quantity.setText(NumberFormat.getInstance().format(quant));
            });

            iv_delete.setOnClickListener(v -> {
                // Writing 0 sends the row through the watcher's removal branch instead of changing
                // the record here.
                Float quant = 0f;
                tv_quantity.setText(NumberFormat.getInstance().format(quant));
            });

            tv_quantity.addTextChangedListener(eventWrapper);
            tv_add.setOnClickListener(eventWrapper);
        }
    }

    /**
     * Row holder for the adding layout, which also has a start-date field and steps quantities by
     * whole units.
     */
    class MyViewHolder2 extends RecyclerView.ViewHolder {
        private TextView tv_product_name, tv_start_date, tv_add;
        LinearLayout quantity;
        LinearLayout ll_advance;
        TextView tv_add_quantity;
        EditText tv_quantity;
        ImageView iv_delete;
        TextView tv_sub;
        MyEventWrapper eventWrapper;

        MyViewHolder2(View itemView, MyEventWrapper eventWrapper) {
            super(itemView);
            quantity = itemView.findViewById(R.id.quantity);
            ll_advance = itemView.findViewById(R.id.ll_advance);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_start_date = itemView.findViewById(R.id.tv_start_date);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_add_quantity = itemView.findViewById(R.id.tv_add_quantity);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
            tv_sub = itemView.findViewById(R.id.tv_sub);
            iv_delete = itemView.findViewById(R.id.iv_delete);

            this.eventWrapper = eventWrapper;

            tv_add_quantity.setOnClickListener(v -> {
                Float quant = Utility.getCorrectFormatNumber(tv_quantity.getText().toString());
                quant = quant + 1;
                tv_quantity.setText(NumberFormat.getInstance().format(quant));
            });

            tv_sub.setOnClickListener(v -> {
                Float quant = Utility.getCorrectFormatNumber(tv_quantity.getText().toString());
                quant = quant - 1;
                tv_quantity.setText(NumberFormat.getInstance().format(quant));
            });

            iv_delete.setOnClickListener(v -> {
                Float quant = 0f;
                tv_quantity.setText(NumberFormat.getInstance().format(quant));
            });


            // The advance section starts hidden and every bind hides it again, so these rows never
            // show it.
            ll_advance.setVisibility(View.GONE);

            tv_quantity.addTextChangedListener(eventWrapper);
            tv_start_date.setOnClickListener(eventWrapper);
            tv_add.setOnClickListener(eventWrapper);
        }

    }

    /**
     * One instance per holder acts as both text watcher and click listener; its position is only
     * as current as the last bind.
     */
    class MyEventWrapper implements TextWatcher, View.OnClickListener {
        int position = 0;

        void updatePosiiton(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text and a lone decimal point are skipped so a partly typed number does not
            // count as a change.
            if (!TextUtils.isEmpty(charSequence.toString()) && !charSequence.toString().equalsIgnoreCase(".")) {
                Float temp = Utility.getCorrectFormatNumber(charSequence.toString());
                // The two padding rows also carry watchers, and this check stops them from reading
                // past the end of the list.
                if (position < resultRist.size()) {
                    // Positive values are stored without a rebind, so the EditText keeps focus
                    // while the user types.
                    if (temp > 0) {
                        resultRist.get(position).setQuantity(temp);
                        changeInAllList(resultRist.get(position), temp);
                    } else if (temp == 0) {
                        ((OnProductChange) activity).onRemove(resultRist.get(position));
                        resultRist.get(position).setQuantity(-1f);
                        changeInAllList(resultRist.get(position), -1f);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        /**
         * Handles the start-date field and the add button, and tells them apart by view id.
         */
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.tv_start_date) {
                // The picker opens on today's date, whatever the record's current start date is.
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar months count from 0, so March arrives as 2 and is stored as 3.
                        DateGeneral date = new DateGeneral(year, monthOfYear + 1, dayOfMonth);
                        resultRist.get(position).setStartDate(date);
                        // The date is copied to the allList record with the same id so that it
                        // survives a later filter.
                        changeInAllListDate(resultRist.get(position), date);
                        notifyDataSetChanged();
                    }
                };

                DatePickerDialog dialog = new DatePickerDialog(activity, date,
                        myCalendar.get(java.util.Calendar.YEAR),
                        myCalendar.get(java.util.Calendar.MONTH),
                        myCalendar.get(java.util.Calendar.DAY_OF_MONTH));

                dialog.show();
                return;
            }

            // Only the adding layout refuses products that are already subscribed; the editing
            // layout adds without this check.
            if (!isSubscribedAdapter) {
                if (position < resultRist.size()) {
                    if (resultRist.get(position).isAlereadySubscribed()) {
                        Toast.makeText(activity, R.string.subscription_alreay_exists, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ((OnProductChange) activity).onAdd(view, resultRist.get(position));
                    // After the host is notified, the row starts at quantity 1 and the rebind
                    // shows the quantity controls with "1".
                    resultRist.get(position).setQuantity(1f);
                    notifyDataSetChanged();
                }
            } else {
                if (position < resultRist.size()) {
                    ((OnProductChange) activity).onAdd(view, resultRist.get(position));
                    resultRist.get(position).setQuantity(1f);
                    notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * With onlySelected it returns only records whose quantity is not the -1 marker, so a quantity
     * of 0 still counts; otherwise it returns allList itself rather than a copy.
     */
    private List<Subscriptions> getList(boolean onlySelected) {
        List<Subscriptions> selectedList = new ArrayList<>();
        if (onlySelected) {
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i).getQuantity() != -1f) {
                    selectedList.add(allList.get(i));
                }
            }
            return selectedList;
        }
        return allList;
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is made on each call, so no filtering state is kept between calls.
        return new ItemFilter();
    }

    /**
     * Matches by id, which keeps allList right when resultRist holds different record objects from
     * allList.
     */
    private void changeInAllList(Subscriptions record, Float newQuantity) {
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getId() == record.getId()) {
                allList.get(i).setQuantity(newQuantity);
            }
        }
    }

    private void changeInAllListDate(Subscriptions record, DateGeneral date) {
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getId() == record.getId()) {
                allList.get(i).setStartDate(date);
            }
        }
    }


    private class ItemFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case; an empty constraint matches every name, so it returns all
            // records that are not already subscribed.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Always filters from allList, so narrowing the search again works on every record,
            // not just on the previous result.
            final List<Subscriptions> list = allList;
            int count = list.size();
            final ArrayList<Subscriptions> nlist = new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getProductName();
                // A record with a positive quantity is kept whatever the search text is, so chosen
                // products stay visible. With search "ti", "Times" at -1 and "Mint" at 2 both
                // pass, but not an already subscribed "Titan".
                if (filterableString.toLowerCase().contains(filterString) || list.get(i).getQuantity() > 0) {
                    if (!list.get(i).isAlereadySubscribed())
                        nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Only the shown list is replaced; allList and the records' quantities are left as
            // they were.
            resultRist = (ArrayList<Subscriptions>) results.values;
            notifyDataSetChanged();
        }

    }


    /**
     * Replaces both lists with the same new reference, dropping any active filter and earlier
     * choices held only in the old lists.
     */
    public void changeList(List<Subscriptions> responseData) {
        allList = responseData;
        resultRist = responseData;
        notifyDataSetChanged();
    }
}
