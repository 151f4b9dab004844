/*
 * Shows bill line items in a RecyclerView, in one of two modes chosen at construction. In the
 * default mode each item row has a remove icon, and an extra last row shows the sum from
 * getTotalAmount. With isTrue set, rows use the subtotal layout and have neither a remove icon nor
 * a total row. The adapter keeps the caller's list reference, so add, remove and getList all act
 * on the same list.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.Balance.EditBillItem;

import java.util.ArrayList;
import java.util.List;

public class EditBillItemAdapter extends RecyclerView.Adapter<EditBillItemAdapter.MyViewHolder> {
    private Activity activity;
    private List<EditBillItem> list;
    /**
     * Reset and recomputed on every getTotalAmount call; it holds no running total between calls.
     */
    private Double total = 0.0;
    private ArrayList<EditBillItem> arrayList = new ArrayList<>();
    /**
     * Fixed at construction, it picks the row layout, the view ids MyViewHolder looks up, and
     * whether the total row exists.
     */
    private boolean isTrue = false;

    public EditBillItemAdapter(Activity activity, List<EditBillItem> list) {
        this.activity = activity;
        this.list = list;

    }

    public EditBillItemAdapter(Activity activity, List<EditBillItem> list, boolean isTrue) {
        this.activity = activity;
        this.list = list;
        this.isTrue = isTrue;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (this.isTrue) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.partial_product_subtotal, parent, false);
        } else {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_edit_bill, parent, false);
        }
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Position equal to the item count is the extra total row, which exists only in the
        // default mode.
        if (position == list.size() && !this.isTrue) {
            holder.tvitem.setText(R.string.total_amount);
            holder.tvamount.setText(Utility.format_amount_in_cur(getTotalAmount()));
            holder.ivremove.setVisibility(View.INVISIBLE);
        } else {
            holder.tvitem.setText(list.get(position).getItemName());
            holder.tvamount.setText(Utility.format_amount_in_cur(list.get(position).getAmount()));
            if (!this.isTrue) {
                // a recycled total row may have hidden the remove icon
                holder.ivremove.setVisibility(View.VISIBLE);
                holder.ivremove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing shifts the later items up; the full refresh rebinds every row,
                        // so listeners take their new positions and the total row is recomputed.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });

            }

        }

    }

    public Double getTotalAmount() {
        // Summing from zero keeps repeated calls from accumulating; for example, amounts 10.5 and
        // 4.5 give 15.0.
        total = 0.0;
        for (EditBillItem list : list) {
            total += list.getAmount();

        }
        return total;
    }

    @Override
    public int getItemCount() {
        // For example, 3 items in the default mode give 4 rows, while an empty list gives 0, so a
        // total row never appears alone.
        if (list.size() > 0 && !this.isTrue)
            return list.size() + 1;
        else
            return list.size();
    }

    public void add(EditBillItem editbillitem) {
        list.add(editbillitem);
        notifyDataSetChanged();

    }

    public List<EditBillItem> getList() {
        return list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivremove;
        private TextView tvamount, tvitem;

        MyViewHolder(View view) {
            super(view);
            // In isTrue mode ivremove stays null, which is why onBindViewHolder touches it only
            // outside that mode.
            if (isTrue) {
                tvamount = view.findViewById(R.id.bdf_li_total_amount);
                tvitem = view.findViewById(R.id.bdf_li_total_name);
            } else {
                ivremove = view.findViewById(R.id.iv_remove);
                tvamount = view.findViewById(R.id.tv_amount);
                tvitem = view.findViewById(R.id.tv_item);
            }
        }
    }
}
