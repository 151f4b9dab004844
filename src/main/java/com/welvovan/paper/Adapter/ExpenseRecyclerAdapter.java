/*
 * Fills a ListView of expenses in which some entries are date header rows and the rest are expense
 * rows. getItemViewType reads each entry's isHeader flag, and getView inflates the matching
 * layout, fills it and wires its clicks. A tap on delete passes the expense id to the OnDelete
 * callback, a tap on the row opens ExpenseDetailActivity with the expense fields as extras, and a
 * tap on the photo opens ImageDialog. The constructor keeps the caller's list as the same object,
 * so clearList empties that list too before the view refreshes.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovan.paper.Dialog.ImageDialog;
import com.welvovan.paper.NewsPaper.ExpenseDetailActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.ExpenseIndex.ExpenseServer;
import com.cyrovia.common.util.TextDrawable;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ExpenseRecyclerAdapter extends BaseAdapter {
    /**
     * The empty list is replaced in the constructor by the caller's list, which is stored as the
     * same object and not copied.
     */
    private List<ExpenseServer> ExpenseServerList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * May be null; delete taps then do nothing.
     */
    private OnDelete callback;
    /**
     * Supplies the inflater and is the context for starting the detail screen and showing the
     * image dialog.
     */
    private Activity activity;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public ExpenseRecyclerAdapter(Activity activity, OnDelete callback, List<ExpenseServer> ExpenseServerList) {
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.callback = callback;
        this.ExpenseServerList = ExpenseServerList;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to an expense row instead of reading out of range.
        if (position < ExpenseServerList.size())
            return (ExpenseServerList.get(position).isHeader() ? TYPE_SEPARATOR : TYPE_ITEM);
        else
            return TYPE_ITEM;
    }

    public interface OnDelete {
        void onDelete(int id);
    }

    @Override
    public int getCount() {
        return ExpenseServerList.size();
    }

    @Override
    public ExpenseServer getItem(int i) {
        return ExpenseServerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever entries are added or removed
        // before a row.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Matches TYPE_ITEM and TYPE_SEPARATOR, so the ListView keeps header and expense views in
        // separate recycling pools.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;


        int rowType = getItemViewType(position);
        // A fresh holder and row view are made on each call and convertView is not read, so only
        // the fields for the inflated row kind are set.
        final MyViewHolder finalHolder = new MyViewHolder();
        switch (rowType) {
            case TYPE_ITEM:
                // Inflated against parent to get its layout params but not attached, since the
                // ListView adds the returned view itself.
                view = mInflater.inflate(R.layout.item_expense, parent, false);

                finalHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                finalHolder.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                finalHolder.tv_item = (TextView) view.findViewById(R.id.tv_item);

                finalHolder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                finalHolder.iv_img = (CircularImageView) view.findViewById(R.id.iv_img);

                finalHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

                break;
            case TYPE_SEPARATOR:
                view = mInflater.inflate(R.layout.list_item_header_group, null);
                finalHolder.textView = (TextView) view.findViewById(R.id.ListHeader);
                break;
        }

        if (rowType == TYPE_ITEM) {
            final ExpenseServer expenseServer = ExpenseServerList.get(position);
            final String item = expenseServer.getCategory();
            finalHolder.tv_item.setText(item);

            // The amount becomes a string that is parsed back to a double for currency formatting,
            // and the same string is sent to the detail screen.
            final String amount = expenseServer.getAmount().toString();
            finalHolder.tv_amount.setText(Utility.format_amount_in_cur(Double.valueOf(amount)));

            final String comment = expenseServer.getComment();
            // A null or empty comment hides the comment line with GONE, so it takes no space in
            // the row.
            if (comment != null && !comment.isEmpty()) {
                finalHolder.tv_comment.setText(comment);
                finalHolder.tv_comment.setVisibility(View.VISIBLE);
            }
            else
                finalHolder.tv_comment.setVisibility(View.GONE);

            final String image_url = expenseServer.getImageUrl();

            // Both listeners capture this row's expense in final locals, so a tap acts on the
            // expense bound at this position.
            finalHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onDelete(expenseServer.getId());
                    }
                }
            });

            finalHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The detail screen reads these values back by the same extra keys.
                    Intent intent = new Intent(activity, ExpenseDetailActivity.class);
                    intent.putExtra("category", item);
                    intent.putExtra("amount", amount);
                    intent.putExtra("comment", comment);
                    intent.putExtra("image_url", image_url);
                    intent.putExtra("id", expenseServer.getId());
                    intent.putExtra("date", expenseServer.getDate());
                    activity.startActivity(intent);

                }
            });

            // Without an image URL the icon is a text drawable built from the category name, and
            // no photo click listener is set.
            if (TextUtils.isEmpty(image_url)) {
                TextDrawable textDrawable = Utility.getIconResourceForName(item);
                finalHolder.iv_img.setImageDrawable(textDrawable);
            } else {


                // Try the cached image first, fall back to the network on a miss
                Picasso.get().load(image_url)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(finalHolder.iv_img, new Callback() {
                    // The cached copy is already shown, so nothing else is needed.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // This second load has no OFFLINE policy, so Picasso may fetch the image
                        // from the network after a cache miss.
                        Picasso.get().load(image_url)
                                .into(finalHolder.iv_img);
                    }


                });


                // Only rows that have a photo open the full image dialog when tapped.
                finalHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageDialog.show(activity, image_url);
                    }
                });
            }


        } else if (rowType == TYPE_SEPARATOR) {
            String showTime = "";

            ExpenseServer expenseServer = ExpenseServerList.get(position);
            // Header rows show the entry's date, converted from its stored database form into the
            // UI format.
            DateGeneral dateGeneral = DateGeneral.getDateFromDbDateTime(expenseServer.getDate());
            try {
                showTime = dateGeneral.format_date_ui();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // An empty result is replaced by a fixed placeholder label, so a header is never
            // blank.
            showTime = (showTime.equals("")
                    ? "01-JAN-2001"
                    : showTime
            );
            finalHolder.textView.setText(showTime);
        }
        return view;
    }

    /**
     * Clears the list passed to the constructor, then tells the ListView to redraw with zero rows.
     */
    public void clearList() {
        ExpenseServerList.clear();
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views: header rows set only textView, and expense rows set the other fields.
     */
    class MyViewHolder {
        TextView textView;
        TextView tv_item, tv_amount;
        CircularImageView iv_img;
        TextView tv_comment;
        ImageView iv_delete;
        LinearLayout ll_main;
    }
}
