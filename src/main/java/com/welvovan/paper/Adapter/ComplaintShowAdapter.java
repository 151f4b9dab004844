/*
 * Shows the comments on a complaint in a RecyclerView, each with message, a date line shown only
 * at the first comment of each day, the time and an optional author line, followed by a
 * progress-bar footer row while it is enabled. It keeps a single list, the caller's own, which
 * addAll appends to, and it offers no filtering.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetComplaintCommentResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ComplaintShowAdapter extends RecyclerView.Adapter<ComplaintShowAdapter.MyViewHolder> implements Filterable {

    private List<GetComplaintCommentResponse.Comments> arrayListBigger;
    private Activity activity;
    private boolean isShowFooter = true;

    public ComplaintShowAdapter(Activity activity, List<GetComplaintCommentResponse.Comments> arrayListBigger) {
        this.activity = activity;
        this.arrayListBigger = arrayListBigger;

    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position just past the last comment, so with 3 comments it is position
        // 3.
        if (position == arrayListBigger.size()) {

            return 1;
        }

        return 0;
    }


    /**
     * Guarded so the footer's removal or insertion at index size is announced only on a real
     * change.
     */
    public void stopFooter() {
        if (isShowFooter) {
            isShowFooter = false;
            notifyItemRemoved(arrayListBigger.size());
        }
    }

    public void showFooter() {
        if (!isShowFooter) {
            isShowFooter = true;
            notifyItemInserted(arrayListBigger.size());
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            return new MyViewHolder(row);
        }

        // The footer holder has no child views, so its fields are all null and onBindViewHolder
        // skips that position.
        ProgressBar v1 = new ProgressBar(parent.getContext());
        return new MyViewHolder(v1);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (position != arrayListBigger.size()) {
            holder.tv_cmessage.setText(arrayListBigger.get(position).getComments());

            // created_at is split on spaces: the first part is the day compared with the previous
            // comment and parsed for the date line, and the second part is shown as the time as it
            // stands.
            if (position > 0 && arrayListBigger.get(position - 1).getCreated_at().split(" ")[0].equalsIgnoreCase(arrayListBigger.get(position).getCreated_at().split(" ")[0])) {
                holder.tv_date.setVisibility(View.GONE);
                holder.viewTop.setVisibility(View.GONE);
            } else {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.viewTop.setVisibility(View.VISIBLE);
            }

            DateGeneral dateGeneral = new DateGeneral();
            dateGeneral.setFromDbDate(arrayListBigger.get(position).getCreated_at().split(" ")[0]);
            try {
                holder.tv_date.setText(dateGeneral.format_date_ui());
                holder.tv_time.setText(arrayListBigger.get(position).getCreated_at().split(" ")[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Comments with no user name hide the author line so a recycled row does not keep an
            // earlier name.
            if (arrayListBigger.get(position).getUser_name() != null && !arrayListBigger.get(position).getUser_name().isEmpty()) {
                holder.tv_by.setText("By " + arrayListBigger.get(position).getUser_name());
                holder.tv_by.setVisibility(View.VISIBLE);
            } else {
                holder.tv_by.setVisibility(View.GONE);
            }


        }


    }


    /**
     * Swaps in a new empty list, so the caller's list is no longer the one shown or appended to.
     */
    public void clearList() {
        arrayListBigger = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return null;
    }


    @Override
    public int getItemCount() {

        if (isShowFooter) {
            return arrayListBigger.size() + 1;
        } else {
            return arrayListBigger.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_date;
        private final TextView tv_cmessage;
        private final RelativeLayout rl_main;
        private final View viewTop;
        private final TextView tv_time;
        private final TextView tv_by;

        MyViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_cmessage = view.findViewById(R.id.tv_cmessage);
            rl_main = view.findViewById(R.id.rl_main);
            viewTop = view.findViewById(R.id.viewTop);
            tv_time = view.findViewById(R.id.tv_time);
            tv_by = view.findViewById(R.id.tv_by);
        }
    }


    /**
     * Appends to the list passed at construction, so the caller's list grows too.
     */
    public void addAll(List<GetComplaintCommentResponse.Comments> data) {
        arrayListBigger.addAll(data);
        notifyDataSetChanged();
    }
}
