/*
 * Lists commission entries in a RecyclerView, one row per element of the list given to the
 * constructor, with each name prefixed by "* " and each value suffixed with "%". The adapter keeps
 * that list reference, so getItemCount reports its current size. Each row's text views are looked
 * up once when the holder is created.
 */
package com.welvovan.paper.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.SuiteCommission;

import java.util.List;

public class SuiteAdapter extends RecyclerView.Adapter<SuiteAdapter.HomeHolder> {

    private final List<SuiteCommission.Data.data.suite_commissions> commissions;

    public SuiteAdapter(List<SuiteCommission.Data.data.suite_commissions> commissions) {
        this.commissions = commissions;
    }

    @Override
    public SuiteAdapter.HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suite, parent, false);
        return new SuiteAdapter.HomeHolder(v);
    }

    @Override
    public void onBindViewHolder(SuiteAdapter.HomeHolder holder, int position) {
        // String concatenation: a name "Daily" with value 5 gives "* Daily" and "5%", and a null
        // name gives "* null".
        String name ="* "+commissions.get(position).getName();
        String value = commissions.get(position).getValue()+"%";

        holder.textName.setText(name);
        holder.textValue.setText(value);
    }

    @Override
    public int getItemCount() {
        return commissions.size();
    }


    /**
     * Finds the name and value views once per row view, so rebinding only sets text.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {
        TextView textName ;
        TextView textValue ;


        HomeHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.textName);
            textValue = (TextView) itemView.findViewById(R.id.textValue);
        }
    }
}
