/*
 * Shows payment-mode totals grouped by billing area in an expandable RecyclerView from the
 * advrecyclerview library. Each Datum_ is one group row showing its area name. Its children are a
 * header row at child position 0, followed by one row per mode, so mode i sits at child i + 1. The
 * last mode row also shows a totals block from the group's ModeTotal. The view types returned for
 * each child decide which holder onCreateChildViewHolder builds and which branch
 * onBindChildViewHolder takes.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.cyrovia.common.model.WholePaymentModeNew.Datum_;
import com.cyrovia.common.model.WholePaymentModeNew.ModeTotal;
import com.cyrovia.common.widget.ExpandableItemIndicator;

import java.text.NumberFormat;
import java.util.List;

public class ExpandableAreaAdapter
        extends AbstractExpandableItemAdapter<ExpandableAreaAdapter.MyGroupViewHolder,
        RecyclerView.ViewHolder> {

    private static final String TAG = "MyExpandableItemAdapter";
    /**
     * Read by index on every count and bind call; the list is not copied, so the caller must
     * notify the adapter after changing it.
     */
    private List<Datum_> data;
    private Context context;
    public ExpandableAreaAdapter(Context context, List<Datum_> data) {
        this.data = data;
        this.context = context;
        // Stable ids are enabled; the ids themselves come from positions in getGroupId and
        // getChildId.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildCount(int groupPosition) {

        // The extra child is the header row; for example, 3 modes give 4 children, and a group
        // with no modes gets no header either.
        return data.get(groupPosition).getMode().size() == 0 ? 0 : data.get(groupPosition).getMode().size() + 1;

    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return unique value in the data set.
        return groupPosition;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return unique value in the data set.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // The first child of each group is the header row.
        if (childPosition == 0) {
            // View type 1 makes onCreateChildViewHolder inflate the header layout; type 0 inflates
            // a mode row.
            return 1;
        }
        return 0;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group_item, parent, false);
        return new MyGroupViewHolder(v);

    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.header_view_modes, parent, false);
            return new HeaderChildViewHolder(view);
        } else {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_mode, parent, false);
            return new ItemChildViewHolder(v);
        }
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // An empty area, or one equal to "bl@nk" in any letter case, shows the no_billing_area
        // string instead.
        if (!TextUtils.isEmpty(data.get(groupPosition).getArea()) &&
                !data.get(groupPosition).getArea().equalsIgnoreCase("bl@nk"))
            holder.mTextView.setText(data.get(groupPosition).getArea());
        else
            holder.mTextView.setText(context.getString(R.string.no_billing_area));
        // mark as clickable
        holder.itemView.setClickable(true);
        // The library sets these flags. The indicator is updated only when the state is marked as
        // updated, and it animates only when the expanded state itself changed.
        final int expandState = holder.getExpandStateFlags();
        // check is it need to rebind views
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            final boolean isExpanded;
            final boolean animateIndicator = ((expandState & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);
            isExpanded = (expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
            holder.mIndicator.setExpandedState(isExpanded, animateIndicator);
        }

    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder ViewHolder, int groupPosition, final int childPosition, int viewType) {
        // Header holders are not bound here, so the header shows only its layout's own content.
        if (ViewHolder instanceof ItemChildViewHolder) {
            ItemChildViewHolder holder = (ItemChildViewHolder) ViewHolder;
            // Subtracting one skips the header; child 1 shows mode 0.
            holder.mode.setText(data.get(groupPosition).getMode().get(childPosition - 1).getMode());
            String amount = Utility.format_amount_in_cur(data.get(groupPosition).getMode().get(childPosition - 1).getAmount().floatValue());
            holder.amount.setText(amount);
            holder.no_of_people.setText(NumberFormat.getInstance().format(data.get(groupPosition).getMode().get(childPosition - 1).getCount()));
            // The last child index equals the mode count; for example, with 3 modes child 3 shows
            // the third mode and the totals block.
            if (childPosition == data.get(groupPosition).getMode().size()) {
                ModeTotal modeTotal = data.get(groupPosition).getModeTotal();

                holder.tv_paid_label.setText(context.getString(R.string.paid));
                holder.tv_disc_label.setText(context.getString(R.string.discount));
                holder.tv_total_label.setText(context.getString(R.string.total));
                holder.tv_total_count_label.setText(context.getString(R.string.no_of_people));

                holder.tv_paid_amt.setText(Utility.format_amount_in_cur(modeTotal.getTotalPaid().floatValue()));
                holder.tv_disc_amt.setText(Utility.format_amount_in_cur(modeTotal.getTotalDiscount().floatValue()));
                holder.tv_total_amt.setText(Utility.format_amount_in_cur(modeTotal.getTotalPayments().floatValue()));
                holder.tv_total_count.setText(NumberFormat.getInstance().format(modeTotal.getTotalCount()));

                holder.ll_total.setVisibility(View.VISIBLE);
            } else {
                // Holders are recycled, so rows other than the last must hide a totals block that
                // a previous bind may have shown.
                holder.ll_total.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanding or collapsing is allowed only while the group view is enabled and clickable;
     * onBindGroupViewHolder sets clickable on every bind.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // check is enabled
        if (!(holder.itemView.isEnabled() && holder.itemView.isClickable())) {
            return false;
        } else
            return true;
    }

    /**
     * Adds the expand or collapse indicator to the shared container and text lookups.
     */
    public static class MyGroupViewHolder extends MyBaseViewHolder {
        ExpandableItemIndicator mIndicator;

        MyGroupViewHolder(View v) {
            super(v);

            mIndicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
        }
    }

    private static class MyChildViewHolder extends MyBaseViewHolder {

        public MyChildViewHolder(View v) {
            super(v);
        }
    }

    class HeaderChildViewHolder extends RecyclerView.ViewHolder  {
        public TextView headerTitle;

        HeaderChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * ItemChild viewHolder.
     */
    class ItemChildViewHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run after the super constructor has set itemView, so the lookups see
         * the inflated row.
         */
        TextView mode = itemView.findViewById(R.id.tv_each_mode);
        TextView amount = itemView.findViewById(R.id.tv_each_amt);
        TextView no_of_people = itemView.findViewById(R.id.tv_no_people);
        LinearLayout ll_total, view_paid, view_discount, view_total, view_total_count;
        TextView tv_total_count_label, tv_total_count, tv_paid_label, tv_paid_amt, tv_disc_label, tv_disc_amt,
                tv_total_label, tv_total_amt;

        ItemChildViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_total = itemView.findViewById(R.id.ll_total);
            view_paid = itemView.findViewById(R.id.view_paid);
            view_discount = itemView.findViewById(R.id.view_discount);
            view_total = itemView.findViewById(R.id.view_total);
            view_total_count = itemView.findViewById(R.id.view_count_total);

            // The four included blocks reuse the tv_category and tv_amt ids, so each lookup is
            // scoped to its own container.
            tv_total_count_label = view_total_count.findViewById(R.id.tv_category);
            tv_total_count = view_total_count.findViewById(R.id.tv_amt);
            tv_paid_label = view_paid.findViewById(R.id.tv_category);
            tv_paid_amt = view_paid.findViewById(R.id.tv_amt);
            tv_disc_label = view_discount.findViewById(R.id.tv_category);
            tv_disc_amt = view_discount.findViewById(R.id.tv_amt);
            tv_total_label = view_total.findViewById(R.id.tv_category);
            tv_total_amt = view_total.findViewById(R.id.tv_amt);

            // Starts hidden; only the last mode row of a group makes it visible.
            ll_total.setVisibility(View.GONE);
        }

    }

/**
 * Looks up the container and android.R.id.text1 views; a layout without those ids leaves the
 * matching field null.
 */
abstract static class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
    FrameLayout mContainer;
    TextView mTextView;

    MyBaseViewHolder(View v) {
        super(v);
        mContainer = v.findViewById(R.id.container);
        mTextView = v.findViewById(android.R.id.text1);
    }
}

    private interface Expandable extends ExpandableItemConstants {
    }
}
