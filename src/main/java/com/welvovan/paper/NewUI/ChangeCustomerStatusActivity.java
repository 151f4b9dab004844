/*
 * Shows a month calendar for one customer or one product, marks the days the server reports as
 * holidays, and lets the user pick a day or a range to add or remove holidays, or flip the active
 * status. onCreate resolves the server id and loads the current month through getStatusDetails,
 * which replaces customerStatusResponseList and marks each returned date "Holiday". Taps and
 * swipes move firstDate, endDate and the flags isFirstSelect, isMultiSelect and isAddHoliday,
 * which the holiday and status buttons read when they open ShowBillOrPaymentDialog. Confirming
 * calls SetStatusupdate, and updateLastDate when the checkbox is ticked. After a successful update
 * the selection is cleared and the month is fetched again through monthChanged.
 */
package com.welvovan.paper.NewUI;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.ProductLocalServer;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CustomerStatusResponse;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTimeComparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeCustomerStatusActivity extends AppCompatActivity {

    private static final String TAG = "ChangeCustomerStatusAct";
    private CustomCalendarView calendarView;
    /**
     * Key of the int extra holding the local id. onCreate maps that id to the server id used in
     * every request.
     */
    private static String extra_tag = "EXTRA_CUSTOMER_ID";
    private Context mContext = this;
    private TextView tv_from_date, tv_to_date;
    /**
     * isFirstSelect is true after a first tap, while the second tap is awaited. isMultiSelect is
     * true once a range is complete, and the next tap then clears it. isAddHoliday picks whether
     * the holiday button sends status "0" (add) or "1" (remove).
     */
    private boolean isFirstSelect = false, isEndSelect = false, isMultiSelect = false, isAddHoliday = false;
    private Button btn_next;
    private ImageView ivBack;
    private TextView tvFromDay, tvFromMonth, tvToDay, tvToMonth, tvInactive, tvHoliday;
    /**
     * Holiday records from the latest fetch, each parsed by its start string as a yyyy-MM-dd day.
     * getStatusDetails clears it and then replaces it with the response body, and every selection
     * handler reads it to re-mark holidays.
     */
    private List<CustomerStatusResponse> customerStatusResponseList = new ArrayList<>();
    /**
     * After a range completes, the handlers store firstDate as the earlier end and endDate as the
     * later one, whichever order the days were picked in.
     */
    private Date firstDate;
    private Date endDate;
    /**
     * Number of (day, record) pairs in a swiped range whose dates match ignoring time. A day with
     * two records counts twice.
     */
    private int alreadyPresent = 0;
    private int serverId;
    /**
     * Sent as set_as_default. It is 1 for an active/inactive change and 0 for a holiday range, and
     * only a value of 1 makes a successful update relabel tvInactive.
     */
    private int setAsDefault = 0;
    private boolean isProductStatus = false;
    /**
     * Taken from the extras. It pre-ticks the dialog checkbox and shows the expiry row, which lets
     * a confirmed update also move the bill date.
     */
    private boolean cb_isChange;
    private String changeDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_customer_status);

        tvFromDay = findViewById(R.id.tv_from_day);
        tvFromMonth = findViewById(R.id.tv_from_month);
        tvToDay = findViewById(R.id.tv_to_day);
        tvToMonth = findViewById(R.id.tv_to_month);
        ivBack = findViewById(R.id.iv_back);
        tvInactive = findViewById(R.id.tv_inactive);
        tvHoliday = findViewById(R.id.tv_holiday);
        // getExtras() must return a bundle here, because every read below calls it directly.
        String startDate = getIntent().getExtras().getString("startDate");
        String endDateExtra = getIntent().getExtras().getString("endDate");
        cb_isChange = getIntent().getExtras().getBoolean("cb_isChange");
        changeDate = getIntent().getExtras().getString("changeDate");

        // With a startDate extra, the endDate extra must also parse, because it is read
        // unconditionally. The to-side then shows the "forever" label instead of a day. Without
        // startDate, both sides show today.
        if (startDate != null) {
            DateGeneral date = DateGeneral.getDateFromDbDateTime(startDate);
            this.firstDate = date.getDate();
            this.endDate = DateGeneral.getDateFromDbDateTime(endDateExtra).getDate();
            tvFromDay.setText(date.getDay() + "");
            tvFromMonth.setText(date.getMonthYear());
            tvToDay.setText(getString(R.string.forever));
            tvToMonth.setText("");
        } else {
            tvFromDay.setText(new DateGeneral(new Date()).getDay() + "");
            tvFromMonth.setText(new DateGeneral(new Date()).getMonthYear());
            tvToDay.setText(new DateGeneral(new Date()).getDay() + "");
            tvToMonth.setText(new DateGeneral(new Date()).getMonthYear());
        }


        // The local-to-server map must contain sid: a missing key returns null, and unboxing null
        // into the int field throws.
        int sid = getIntent().getExtras().getInt(extra_tag);
        isProductStatus = getIntent().getExtras().getBoolean("called_from");
        if (isProductStatus) {
            serverId = new ProductLocalServer().IDLocaltoServer(mContext).get(sid);
        } else {
            serverId = new CustomerLocalServer().IDLocaltoServer(mContext).get(sid);
        }

        Log.e(TAG, "onCreate: customerId - " + serverId);
        calendarView = findViewById(R.id.calendarView);
        calendarView.setShowOverflowDate(false);
        calendarView.setChangeCustomerStatus(true);
        tv_from_date = findViewById(R.id.from_date_prog);
        tv_to_date = findViewById(R.id.to_date_prog);
        btn_next = findViewById(R.id.btn_update);

        // The role is parsed as an int only when present and non-empty. Role "3" is the only one
        // that shows the holiday button below.
        if (SharedPreferencesManager.getRole() != null && !SharedPreferencesManager.getRole().isEmpty()) {
            calendarView.setRole(Integer.parseInt(SharedPreferencesManager.getRole()));
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (SharedPreferencesManager.getRole().equals("3")) {
            tvHoliday.setVisibility(View.VISIBLE);
        } else {
            tvHoliday.setVisibility(View.GONE);
        }

        // The day count shown in the dialog is the size of the list getDaysBetweenDates returns
        // from firstDate to the day after endDate. That is the same bounds pattern every range in
        // this class uses. Adding sends status "0" and removing sends "1".
        tvHoliday.setOnClickListener((view) -> {
            if (this.isAddHoliday) {
                ShowBillOrPaymentDialog(String.valueOf(serverId), getString(R.string.update_holiday), getString(R.string.add_holiday_msg), "0", firstDate, endDate, String.valueOf(Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(endDate)).size()));
            } else {
                ShowBillOrPaymentDialog(String.valueOf(serverId), getString(R.string.update_holiday), getString(R.string.remove_holiday_msg), "1", firstDate, endDate, String.valueOf(Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(endDate)).size()));
            }
        });

        // A status of 1 means currently active, so the button offers to mark inactive. Any other
        // value offers to mark active.
        if (isProductStatus) {
            if (Utility.getProductStatus(serverId) == 1) {
                tvInactive.setText(R.string.lable_mark_inactive);
            } else {
                tvInactive.setText(R.string.label_mark_active);
            }
        } else {
            if (Utility.getCustomerStatus(Utility.getLocalIdCus(serverId)) == 1) {
                tvInactive.setText(R.string.lable_mark_inactive);
            } else {
                tvInactive.setText(R.string.label_mark_active);
            }
        }

        // Both date arguments are firstDate, and holidays "-1" tells the dialog to hide the range
        // fields and to set setAsDefault to 1. The new status is the opposite of the current one:
        // "0" deactivates and "1" activates.
        tvInactive.setOnClickListener((view) -> {
            if (isProductStatus) {
                if (Utility.getProductStatus(serverId) == 1) {
                    ShowBillOrPaymentDialog(String.valueOf(serverId), getString(R.string.lable_mark_inactive), getString(R.string.inactive_cus_msg), "0", firstDate, firstDate, "-1");
                } else {
                    ShowBillOrPaymentDialog(String.valueOf(serverId), getString(R.string.label_mark_active), getString(R.string.active_cus_msg), "1", firstDate, firstDate, "-1");
                }
            } else {
                if (Utility.getCustomerStatus(Utility.getLocalIdCus(serverId)) == 1) {
                    ShowBillOrPaymentDialog(String.valueOf(serverId), getString(R.string.lable_mark_inactive), getString(R.string.inactive_cus_msg), "0", firstDate, firstDate, "-1");
                } else {
                    ShowBillOrPaymentDialog(String.valueOf(serverId), getString(R.string.label_mark_active), getString(R.string.active_cus_msg), "1", firstDate, firstDate, "-1");
                }
            }
        });

        ivBack.setOnClickListener(view -> onBackPressed());
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, List<String> events) {
                // The second tap completes a range, ordered whichever way it was tapped. For
                // example, a first tap on the 10th and a second on the 7th builds the list from
                // the 7th up to the day after the 10th, so firstDate becomes the 7th and endDate
                // the 10th.
                if (isFirstSelect) {
                    try {
                        isFirstSelect = false;
                        isMultiSelect = true;
                        List<Date> dateList = null;
                        if (date.before(firstDate)) {
                            dateList = Utility.getDaysBetweenDates(date, Utility.incrementDateByOne(firstDate));
                        } else {
                            dateList = Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(date));
                        }
                        // A range of more than one day wipes all marks and redraws them. That call
                        // also resets the flags, which is why isMultiSelect is set true again
                        // after the try block.
                        if (dateList.size() > 1) {
                            clearSelectionFromEndDate();
                        }
                        for (int j = 0; j < dateList.size(); j++) {
                            calendarView.markSelectedDay(dateList.get(j));
                            if (customerStatusResponseList != null) {
                                for (int i = 0; i < customerStatusResponseList.size(); i++) {
                                    CustomerStatusResponse model = customerStatusResponseList.get(i);
                                    if (DateGeneral.getDateFromDbDateTime(model.getStart()).equal(new DateGeneral(dateList.get(j)))) {
                                        calendarView.whenHolidaySelected(stringToDate(model.getStart()), "Holiday");
                                    }
                                }
                            }
                        }

                        isEndSelect = true;
                        endDate = date;
                        if (dateList.size() > 0) {
                            firstDate = dateList.get(0);
                            endDate = dateList.get(dateList.size() - 1);
                            // isAddHoliday becomes true as soon as one day has no record. The
                            // match uses contains, so it depends on CustomerStatusResponse's
                            // equality against a record built from the day's db string. Three days
                            // with two holidays therefore offer adding.
                            for (Date date1 : dateList) {
                                DateGeneral date2 = new DateGeneral(date1);
                                if (!customerStatusResponseList.contains(new CustomerStatusResponse(date2.format_date_db()))) {
                                    isAddHoliday = true;
                                    break;
                                } else {
                                    isAddHoliday = false;
                                }
                            }
                            if (!isAddHoliday) {
                                isAddHoliday = false;
                                tvHoliday.setText(getString(R.string.removeHolidays));
                            } else {
                                tvHoliday.setText(getString(R.string.addHolidays));
                                isAddHoliday = true;
                            }
                        }
                        tvFromDay.setText(new DateGeneral(firstDate).getDay() + "");
                        tvFromDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                        tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());
                        tvToDay.setText(new DateGeneral(endDate).getDay() + "");
                        tvToDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                        tvToMonth.setText(new DateGeneral(endDate).getMonthYear());


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Once a range exists, only the holiday action applies, so the status button
                    // is disabled until the selection is cleared.
                    tvHoliday.setEnabled(true);
                    tvInactive.setEnabled(false);
                    isMultiSelect = true;

                } else if (isMultiSelect) {
                    clearSelection();
                } else {

                    // checkMonthlyRole returns false, so a first tap always arms isFirstSelect and
                    // the to-side mirrors the tapped day.
                    if (checkMonthlyRole()) {
                        isFirstSelect = false;
                        clearSelection();
                    } else {
                        isFirstSelect = true;
                    }
                    // The counter resets so that a stale count from an earlier swipe is not
                    // carried into this selection.
                    alreadyPresent = 0;

                    calendarView.markSelectedDay(date);
                    firstDate = date;

                    tvHoliday.setEnabled(false);
                    tvInactive.setEnabled(true);
                    if (customerStatusResponseList != null) {
                        for (int i = 0; i < customerStatusResponseList.size(); i++) {
                            CustomerStatusResponse model = customerStatusResponseList.get(i);
                            if (DateGeneral.getDateFromDbDateTime(model.getStart()).equal(new DateGeneral(firstDate))) {
                                calendarView.whenHolidaySelected(stringToDate(model.getStart()), "Holiday");
                            }
                        }
                    }
                    tvFromDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvFromDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                    tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());

                    if (checkMonthlyRole()) {
                        tvToDay.setText(getString(R.string.forever));
                        tvToMonth.setText("");
                    } else {
                        tvToDay.setText(new DateGeneral(firstDate).getDay() + "");
                        tvToMonth.setText(new DateGeneral(firstDate).getMonthYear());
                        tvToDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                    }
                    // Slides in the button bar, making it visible as the animation starts.
                    YoYo.with(Techniques.SlideInUp)
                            .duration(300)
                            .onStart(animator -> findViewById(R.id.ll_button).setVisibility(View.VISIBLE)).playOn(findViewById(R.id.ll_button));
                }
            }

            // After a month swipe, the calendar redraws and the new month's records are fetched,
            // replacing the list.
            @Override
            public void onMonthChanged(boolean isAnimated) {
                calendarView.onMonthChanged(isAnimated);
                monthChanged(calendarView.getCurrentCalendar());
            }
        });

        calendarView.setSwipeCallBack(new CustomCalendarView.SwipeCallBack() {
            @Override
            public void onStart(Date date) {
                firstDate = date;
                tvHoliday.setEnabled(false);
                if (customerStatusResponseList != null) {
                    for (int i = 0; i < customerStatusResponseList.size(); i++) {
                        CustomerStatusResponse model = customerStatusResponseList.get(i);
                        if (DateGeneral.getDateFromDbDateTime(model.getStart()).equal(new DateGeneral(firstDate))) {
                            calendarView.whenHolidaySelected(stringToDate(model.getStart()), "Holiday");
                        }
                    }
                }
                try {
                    tvFromDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvFromDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                    tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());
                    tvToDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvToDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                    tvToMonth.setText(new DateGeneral(firstDate).getMonthYear());
                    calendarView.setClickMode(CustomCalendarView.CLICK_MODE.START_DATE_SELECTED);
                    // The slide-in plays only when the bar is hidden, so a new swipe over a
                    // visible bar does not replay it.
                    if (findViewById(R.id.ll_button).getVisibility() == View.GONE) {
                        YoYo.with(Techniques.SlideInUp)
                                .duration(300)
                                .onStart(animator -> findViewById(R.id.ll_button).setVisibility(View.VISIBLE)).playOn(findViewById(R.id.ll_button));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clearSelection() {
                // Routes the calendar's clear request to the activity's reset, which also re-marks
                // holidays.
                ChangeCustomerStatusActivity.this.clearSelection();
            }

            @Override
            public void onEnd(Date date) {
                List<Date> dateList = null;
                alreadyPresent = 0;
                if (date.before(firstDate)) {
                    dateList = Utility.getDaysBetweenDates(date, Utility.incrementDateByOne(firstDate));
                } else {
                    dateList = Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(date));
                }
                if (dateList.size() > 1) {
                    clearSelectionFromEndDate();
                }
                for (int j = 0; j < dateList.size(); j++) {
                    calendarView.markSelectedDay(dateList.get(j));
                    if (customerStatusResponseList != null) {
                        for (int i = 0; i < customerStatusResponseList.size(); i++) {
                            CustomerStatusResponse model = customerStatusResponseList.get(i);
                            if (DateGeneral.getDateFromDbDateTime(model.getStart()).equal(new DateGeneral(dateList.get(j)))) {
                                calendarView.whenHolidaySelected(stringToDate(model.getStart()), "Holiday");
                            }
                        }
                    }
                    for (int i = 0; i < customerStatusResponseList.size(); i++) {
                        Date holidaysDate = stringToDate(customerStatusResponseList.get(i).getStart());

                        // The date-only comparator ignores the time of day. A record parsed at
                        // midnight therefore matches a calendar date carrying any time on the same
                        // day.
                        if (DateTimeComparator.getDateOnlyInstance().compare(dateList.get(j), holidaysDate) == 0) {
                            alreadyPresent++;
                        }

                    }
                }

                isEndSelect = true;
                endDate = date;

                try {
                    if (dateList.size() > 0) {
                        firstDate = dateList.get(0);
                        endDate = dateList.get(dateList.size() - 1);
                    }

                    Utility.format_date_ui_new(firstDate.getYear(), firstDate.getMonth() + 1, firstDate.getDate());
                    tvFromDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvFromDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                    tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());
                    Utility.format_date_ui_new(date.getYear(), date.getMonth() + 1, date.getDate());
                    tvToDay.setText(new DateGeneral(endDate).getDay() + "");
                    tvToDay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                    tvToMonth.setText(new DateGeneral(endDate).getMonthYear());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvHoliday.setEnabled(true);
                // END_DATE_SELECTED tells the calendar a full range is held.
                calendarView.setClickMode(CustomCalendarView.CLICK_MODE.END_DATE_SELECTED);
                // Every day in the range is already a holiday, so the button offers removal. With
                // none present it offers adding. A mixed range is treated as an add, as on the
                // tap path.
                if (alreadyPresent == dateList.size()) {
                    isAddHoliday = false;
                    tvHoliday.setText(getString(R.string.removeHolidays));
                } else if (alreadyPresent == 0) {
                    tvHoliday.setText(getString(R.string.addHolidays));
                    isAddHoliday = true;
                } else {
                    isAddHoliday = true;
                    tvHoliday.setText(getString(R.string.addHolidays));
                }
            }

            @Override
            public void onRangeSelected(Date startDate, Date endDate) {
            }
        });

        // These locals shadow the Date fields firstDate and endDate, which stay as set above. Only
        // the first and last day of the current month are sent for the initial fetch.
        DateGeneral firstDate = new DateGeneral().setFirstDayOfMonth();
        DateGeneral lastDate = new DateGeneral().setLastDayOfMonth();

        try {

            String start = firstDate.format_date_db();
            String end = lastDate.format_date_db();
            getStatusDetails(String.valueOf(serverId), start, end);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Full reset: clears the flags, redraws the visible month, resets the labels to today, hides
     * the button bar, re-marks every holiday in the list and returns the calendar to IDLE. Dialog
     * dismiss or cancel, a tap after a range, and a successful update all land here.
     */
    private void clearSelection() {
        isFirstSelect = false;
        isMultiSelect = false;
        isAddHoliday = false;
        Calendar cal = calendarView.getCurrentCalendar();
        calendarView.refreshCalendar(cal);
        tv_from_date.setText("");
        tv_to_date.setText("");
        DateGeneral first_date = new DateGeneral().setFirstDayOfMonth();
        DateGeneral last_date = new DateGeneral().setLastDayOfMonth();
        tvFromDay.setText(new DateGeneral().getDay() + "");
        tvFromMonth.setText(new DateGeneral().getMonthYear());
        tvToDay.setText(new DateGeneral().getDay() + "");
        tvToMonth.setText(new DateGeneral().getMonthYear());
        findViewById(R.id.ll_button).setVisibility(View.GONE);
        try {

            first_date.format_date_db();
            last_date.format_date_db();
            if (customerStatusResponseList != null) {
                for (int i = 0; i < customerStatusResponseList.size(); i++) {
                    calendarView.markSelectedDayWithText(stringToDate(customerStatusResponseList.get(i).getStart()), "Holiday");
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setClickMode(CustomCalendarView.CLICK_MODE.IDLE);
    }

    /**
     * Same reset, except the button bar stays visible and the click mode is untouched. This suits
     * redrawing marks in the middle of a selection, before a new range is painted.
     */
    private void clearSelectionFromEndDate() {
        isFirstSelect = false;
        isMultiSelect = false;
        isAddHoliday = false;
        Calendar cal = calendarView.getCurrentCalendar();
        calendarView.refreshCalendar(cal);
        tv_from_date.setText("");
        tv_to_date.setText("");
        DateGeneral first_date = new DateGeneral().setFirstDayOfMonth();
        DateGeneral last_date = new DateGeneral().setLastDayOfMonth();
        tvFromDay.setText(new DateGeneral().getDay() + "");
        tvFromMonth.setText(new DateGeneral().getMonthYear());
        tvToDay.setText(new DateGeneral().getDay() + "");
        tvToMonth.setText(new DateGeneral().getMonthYear());
        try {

            first_date.format_date_db();
            last_date.format_date_db();
            if (customerStatusResponseList != null) {
                for (int i = 0; i < customerStatusResponseList.size(); i++) {
                    calendarView.markSelectedDayWithText(stringToDate(customerStatusResponseList.get(i).getStart()), "Holiday");
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Loads status records for one id between two yyyy-MM-dd days, behind a non-cancelable
     * progress dialog. The key is product_id or customer_id depending on isProductStatus. On
     * success, it gives the calendar one entry per day in the span and marks each record's day
     * "Holiday".
     */
    private void getStatusDetails(String customerId, String date1, String date2) {

        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();

        // Cleared up front, so handlers running during the request see no holidays.
        customerStatusResponseList.clear();

        Map<String, Object> map = new HashMap<>();
        if (isProductStatus) {
            map.put("product_id", customerId);
        } else {
            map.put("customer_id", customerId);
        }
        map.put("start", date1);
        map.put("end", date2);

        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");


        Call<List<CustomerStatusResponse>> call = isProductStatus ? uli.FetchProductStatus(map) : uli.FetchCustomerStatus(map);
        call.enqueue(new Callback<List<CustomerStatusResponse>>() {
            @Override
            public void onResponse(Call<List<CustomerStatusResponse>> call, Response<List<CustomerStatusResponse>> response) {
                Utility.dismissProgressDialog(ChangeCustomerStatusActivity.this, pd);
                // An unsuccessful HTTP response dismisses the dialog and leaves the list empty and
                // the calendar unmarked, with no message shown.
                if (response.isSuccessful()) {
                    customerStatusResponseList = response.body();

                    List<CustomCalendarView.ProductModel> list = new ArrayList<>();
                    // Builds one ProductModel per day. For a request from the 1st to the 30th, the
                    // end passed is the 31st position, and each day's yyyy-MM-dd string becomes an
                    // entry with empty text.
                    List<Date> dateList = Utility.getDaysBetweenDates(stringToDate(date1), Utility.incrementDateByOne(stringToDate(date2)));
                    for (int i = 0; i < dateList.size(); i++) {
                        list.add(new CustomCalendarView.ProductModel(getDateYYYYMMDD(dateList.get(i)), ""));
                    }

                    calendarView.setProductList(list, true);
                    for (int i = 0; i < customerStatusResponseList.size(); i++) {
                        calendarView.markSelectedDayWithText(stringToDate(customerStatusResponseList.get(i).getStart()), "Holiday");
                    }

                }
            }

            @Override
            public void onFailure(Call<List<CustomerStatusResponse>> call, Throwable t) {

                Utility.dismissProgressDialog(ChangeCustomerStatusActivity.this, pd);

                // Network I/O failures and JSON parse failures both show the connectivity message.
                // Any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });

    }

    /**
     * Posts the new status for a day span along with setAsDefault. Only a body with status_code 1
     * counts as success. On success, it relabels tvInactive when setAsDefault is 1, runs Utility's
     * index step for the matching type, toasts the message, clears the selection and refetches the
     * visible month.
     */
    private void SetStatusupdate(String customerId, String start, String end, String status) {
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        Map<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("end", end);
        map.put("status", status);
        map.put("set_as_default", setAsDefault);
        if (isProductStatus) {
            map.put("product_id", customerId);
        } else {
            map.put("customer_id", customerId);
        }
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        Call<UpdateGenralResponse> info = isProductStatus ? uli.UpdateProductStatus(map) : uli.UpdateCustomerStatus(map);
        info.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(ChangeCustomerStatusActivity.this, pd);
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getStatus_code() == 1) {
                        if (setAsDefault == 1) {
                            // After a status change, "1" means now active, so the button next
                            // offers inactive.
                            if (status.equalsIgnoreCase("1")) {
                                tvInactive.setText(R.string.lable_mark_inactive);
                            } else {
                                tvInactive.setText(R.string.label_mark_active);
                            }
                        }
                        if (isProductStatus) {
                            Utility.productIndex(ChangeCustomerStatusActivity.this);
                        } else {
                            Utility.customerIndex(ChangeCustomerStatusActivity.this);
                        }
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        clearSelection();
                        monthChanged(calendarView.getCurrentCalendar());
                    } else {
                        if (response.body() != null) {
                            Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                Utility.dismissProgressDialog(ChangeCustomerStatusActivity.this, pd);

                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }

    private boolean checkMonthlyRole() {
        // Returning false keeps every tap on the two-tap range path.
        return false;
    }

    /**
     * Uses startDate only as a local name, and endDate holds the month index, not a date. The
     * calendar moves to day 1 of its month. Adding one month and subtracting one day gives the
     * last day: from the 15th of a 30-day month, this yields the 1st and then the 30th.
     */
    private void monthChanged(Calendar objCalendar) {
        int startDate = objCalendar.get(Calendar.DAY_OF_MONTH);
        int endDate = objCalendar.get(Calendar.MONTH);
        objCalendar.set(objCalendar.get(Calendar.YEAR), endDate, 1);
        String startMonthFirst = getDateYYYYMMDD(objCalendar.getTime());

        objCalendar.add(Calendar.MONTH, 1);
        objCalendar.add(Calendar.DATE, -1);
        String dateEnd = getDateYYYYMMDD(objCalendar.getTime());
        // A month change drops any selection, so the action bar is hidden before the fetch.
        findViewById(R.id.ll_button).setVisibility(View.GONE);
        getStatusDetails(String.valueOf(serverId), startMonthFirst, dateEnd);
    }

    /**
     * Formats in the device's default zone, matching how the calendar dates are built.
     */
    private String getDateYYYYMMDD(Date date) {
        // Locale.US keeps the digits ASCII whatever locale LocaleHelper applies.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sd.setTimeZone(TimeZone.getDefault());
        return sd.format(date);
    }

    /**
     * Parses a yyyy-MM-dd prefix in the default zone. parse(String) need not consume the whole
     * text, so a trailing time part is ignored. An unparseable string yields the current moment
     * instead of throwing.
     */
    private Date stringToDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date startDate = new Date();
        try {
            startDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    /**
     * Builds the confirm dialog for both actions. holidays is either "-1" for an active/inactive
     * change or a day count for a range. In product mode, the lowercased "customer" word in the
     * message is replaced by the lowercased "plan" word.
     */
    private void ShowBillOrPaymentDialog(String custId, String title, String tag, String status, Date startDate, Date endDate, String holidays) {
        if (isProductStatus) {
            tag = tag.replace(getString(R.string.customer).toLowerCase(), getString(R.string.plan).toLowerCase());
        }
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_holiday);
        TextView tv_maintitle = dialog.findViewById(R.id.tv_main_title);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_from_date = dialog.findViewById(R.id.from_date_prog);
        TextView tv_to_date = dialog.findViewById(R.id.to_date_prog);
        TextView tv_no_of_days = dialog.findViewById(R.id.tv_noOfDate);
        Button btn_update = dialog.findViewById(R.id.btn_update);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        CheckBox cb_setDefault = dialog.findViewById(R.id.cb_setDefault);
        RelativeLayout rlexpireOn = dialog.findViewById(R.id.rl_expire_on);
        TextView tvLastDate = dialog.findViewById(R.id.tvLastDate);
        CheckBox cb_isChangeChekBox = dialog.findViewById(R.id.cb_isChange);
        cb_isChangeChekBox.setChecked(cb_isChange);

        // The expiry row appears only when cb_isChange was passed in. Its label has #Date#
        // replaced by today, or by an empty string if getCurrentDate throws.
        if(cb_isChange){
            rlexpireOn.setVisibility(View.VISIBLE);

            String currentDate = "";
            try {
                currentDate = Utility.getCurrentDate();
            }catch (Exception e){
                e.printStackTrace();
            }
            tvLastDate.setText(getString(R.string.clickHereToChangeDate).replaceAll("#Date#", currentDate));
        }
        // With this checkbox hidden, setAsDefault comes from the holidays branch below.
        cb_setDefault.setVisibility(View.GONE);
        tv_title.setText(tag);
        tv_maintitle.setText(title);
        dialog.setCancelable(true);
        // "-1" marks an active/inactive change instead of a holiday range
        if (Integer.parseInt(holidays) == -1) {
            tv_to_date.setVisibility(View.GONE);
            tv_no_of_days.setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_label_nodays).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_label_todate).setVisibility(View.GONE);
            setAsDefault = 1;

        } else {
            setAsDefault = 0;

        }
        try {
            // format_date_ui receives the year as Date.getYear() returns it, counted from 1900,
            // and the month shifted from 0-based to 1-based.
            tv_from_date.setText(Utility.format_date_ui(startDate.getYear(), startDate.getMonth() + 1, startDate.getDate()));
            tv_from_date.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
            if (Integer.parseInt(holidays) != -1) {
                tv_to_date.setText(Utility.format_date_ui(endDate.getYear(), endDate.getMonth() + 1, endDate.getDate()));
                tv_to_date.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
                tv_no_of_days.setText(holidays);
                tv_no_of_days.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Any dismissal, including the one the update button triggers, resets the selection and
        // re-marks holidays.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                clearSelection();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSelection();
            }
        });


        cb_setDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAsDefault = 1;
                } else {
                    setAsDefault = 0;
                }
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs clearSelection. The request still gets the right span
                // because startDate, endDate and status are this method's captured parameters, not
                // the fields.
                dialog.dismiss();

                // When ticked, the bill date moves to yesterday. That request and the status
                // request run independently, and neither waits for the other.
                if(cb_isChangeChekBox.isChecked()){
                    DateGeneral prefDate = DateGeneral.getDateFromDbDateTime(Utility.getYesterdayDate());
                    updateLastDate(prefDate);
                }

                SetStatusupdate(custId, getDateYYYYMMDD(startDate), getDateYYYYMMDD(endDate), status);

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * To Update Bill Date - Customer
     */
    private void updateLastDate(DateGeneral prefDate) {
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        // The local id is resolved before the request so the callback can update the right row. As
        // in onCreate, serverId must be present in the map.
        int localCustomerID = new CustomerLocalServer().IDServertoLocal(ChangeCustomerStatusActivity.this).get(serverId);
        Map map = new HashMap<>();
        map.put("id", serverId + "");
        String postDate = "";

        try {
            postDate = prefDate.format_date_db();
            map.put("date", postDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Call<UpdateGenralResponse> call = uli.updateBillDate(map);

        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.isSuccessful()) {
                    UpdateGenralResponse model = response.body();
                    // On success only, the local customer row gets the new last_bill_date and a
                    // fresh upd_timestamp. An unsuccessful response leaves local data untouched
                    // and shows nothing.
                    if (model != null && model.getStatus_code() == 1) {

                        try {

                            String mSelectionCustomer = "_id = " + localCustomerID;
                            ContentValues values = new ContentValues();
                            // Stored in db date-time format, while the request carried the
                            // date-only form.
                            values.put("last_bill_date", prefDate.format_date_time_db());
                            values.put("upd_timestamp", Utility.getCurrentDateTime());
                            getContentResolver().update(DbContract.customer_Entry.CONTENT_URI, values, mSelectionCustomer, null);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // Failures are reported the same way as the other requests. The local row stays
                // unchanged.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }
}
