/*
 * Supplies the rows of a navigation drawer list, built from the menu entries added through
 * addMenu. Each getView call inflates a fresh row and styles it by its title. The "your plan" row
 * shows plan status from Utility.getPremuim together with the stored plan end date. The profile
 * row shows a shared progress percentage, and the reports row shows a badge when no plan end date
 * is stored. The plan row's action button either opens BuyPremiumActivity with a "From" extra, or
 * fetches a renewal payment link over Retrofit and opens it with ACTION_VIEW.
 */
package com.welvovan.paper.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.RenewalPaymentResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Response;

public class DrawerListAdapter extends BaseAdapter {

    /**
     * Rows in the order addMenu appended them; every position given to getView or getMenu indexes
     * into this list.
     */
    private ArrayList<DrawerItem> list = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Captured once at construction and used here only to call format_date_ui_from_db, which turns
     * the stored plan end date into display text.
     */
    private DateGeneral RecordTimeDateGennral = DateGeneral.getDateTimeFromCal(Calendar.getInstance(Locale.US));
    /**
     * Read once in the constructor, so the plan row keeps showing this value until a new adapter
     * is built, even if the stored "plan_end_date" changes.
     */
    private String planDate;

    public DrawerListAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        planDate = SharedPreferencesManager.getSharedString(activity, "plan_end_date");
    }

    /**
     * Appends a row and calls notifyDataSetChanged so the drawer redraws with the new count.
     */
    public void addMenu(String menu, int icon, String subtitle) {
        list.add(new DrawerItem(menu, icon,subtitle));
        notifyDataSetChanged();
    }

    /**
     * Lets callers map a clicked position back to its title; a position outside 0..getCount()-1
     * throws IndexOutOfBoundsException.
     */
    public String getMenu(int position) {
        return list.get(position).getMenu();
    }

    @Override
    public int getCount() {
        return list.size();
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
     * View references for one row; a new Holder is made on each getView call and is captured by
     * the button's click listener.
     */
    class Holder {
        TextView tv_title, tv_sub_title, tv_sub_subtitle;
        ImageView im_icon, iv_premuim;
        LinearLayout main_view;
        TextView tv_percent;
        ProgressBar pbProcessing;
        TextView tv_get;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default visibilities and texts.
        final Holder holder = new Holder();
        convertView = inflater.inflate(R.layout.drawer_item, null);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
        holder.iv_premuim = (ImageView) convertView.findViewById(R.id.iv_premuim);
        holder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
        holder.tv_sub_subtitle = (TextView) convertView.findViewById(R.id.tv_sub_subtitle);
        holder.main_view = (LinearLayout) convertView.findViewById(R.id.main_view);
        holder.tv_percent = convertView.findViewById(R.id.tv_percent);
        holder.pbProcessing = convertView.findViewById(R.id.pbProcessing);
        holder.tv_get = convertView.findViewById(R.id.tv_get);

        holder.tv_title.setText(list.get(position).getMenu());
        // Only the row whose title exactly equals the your_plan string gets plan details and the
        // tinted background; every other row hides the subtitle, the sub-subtitle and the button.
        if (list.get(position).getMenu().compareTo(activity.getString(R.string.your_plan)) == 0)   {
            // Index 0 is read as the plan status, index 1 as the sub-subtitle text and index 2 as
            // a number; an array shorter than three hides the sub-subtitle and the button.
            String premuim[] = Utility.getPremuim(activity);
            holder.tv_sub_subtitle.setVisibility(View.VISIBLE);
            holder.tv_sub_title.setVisibility(View.VISIBLE);

            if(premuim.length >= 3)
            {
                if (!(premuim[0] == null) && !(premuim[0].isEmpty())) {
                    // For the PREMIUM status the subtitle reads "<status> till <formatted plan
                    // date>"; if the date fails to parse, the trace is printed and the subtitle
                    // keeps its layout text.
                    if (premuim[0].equalsIgnoreCase(activity.getString(R.string.PREMIUM))) {
                        if (!(planDate == null) && !(planDate.isEmpty())) {
                            try {
                                holder.tv_sub_title.setText(premuim[0] + " " + activity.getString(R.string.till)+" "+RecordTimeDateGennral.format_date_ui_from_db(planDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.tv_sub_title.setText(premuim[0]);
                        }
                    } else if (premuim[0].equalsIgnoreCase(activity.getString(R.string.PREMIUMEXPIRED))) {
                        if (!(planDate == null) && !(planDate.isEmpty())) {
                            try {
                                holder.tv_sub_title.setText(premuim[0] + " " + activity.getString(R.string.on)+" "+RecordTimeDateGennral.format_date_ui_from_db(planDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.tv_sub_title.setText(premuim[0]);
                        }
                    }

                    // Role "9" hides the button whatever the status; these checks use literal
                    // "PREMIUM" and "DEMO" rather than the string resources above.
                    if (SharedPreferencesManager.getRole().equalsIgnoreCase("9"))
                        holder.tv_get.setVisibility(View.GONE);
                    else if (premuim[0].equalsIgnoreCase("PREMIUM")) {
                        holder.tv_get.setVisibility(View.VISIBLE);
                        // For example, an index-2 value of "15" shows renewNow, while "30" or an
                        // empty value shows getAddOn; a non-numeric value makes parseInt throw
                        // NumberFormatException out of getView.
                        if (!(premuim[2] == null) && !(premuim[2].isEmpty()) && Integer.parseInt(premuim[2]) < 21)
                            holder.tv_get.setText(activity.getString(R.string.renewNow));
                        else
                            holder.tv_get.setText(activity.getString(R.string.getAddOn));
                    } else if (premuim[0].equalsIgnoreCase("DEMO")) {
                        holder.tv_get.setVisibility(View.VISIBLE);
                        holder.tv_get.setText(activity.getString(R.string.getPremium));
                        holder.tv_sub_title.setVisibility(View.GONE);
                    } else {
                        holder.tv_get.setVisibility(View.GONE);
                    }
                }else
                    holder.tv_get.setVisibility(View.GONE);

                // The sub-subtitle is shown only when index 1 holds text.
                if (!(premuim[1] == null) && !(premuim[1].isEmpty())) {
                    holder.tv_sub_subtitle.setText(premuim[1]);
                    holder.tv_sub_subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_sub_subtitle.setVisibility(View.GONE);
                }
            }else{
                holder.tv_sub_subtitle.setVisibility(View.GONE);
                holder.tv_get.setVisibility(View.GONE);
            }
            holder.tv_sub_title.setTypeface(null, Typeface.BOLD);
            holder.main_view.setBackgroundColor(Color.parseColor("#FCF7F6"));
        }else {
            holder.tv_sub_title.setVisibility(View.GONE);
            holder.tv_sub_subtitle.setVisibility(View.GONE);
            holder.tv_get.setVisibility(View.GONE);
            holder.main_view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Compares the title just set from the list, so this branch follows the menu string and
        // not the position.
        if (holder.tv_title.getText().equals(activity.getString(R.string.profile))) {
            // progressBarCount is a static shared value; for example 40 shows "40%" and sets the
            // bar to 40, while 0 hides both the label and the bar.
            if(SharedPreferencesManager.progressBarCount != 0) {
                holder.tv_percent.setText(SharedPreferencesManager.progressBarCount + "%");
                holder.tv_percent.setVisibility(View.VISIBLE);
                holder.pbProcessing.setVisibility(View.VISIBLE);
                holder.pbProcessing.setProgress(SharedPreferencesManager.progressBarCount);
            }
            else{
                holder.tv_percent.setVisibility(View.GONE);
                holder.pbProcessing.setVisibility(View.GONE);
            }
            holder.iv_premuim.setVisibility(View.GONE);
        } else if (holder.tv_title.getText().equals(activity.getString(R.string.reports))){
            // Rereads the stored date on each bind, unlike planDate; the badge shows only when no
            // end date is stored.
            String planDateIsVal = SharedPreferencesManager.getSharedString(activity, "plan_end_date");
            if(!(planDateIsVal == null) && !(planDateIsVal.isEmpty()))
                holder.iv_premuim.setVisibility(View.GONE);
            else
                holder.iv_premuim.setVisibility(View.VISIBLE);

            holder.tv_percent.setVisibility(View.GONE);
            holder.pbProcessing.setVisibility(View.GONE);

        }
        else{
            holder.tv_percent.setVisibility(View.GONE);
            holder.pbProcessing.setVisibility(View.GONE);
            holder.iv_premuim.setVisibility(View.GONE);
        }
        // The icon is the drawable resource id passed to addMenu for this row.
        holder.im_icon.setImageDrawable(activity.getResources().getDrawable(list.get(position).getIcon()));
        // The listener reads the button's text when clicked, so whichever label was set above
        // decides the action.
        holder.tv_get.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // The add-on label opens the purchase screen with From = 1.
                if (holder.tv_get.getText().toString().equalsIgnoreCase(activity.getString(R.string.getAddOn))) {
                    Intent intent = new Intent(activity, BuyPremiumActivity.class);
                    intent.putExtra("From", 1);
                    activity.startActivity(intent);
                } else if (holder.tv_get.getText().toString().equalsIgnoreCase(activity.getString(R.string.renewNow))) {
                    // The renew label requests a payment link asynchronously; the result is
                    // handled in the Retrofit callback, not here.
                    GetRequest getRequest = new GetRequest(0);
                    UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json");
                    retrofit2.Call<RenewalPaymentResponse> call = userListInterface.FetchRenewalPaymentLink(getRequest);
                    call.enqueue(new Callback<RenewalPaymentResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<RenewalPaymentResponse> call, Response<RenewalPaymentResponse> response) {
                            if (response.isSuccessful())
                            {
                                // The browser opens only for status code 1 with a non-empty link,
                                // and Profile_Api_Hit is set true first; other status codes and
                                // unsuccessful responses do nothing visible.
                                if (response != null && response.body() != null && response.body().getStatus_code() == 1) {
                                    String link = response.body().getData().getPayment_link();
                                    if (!(link==null) && !link.isEmpty()) {
                                        Utility.Profile_Api_Hit = true;
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(link));
                                        activity.startActivity(intent);
                                    } else
                                        Toast.makeText(activity, "Link not found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        @Override
                        public void onFailure(retrofit2.Call<RenewalPaymentResponse> call, Throwable t) {
                            // Network and JSON parsing failures are only logged, with no message
                            // shown to the user.
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                Log.d("Exception", "Exception");
                            }
                        }
                    });

                } else {
                    // Any other label, such as getPremium, opens the purchase screen with From =
                    // 0.
                    Intent intent = new Intent(activity, BuyPremiumActivity.class);
                    intent.putExtra("From", 0);
                    activity.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @SuppressWarnings("WeakerAccess")
    private class  DrawerItem{
        private String menu;
        private int icon;
        private String subTitle;

        DrawerItem(String menu, int icon, String subtile){
            this.menu = menu;
            this.icon = icon;
            this.subTitle = subtile;
        }

        String getMenu() {
            return menu;
        }

        int getIcon() {
            return icon;
        }

        String getSubTitle() {
            return subTitle;
        }
    }
}
