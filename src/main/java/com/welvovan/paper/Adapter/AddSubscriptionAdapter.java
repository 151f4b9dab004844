/*
 * Shows a list of products a customer can subscribe to, one row per AddedSubscription, and lets
 * the user add a product, change its quantity and pick its start date. Row widgets write straight
 * back into the shared data list: quantity edits go through MyTextWatcher, the Add button through
 * MyClickListener, and the date through a DatePickerDialog. The hosting Activity must implement
 * OnProductChange, since both listeners cast it and report adds and removals to it.
 * getAddedSubscriptions then reads the list back and keeps only rows with a positive quantity.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.productData;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddSubscriptionAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private final Activity activity;
    private final int customerId;
    private final LayoutInflater inflater;
    private List<AddedSubscription> data = new ArrayList<>();

    public AddSubscriptionAdapter(Activity a, List<AddedSubscription> data, int customerId) {
        activity = a;
        this.data = data;
        this.customerId = customerId;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows start at 0 and removed rows are set to -1, so both are left out. The caller gets a new
     * list that holds the same AddedSubscription objects.
     */
    public List<AddedSubscription> getAddedSubscriptions() {
        List<AddedSubscription> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getQuantity() > 0)
                list.add(data.get(i));
        }
        return list;
    }

    /**
     * Replaces the backing list and redraws. The list is used as given, so later changes to it
     * show up on the next redraw.
     */
    public void setList(List<AddedSubscription> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Bouquet products report a separate type, though getView inflates the same row layout for
     * every position.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getIsBouquet() == 1 ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call and convertView is not used, so each bind attaches new
     * listeners to new widgets. The row's mode depends on quantity: above 0 it shows the quantity
     * editor with its watcher, otherwise it shows only the Add button.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView;
        itemView = inflater.inflate(R.layout.add_subscription_item, null);
        final MyViewHolder holder = new MyViewHolder();
        itemView.setTag(position);
        holder.quantity = (LinearLayout) itemView.findViewById(R.id.quantity);
        holder.ll_advance = (LinearLayout) itemView.findViewById(R.id.ll_advance);
        holder.tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
        holder.tv_start_date = (TextView) itemView.findViewById(R.id.tv_start_date);
        holder.tv_add = (TextView) itemView.findViewById(R.id.tv_add);
        holder.tv_add_quantity = (ImageButton) itemView.findViewById(R.id.tv_add_quantity);
        holder.tv_quantity = (EditText) itemView.findViewById(R.id.tv_quantity);
        holder.tv_sub = (ImageButton) itemView.findViewById(R.id.tv_sub);

        holder.tv_product_name.setText(data.get(position).getProductName());


        try {
            // A ParseException from formatting is only logged, which leaves the date label empty.
            holder.tv_start_date.setText(data.get(position).getStartDate().format_date_db());
        } catch (ParseException e) {
            Log.d("Exception", e.toString());
        }

        holder.tv_start_date.setOnClickListener(view -> {


            // DatePickerDialog months are zero-based, hence the +1 before building the
            // DateGeneral. The chosen date is written back to the data item as well as to the
            // label.
            DatePickerDialog.OnDateSetListener date = (view1, year, monthOfYear, dayOfMonth) -> {
                DateGeneral ddate = new DateGeneral(year, monthOfYear + 1, dayOfMonth);
                try {
                    holder.tv_start_date.setText(ddate.format_date_db());
                } catch (ParseException e) {
                    Log.d("Exception", e.toString());
                }
                data.get(position).setStartDate(ddate);
            };

            // The dialog opens on today's date, not on the row's stored start date.
            new DatePickerDialog(activity, date, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
        });

        // The plus and minus buttons only rewrite the text, and the quantity reaches the data item
        // through MyTextWatcher when the text changes. Example: at 1, minus writes "0", the
        // watcher sees zero and the product is removed.
        holder.tv_add_quantity.setOnClickListener(v -> {
            Float ff = Utility.getCorrectFormatNumber(holder.tv_quantity.getText().toString());
            ff = ff + 1;
            holder.tv_quantity.setText(NumberFormat.getInstance().format(ff));
        });
        holder.tv_sub.setOnClickListener(v -> {
            Float ff = Utility.getCorrectFormatNumber(holder.tv_quantity.getText().toString());
            ff = ff - 1;
            holder.tv_quantity.setText(NumberFormat.getInstance().format(ff));
        });
        // The watcher is attached only in this branch, so rows not yet added never take a quantity
        // from the text box.
        if (data.get(position).getQuantity() > 0) {
            holder.tv_product_name.setText(data.get(position).getProductName());
            holder.tv_quantity.setText(NumberFormat.getInstance().format(data.get(position).getQuantity()));
            holder.tv_add.setVisibility(View.GONE);
            holder.quantity.setVisibility(View.VISIBLE);
            holder.ll_advance.setVisibility(View.VISIBLE);

            holder.tv_quantity.addTextChangedListener(new MyTextWatcher(position));

        } else {
            holder.tv_product_name.setText(data.get(position).getProductName());
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.quantity.setVisibility(View.GONE);
            holder.ll_advance.setVisibility(View.GONE);
            holder.tv_add.setOnClickListener(new MyClickListener(position));
        }


        return itemView;
    }

    /**
     * Callback contract the hosting Activity must implement. onAdd receives the tapped Add view,
     * and onRemove is called when a quantity reaches zero.
     */
    public interface OnProductChange {
        void onAdd(View view);

        void onRemove();
    }

    static class MyViewHolder {
        LinearLayout quantity, ll_advance;
        ImageButton tv_add_quantity, tv_sub;
        EditText tv_quantity;
        private TextView tv_product_name, tv_start_date, tv_add;
    }

    /**
     * Per-product row state built from a productData, with quantity starting at 0 and the start
     * date at a new DateGeneral. Quantity follows a convention: 0 means never added, -1 means
     * removed, and any value above 0 means subscribed.
     */
    public static class AddedSubscription {
        int id, isBouquet;
        private String productName;
        Float quantity;
        DateGeneral startDate;
        boolean isExpanded = false;

        public AddedSubscription(productData product) {
            setId(product.getId());
            setIsBouquet(product.getIsBouquet());
            setProductName(product.getProductName());
            setQuantity(0f);
            setStartDate(new DateGeneral());
            setExpanded();
        }

        int getIsBouquet() {
            return isBouquet;
        }

        void setIsBouquet(int isBouquet) {
            this.isBouquet = isBouquet;
        }

        void setExpanded() {
            isExpanded = false;
        }

        public DateGeneral getStartDate() {
            return startDate;
        }

        void setStartDate(DateGeneral startDate) {
            this.startDate = startDate;
        }

        public String getProductName() {
            return productName;
        }

        void setProductName(String productName) {
            this.productName = productName;
        }

        public int getId() {
            return id;
        }

        void setId(int id) {
            this.id = id;
        }

        public Float getQuantity() {
            return quantity;
        }

        void setQuantity(Float quantity) {
            this.quantity = quantity;
        }

    }

    /**
     * Bound at bind time to one row position. Empty text and a lone "." are ignored so the user
     * can type a decimal. A positive number becomes the quantity. Zero calls onRemove, marks the
     * row -1 and redraws it back to the Add button, and a negative value changes nothing.
     */
    class MyTextWatcher implements TextWatcher {
        int position;

        MyTextWatcher(int pos) {
            this.position = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence.toString()) || charSequence.toString().equalsIgnoreCase(".")){
                Log.d("contains .","contains .");
            }else {
                final Float total = Utility.getCorrectFormatNumber(charSequence.toString());
                if (total>0)
                    data.get(position).setQuantity(total);
                 else if (total==0) {
                    ((OnProductChange) activity).onRemove();
                    data.get(position).setQuantity(-1f);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The product is added only when CheckConstraint.checkSubscription approves it for this
     * customer. The Activity is then told, quantity starts at 1, and the redraw switches the row
     * to the quantity editor.
     */
    class MyClickListener implements View.OnClickListener {
        int position;

        MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (CheckConstraint.checkSubscription(activity, customerId, data.get(position).getId())) {
                ((OnProductChange) activity).onAdd(view);
                data.get(position).setQuantity(1f);
                notifyDataSetChanged();
            }
        }
    }
}
