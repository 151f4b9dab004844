/*
 * Lists complaints in a RecyclerView with an optional trailing progress-bar row, shows a date line
 * only where a complaint's day differs from the one above it, and opens a detail screen on tap.
 * Two lists are kept: arrayListBigger is what is displayed, and filterSTR rebuilds it from
 * menuItems, the full set. addAll feeds both, and clearList resets both. The footer occupies the
 * position just past the last complaint, so getItemViewType, getItemCount and onBindViewHolder all
 * test against arrayListBigger.size().
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewUI.ComplaintDetailActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.util.TextDrawable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.MyViewHolder> implements Filterable {

    /**
     * Displayed list; the constructor keeps the caller's list object itself, so filterSTR clearing
     * and refilling it changes the caller's list as well.
     */
    private List<GetComplaintsResponse.Complaints> arrayListBigger;
    /**
     * Full set of complaints copied at construction; filtering reads from it and never changes it.
     */
    private List<GetComplaintsResponse.Complaints> menuItems;
    private Activity activity;
    /**
     * While true, getItemCount adds one row for the progress-bar footer.
     */
    private boolean isShowFooter = true;

    public ComplaintAdapter(Activity activity, List<GetComplaintsResponse.Complaints> arrayListBigger) {
        this.activity = activity;
        this.arrayListBigger = arrayListBigger;
        this.menuItems = new ArrayList<GetComplaintsResponse.Complaints>();
        this.menuItems.addAll(arrayListBigger);

    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the size is the footer, so with 5 complaints position 5 is type 1.
        if (position == arrayListBigger.size()) {

            return 1;
        }

        return 0;
    }


    /**
     * The footer sits at index size, so its removal or insertion is announced there; the guards
     * keep repeated calls from sending extra notifications.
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
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint, parent, false);
            return new MyViewHolder(row);
        }

        // The footer holder wraps a bare ProgressBar, so every view field in it is null;
        // onBindViewHolder skips that position, so those fields are never used.
        ProgressBar v1 = new ProgressBar(parent.getContext());
        return new MyViewHolder(v1);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (position != arrayListBigger.size()) {
            holder.tvcname.setText("Name: " + arrayListBigger.get(position).getName());

            TextDrawable drawable = Utility.getIconResourceForName(arrayListBigger.get(position).getName());
            holder.list_item_icon.setImageDrawable(drawable);

            holder.tv_complaintNo.setText("Complaint No: " + arrayListBigger.get(position).getId());
            holder.tv_cmessage.setText("Complaint: " + arrayListBigger.get(position).getMessage());


            // Compares the text before the first space of each created-at value; when it matches
            // the previous item's, the date line and top divider are hidden, so only the first
            // complaint of each day shows them.
            if (position > 0 && arrayListBigger.get(position - 1).getCreatedAt().split(" ")[0].equalsIgnoreCase(arrayListBigger.get(position).getCreatedAt().split(" ")[0])) {
                holder.tv_date.setVisibility(View.GONE);
                holder.viewTop.setVisibility(View.GONE);
            } else {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.viewTop.setVisibility(View.VISIBLE);
            }

            DateGeneral dateGeneral = new DateGeneral();
            dateGeneral.setFromDbDate(arrayListBigger.get(position).getCreatedAt().split(" ")[0]);
            try {
                holder.tv_date.setText(dateGeneral.format_date_ui());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The tapped complaint is handed over through the static Utility.dat field before the
            // activity starts; the intent itself carries no extras.
            holder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ComplaintDetailActivity.class);
                    Utility.dat = arrayListBigger.get(position);
                    activity.startActivity(i);
                }
            });


        }


    }


    /**
     * Replaces both lists with new empty ones, detaching the caller's list; the footer state is
     * left as it was.
     */
    public void clearList() {
        arrayListBigger = new ArrayList<>();
        menuItems = new ArrayList<>();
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

        private final TextView tvcname;
        private final TextView tv_complaintNo;
        private final TextView tv_date;
        private final TextView tv_cmessage;
        private final RelativeLayout rl_main;
        private AppCompatImageView list_item_icon;
        private View viewTop;

        MyViewHolder(View view) {
            super(view);
            tvcname = view.findViewById(R.id.tv_cname);
            tv_complaintNo = view.findViewById(R.id.tv_complaintNo);
            tv_date = view.findViewById(R.id.tv_date);
            tv_cmessage = view.findViewById(R.id.tv_cmessage);
            rl_main = view.findViewById(R.id.rl_main);
            list_item_icon = view.findViewById(R.id.list_item_icon);
            viewTop = view.findViewById(R.id.viewTop);
        }
    }


    /**
     * Lowercases with the default locale; empty text restores every complaint. Otherwise a
     * complaint matches on name, plus customer number when that is non-empty, else email when that
     * is non-empty. For example, text "ab" keeps a complaint named Abel, and keeps one whose
     * customer number contains "ab" even if the name does not.
     */
    public void filterSTR(String text) {
        String charText = text.toLowerCase(Locale.getDefault());
        arrayListBigger.clear();
        if (charText.length() == 0) {
            arrayListBigger.addAll(menuItems);
        } else {
            for (GetComplaintsResponse.Complaints wp : menuItems) {
                if (wp.getCustomer_no() != null && !wp.getCustomer_no().isEmpty()) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getCustomer_no().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrayListBigger.add(wp);
                    }
                } else if (wp.getEmail() != null && !wp.getEmail().isEmpty()) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrayListBigger.add(wp);
                    }
                } else {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrayListBigger.add(wp);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the page to both lists so later filtering also sees it.
     */
    public void addAll(List<GetComplaintsResponse.Complaints> data) {
        arrayListBigger.addAll(data);
        menuItems.addAll(data);
        notifyDataSetChanged();
    }
}
