/*
 * RecyclerView adapter that draws the premium plan cards for BuyPremiumActivity. Two entry names
 * act as markers: "Sales_last_row" becomes an add-ons heading and "currentPlan" a "Current Plan"
 * heading, each with blank prices and the divider hidden. Any other entry shows its name and two
 * prices prefixed by the currency symbol. Each bind also shows or hides the description and
 * colours the card with a highlight and white text when the entry is selected, or white with black
 * text when it is not.
 */
package com.welvovan.paper.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.AllPlan;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.MyViewHolder> {

    private final List<AllPlan.InnerPlan> mList;
    /**
     * Typed to the concrete screen, though here it is only used to read a string resource.
     */
    private final BuyPremiumActivity activity;

    public PlanAdapter(BuyPremiumActivity activity, List<AllPlan.InnerPlan> mList) {
        this.activity = activity;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_premium_plan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AllPlan.InnerPlan innerPlan = mList.get(position);

        // equals is called on the name, so each entry needs a non-null name.
        if (innerPlan.getName().equals("Sales_last_row")) {
            holder.tv_planName.setText(activity.getString(R.string.addOns));
            holder.tv_actul.setText("");
            holder.tv_price.setText("");
            // Marker rows blank both prices so a recycled holder does not keep a previous plan's
            // amounts.
            holder.line.setVisibility(View.GONE);
        } else if (innerPlan.getName().equals("currentPlan")) {
            holder.tv_planName.setText("Current Plan");
            holder.tv_actul.setText("");
            holder.tv_price.setText("");
            holder.line.setVisibility(View.GONE);
        } else {
            holder.tv_planName.setText(innerPlan.getName());
            // v1 is built from getPrice and goes into tv_actul, while v2 is built from
            // getActual_price and goes into tv_price; keep this pairing in step with the layout.
            String v1 = Utility.getCurrencySymbol() + " " + Utility.format_amount(innerPlan.getPrice());
            String v2 = Utility.getCurrencySymbol() + " " + Utility.format_amount(innerPlan.getActual_price());
            holder.tv_actul.setText(v1);
            holder.tv_price.setText(v2);
            // Set back to visible, since a recycled holder may come from a marker row that hid the
            // divider.
            holder.line.setVisibility(View.VISIBLE);
        }
        // A null or empty description collapses its line with GONE.
        if (innerPlan.getDescription() != null && !innerPlan.getDescription().isEmpty()) {
            holder.tv_plan_description.setText(innerPlan.getDescription());
            holder.tv_plan_description.setVisibility(View.VISIBLE);
        } else
            holder.tv_plan_description.setVisibility(View.GONE);
        // Every colour is set in both branches, because holders are reused across selected and
        // unselected entries.
        if (innerPlan.isSelected()) {
            holder.cardview.setCardBackgroundColor(Color.parseColor("#f7941e"));
            holder.tv_planName.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_actul.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_price.setTextColor(Color.parseColor("#ffffff"));
            holder.line.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_plan_description.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.cardview.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_planName.setTextColor(Color.parseColor("#000000"));
            holder.tv_actul.setTextColor(Color.parseColor("#000000"));
            holder.tv_price.setTextColor(Color.parseColor("#000000"));
            holder.tv_plan_description.setTextColor(Color.parseColor("#000000"));
            holder.line.setBackgroundColor(Color.parseColor("#000000"));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter, and each view is looked up once per
     * created holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_planName;
        private final TextView tv_actul;
        private final TextView tv_price;
        private final View line;
        private final CardView cardview;
        private final TextView tv_plan_description;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_planName = itemView.findViewById(R.id.tv_planName);
            tv_actul = itemView.findViewById(R.id.tv_actul);
            tv_price = itemView.findViewById(R.id.tv_price);
            line = itemView.findViewById(R.id.line);
            tv_plan_description = itemView.findViewById(R.id.tv_plan_description);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }
}
