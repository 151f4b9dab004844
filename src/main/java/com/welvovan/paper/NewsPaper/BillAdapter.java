/*
 * Shows a bill's product totals as list rows, where tapping a row toggles it between a collapsed
 * form showing the net amount and an expanded form showing the gross amount, delivery (or
 * discount) and GST. The constructors fill the backing list with cloneMe() of each incoming item.
 * addEditBillItem appends further lines later. getView inflates or reuses a row and binds the item
 * according to that row's current expanded state. It also installs the toggle listener. getList
 * returns the same list the adapter displays.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.Balance.EditBillItem;
import com.cyrovia.common.model.BillGetResponse;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter {
    /**
     * Backing list; it starts empty, so getCount returns 0 for the no-argument constructor or a
     * null input list.
     */
    private List<BillGetResponse.Product_Total> objects = new ArrayList<>();
    private Context mContext;
    private ListView listView;

    /**
     * Cached child views of one row; delivery_label keeps the layout's own delivery caption so a
     * recycled row that showed the discount caption can be put back.
     */
    class ViewHolder {
        TextView tv_product_name, tv_delivery_text, tv_delivery_amt, net_amt, gst_amt, gst_text, tv_no_days;
        ImageView add_button;
        CharSequence delivery_label;
        LinearLayout main_ll;
    }

    public BillAdapter() {
    }

    /**
     * Adds cloneMe() of each element rather than the element itself; a null list leaves the
     * adapter empty.
     */
    public BillAdapter(Context context, int layout, List<BillGetResponse.Product_Total> obj) {
        mContext = context;
        if (obj != null) {
            for (BillGetResponse.Product_Total element : obj) {
                objects.add(element.cloneMe());
            }
        }
    }

    /**
     * Same filling as the other constructor, and also keeps the given ListView.
     */
    public BillAdapter(Context context, int layout, List<BillGetResponse.Product_Total> obj, ListView listViewpara) {
        mContext = context;
        listView = listViewpara;
        if (obj != null) {
            for (BillGetResponse.Product_Total element : obj) {
                objects.add(element.cloneMe());
            }
        }
    }

    /**
     * Each EditBillItem becomes a Product_Total whose amount is set as both net and gross, so its
     * row shows the same figure collapsed or expanded; one notifyDataSetChanged after the loop
     * redraws once for the whole batch.
     */
    public void addEditBillItem(List<EditBillItem> list) {
        for (int index = 0; index < list.size(); ++index) {
            EditBillItem editBillItem = list.get(index);
            BillGetResponse.Product_Total productTotal = new BillGetResponse.Product_Total();
            productTotal.setProduct_name(editBillItem.getItemName());
            productTotal.setNet_amount(editBillItem.getAmount());
            productTotal.setGross_amount(editBillItem.getAmount());
            objects.add(productTotal);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final BillGetResponse.Product_Total item = (BillGetResponse.Product_Total) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A freshly inflated row starts collapsed: the delivery and GST views are INVISIBLE, so
        // they keep their layout space while hidden.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_product_subtotal, parent,
                    false);

            holder = new ViewHolder();
            {
                holder.tv_product_name = view.findViewById(R.id.lips_tv_product_name);
                holder.add_button = view.findViewById(R.id.add_button);
                holder.tv_delivery_text = view.findViewById(R.id.delivery_text);
                holder.tv_delivery_amt = view.findViewById(R.id.delivery);
                // Read before any setText on this view, so it holds the caption from the layout
                // itself.
                holder.delivery_label = holder.tv_delivery_text.getText();

                holder.net_amt = view.findViewById(R.id.net);
                holder.tv_no_days = view.findViewById(R.id.tv_no_days);
                holder.gst_amt = view.findViewById(R.id.gst);
                holder.gst_text = view.findViewById(R.id.gst_text);

                holder.main_ll = (LinearLayout) view.findViewById(R.id.main_ll);


                holder.tv_delivery_amt.setVisibility(View.INVISIBLE);
                holder.tv_delivery_text.setVisibility(View.INVISIBLE);
                holder.gst_amt.setVisibility(View.INVISIBLE);
                holder.gst_text.setVisibility(View.INVISIBLE);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ViewHolder holder1 = holder;
        // The visibility of tv_delivery_text acts as the row's expanded flag. Collapsing hides the
        // extras, shows the plus icon and puts back the net amount. Expanding shows the minus
        // icon, the gross amount, the delivery and the GST. For example, net 100 and gross 118
        // show 100 collapsed and 118 after one tap.
        holder.main_ll.setOnClickListener(v -> {
            if (holder1.tv_delivery_text.getVisibility() == View.VISIBLE) {
                holder1.tv_delivery_amt.setVisibility(View.INVISIBLE);
                holder1.tv_delivery_text.setVisibility(View.INVISIBLE);
                holder1.gst_amt.setVisibility(View.INVISIBLE);
                holder1.gst_text.setVisibility(View.INVISIBLE);
                if (item != null) {
                    holder1.net_amt.setText(Utility.format_amount_in_cur(item.getNet_amount()));
                    holder1.tv_delivery_amt.setText("");
                    holder1.gst_amt.setText(Utility.format_amount_in_cur(item.getGst()));
                    // A negative delivery value is a discount, so the caption switches to the
                    // discount string.
                    if (item.getDelivery() < 0) {
                        holder1.tv_delivery_text.setText(mContext.getString(R.string.discount));
                    }
                }
                holder1.add_button.setImageResource(R.drawable.add_button_black);
            } else {
                holder1.add_button.setImageResource(R.drawable.black_minus);
                holder1.tv_delivery_amt.setVisibility(View.VISIBLE);
                holder1.tv_delivery_text.setVisibility(View.VISIBLE);
                holder1.gst_amt.setVisibility(View.VISIBLE);
                holder1.gst_text.setVisibility(View.VISIBLE);
                if (item != null) {
                    holder1.net_amt.setText(Utility.format_amount_in_cur(item.getGross_amount()));
                    holder1.tv_delivery_amt.setText(Utility.format_amount_in_cur(item.getDelivery()));
                    holder1.gst_amt.setText(Utility.format_amount_in_cur(item.getGst()));
                    if (item.getDelivery() < 0) {
                        holder1.tv_delivery_text.setText(mContext.getString(R.string.discount));
                    }
                }
            }
        });

        // Binding follows the row's current visibility, which for a recycled row is the state its
        // previous item left. An expanded recycled row therefore shows the new item's gross and
        // delivery at once.
        if (item != null) {
            // Zero days is shown as "-" rather than "0".
            if (item.getNo_days() == 0) {
                holder.tv_no_days.setText("-");
            } else
                holder.tv_no_days.setText(String.valueOf(item.getNo_days()));
            if (holder.tv_delivery_text.getVisibility() == View.VISIBLE) {
                holder.net_amt.setText(Utility.format_amount_in_cur(item.getGross_amount()));
                holder.tv_delivery_amt.setText(Utility.format_amount_in_cur(item.getDelivery()));
            } else
                holder.net_amt.setText(Utility.format_amount_in_cur(item.getNet_amount()));
            holder.tv_product_name.setText(item.getProduct_name());
            holder.gst_amt.setText(Utility.format_amount_in_cur(item.getGst()));
            if (item.getDelivery() < 0) {
                holder.tv_delivery_text.setText(mContext.getString(R.string.discount));
            } else {
                holder.tv_delivery_text.setText(holder.delivery_label);
            }
            // For any country code other than +91, the GST caption is replaced by the tax string.
            if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
                holder.gst_text.setText(mContext.getString(R.string.tax));

            }

        }
        return view;
    }

    /**
     * Hands back the live backing list, not a copy, so a caller's changes show after the next
     * notifyDataSetChanged.
     */
    public List<BillGetResponse.Product_Total> getList() {
        if (objects == null)
            return new ArrayList<>();
        else
            return objects;
    }

}
