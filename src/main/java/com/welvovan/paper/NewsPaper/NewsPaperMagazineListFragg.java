/*
 * Lets a user select a range of calendar days and mark them as holidays or remove them, using
 * holiday records fetched from the server. onCreateView wires the views and fetches the current
 * month through getStatusDetails, which fills customerStatusResponseList and labels each record's
 * start day "Holiday" on the calendar. A pair of taps or a swipe picks a range into firstDate and
 * endDate, and the list decides whether the button offers adding or removing. The button opens
 * ShowBillOrPaymentDialog, whose OK calls SetStatusupdate. A successful update clears the
 * selection and refetches the shown month through monthChanged, which also runs whenever the view
 * reports a month change.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CustomerStatusResponse;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.HolidayData;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.BaseFragment;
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

public class NewsPaperMagazineListFragg extends BaseFragment {

    private static final String TAG = "ChangeCustomerStatusAct";
    private ImageView ivBack;
    private int userId;
    private TextView tvFromDay, tvFromMonth, tvToDay, tvToMonth;
    private TextView tvHoliday;
    private Button btn_next;
    private TextView tv_from_date, tv_to_date, tv_no_of_holidays;
    /**
     * Tap state: isFirstSelect is true while a first tap waits for its partner, and isMultiSelect
     * is true once a tapped range is shown, so the next tap clears it. When both are false, the
     * next tap starts a new range.
     */
    private boolean isFirstSelect = false;
    private boolean isMultiSelect = false;
    /**
     * True when the selected range has at least one day without a holiday record, so the button
     * adds; false means every day already has one and the button removes.
     */
    private boolean isAddHoliday = false;
    private CustomCalendarView calendarView;
    private View rootView;
    /**
     * Bounds of the current selection; once a range is built they are reordered so firstDate is
     * never after endDate.
     */
    private Date firstDate;
    private Date endDate;

    /**
     * Holiday records of the displayed month, replaced on each successful fetch; every check of
     * whether a selected day is a holiday reads this list.
     */
    private List<CustomerStatusResponse> customerStatusResponseList = new ArrayList<>();
    /**
     * Count of holiday records matched by the days of a swiped range, compared against the range
     * length in onEnd.
     */
    private int alreadyPresent = 0;
    /**
     * Sent as set_as_default; ShowBillOrPaymentDialog sets it to 1 only when its day count is
     * "-1".
     */
    private int setAsDefault = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news_paper_magazine_list, container, false);
        tvFromDay = rootView.findViewById(R.id.tv_from_day);
        tvFromMonth = rootView.findViewById(R.id.tv_from_month);
        tvToDay = rootView.findViewById(R.id.tv_to_day);
        tvToMonth = rootView.findViewById(R.id.tv_to_month);
        ivBack = rootView.findViewById(R.id.iv_back);
        tvHoliday = rootView.findViewById(R.id.tv_holiday);
        // The id stored under "did" is sent as user_id in both the fetch and the update requests.
        userId = SharedPreferencesManager.getSharedInt(getActivity(), "did");

        // Before any selection, both ends of the range show today.
        tvFromDay.setText(new DateGeneral(new Date()).getDay() + "");
        tvFromMonth.setText(new DateGeneral(new Date()).getMonthYear());
        tvToDay.setText(new DateGeneral(new Date()).getDay() + "");
        tvToMonth.setText(new DateGeneral(new Date()).getMonthYear());

        calendarView = rootView.findViewById(R.id.calendarView);
        calendarView.setShowOverflowDate(false);
        calendarView.setChangeCustomerStatus(true);

        tv_from_date = rootView.findViewById(R.id.from_date_prog);
        tv_to_date = rootView.findViewById(R.id.to_date_prog);
        tv_no_of_holidays = rootView.findViewById(R.id.no_);
        btn_next = rootView.findViewById(R.id.btn_update);

        if (SharedPreferencesManager.getRole() != null && !SharedPreferencesManager.getRole().isEmpty())
            calendarView.setRole(Integer.parseInt(SharedPreferencesManager.getRole()));

        // status 0 adds holidays for the selected range, status 1 removes them
        tvHoliday.setOnClickListener(v -> {

            // The day count is the size of the list built from firstDate to endDate advanced one
            // day. A list size is never negative, so these calls never pass "-1", and the dialog
            // always shows the to-date and count with setAsDefault 0.
            if (isAddHoliday)
                ShowBillOrPaymentDialog(userId, getString(R.string.update_holiday),
                        getString(R.string.add_holiday_msg), 0,
                        firstDate, endDate, Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(endDate)).size() + "");
            else
                ShowBillOrPaymentDialog(userId, getString(R.string.update_holiday),
                        getString(R.string.remove_holiday_msg), 1,
                        firstDate, endDate, Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(endDate)).size() + "");


        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });


        // Taps move through three states: a first tap selects one day, the second builds the range
        // and returns early, and a tap while a range is shown clears it without selecting
        // anything.
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, List<String> dayColorsCode) {
                if (isFirstSelect) {
                    try {
                        isFirstSelect = false;
                        isMultiSelect = true;
                        List<Date> dates;
                        // The two taps can come in either order; the earlier one starts the list
                        // and the later one is advanced by a day. For a first tap on the 10th and
                        // a second on the 7th, the list starts at the 7th, so firstDate becomes
                        // the 7th and endDate the last listed day.
                        if (date.before(firstDate)) {
                            dates = Utility.getDaysBetweenDates(date, Utility.incrementDateByOne(firstDate));
                        } else {
                            dates = Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(date));
                        }
                        // Redrawing wipes the first tap's one-day mark and resets the flags and
                        // labels, after which every listed day is marked again below.
                        if (dates.size() > 1)
                            clearSelectionFromEndDate();
                        for (int i = 0; i < dates.size(); i++) {
                            calendarView.markSelectedDay(dates.get(i));
                            if (customerStatusResponseList != null) {
                                for (int j = 0; j < customerStatusResponseList.size(); j++) {
                                    CustomerStatusResponse depositResponse = customerStatusResponseList.get(j);
                                    DateGeneral cal = DateGeneral.getDateFromDbDateTime(depositResponse.getStart());
                                    // Days of the range that carry a holiday record are relabelled
                                    // as holidays so they stay distinct inside the selection.
                                    if (cal.equal(new DateGeneral(dates.get(i)))) {
                                        calendarView.whenHolidaySelected(stringToDate(depositResponse.getStart()),
                                                "Holiday");
                                    }
                                }
                            }
                        }
                        // Fallback used when the list is empty; otherwise replaced by the list's
                        // last day.
                        endDate = date;
                        if (dates.size() > 0) {
                            firstDate = dates.get(0);
                            endDate = dates.get(dates.size() - 1);
                            // Stops at the first day with no record, so one non-holiday day is
                            // enough to offer adding. For a three-day range with two holidays,
                            // isAddHoliday ends true; with three holidays it ends false. contains
                            // relies on CustomerStatusResponse equality against a record built
                            // from just the database-format date.
                            for (Date dateTemp : dates) {
                                DateGeneral dt = new DateGeneral(dateTemp);

                                if (!customerStatusResponseList.contains(new CustomerStatusResponse(dt.format_date_db()))) {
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
                        tvFromDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                        tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());

                        tvToDay.setText(new DateGeneral(endDate).getDay() + "");
                        tvToDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                        tvToMonth.setText(new DateGeneral(endDate).getMonthYear());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tvHoliday.setEnabled(true);
                    // clearSelectionFromEndDate reset isMultiSelect, so it is set again here; the
                    // next tap then reaches clearSelection.
                    isMultiSelect = true;
                    return;
                }
                if (isMultiSelect) {
                    clearSelection();
                } else {
                    // alreadyPresent is reset here on a plain first tap and in the swipe onStart;
                    // the swipe path adds to it in onEnd.
                    alreadyPresent = 0;
                    // Both date labels show this single day until a second tap, and the holiday
                    // button stays disabled until a range exists.
                    isFirstSelect = true;
                    calendarView.markSelectedDay(date);
                    firstDate = date;
                    tvHoliday.setEnabled(false);
                    if (customerStatusResponseList != null) {
                        for (int i = 0; i < customerStatusResponseList.size(); i++) {
                            CustomerStatusResponse depositResponse = customerStatusResponseList.get(i);
                            DateGeneral cal = DateGeneral.getDateFromDbDateTime(depositResponse.getStart());
                            if (cal.equal(new DateGeneral(firstDate))) {
                                calendarView.whenHolidaySelected(stringToDate(depositResponse.getStart()),
                                        "Holiday");
                            }
                        }
                    }

                    tvFromDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvFromDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());

                    tvToDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvToDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tvToMonth.setText(new DateGeneral(firstDate).getMonthYear());

                    // The button panel is made visible as the slide-in starts, since
                    // clearSelection leaves it GONE.
                    YoYo.with(Techniques.SlideInUp).duration(300)
                            .onStart(animator -> rootView.findViewById(R.id.ll_button).setVisibility(View.VISIBLE))
                            .playOn(rootView.findViewById(R.id.ll_button));
                }

            }

            @Override
            public void onMonthChanged(boolean isRefreshCalendar) {
                // The view redraws first, then the records for the newly shown month are fetched.
                calendarView.onMonthChanged(isRefreshCalendar);
                monthChanged(calendarView.getCurrentCalendar());
            }
        });

        // A swipe mirrors the tap flow: onStart acts like a first tap and onEnd like the second,
        // and the view is told the selection stage through setClickMode.
        calendarView.setSwipeCallBack(new CustomCalendarView.SwipeCallBack() {
            @Override
            public void onStart(Date firstDate) {
                NewsPaperMagazineListFragg.this.firstDate = firstDate;
                alreadyPresent = 0;
                tvHoliday.setEnabled(false);
                if (customerStatusResponseList != null) {
                    for (int i = 0; i < customerStatusResponseList.size(); i++) {
                        CustomerStatusResponse depositResponse = customerStatusResponseList.get(i);
                        DateGeneral cal = DateGeneral.getDateFromDbDateTime(depositResponse.getStart());
                        if (cal.equal(new DateGeneral(NewsPaperMagazineListFragg.this.firstDate))) {
                            calendarView.whenHolidaySelected(stringToDate(depositResponse.getStart()),
                                    "Holiday");
                        }
                    }
                }

                try {
                    tvFromDay.setText(new DateGeneral(NewsPaperMagazineListFragg.this.firstDate).getDay() + "");
                    tvFromDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tvFromMonth.setText(new DateGeneral(NewsPaperMagazineListFragg.this.firstDate).getMonthYear());

                    tvToDay.setText(new DateGeneral(NewsPaperMagazineListFragg.this.firstDate).getDay() + "");
                    tvToDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tvToMonth.setText(new DateGeneral(NewsPaperMagazineListFragg.this.firstDate).getMonthYear());


                    calendarView.setClickMode(CustomCalendarView.CLICK_MODE.START_DATE_SELECTED);
                    // The slide-in only plays when the panel is hidden, so a swipe while a
                    // selection is shown does not animate it again.
                    if (rootView.findViewById(R.id.ll_button).getVisibility() == View.GONE) {
                        YoYo.with(Techniques.SlideInUp).duration(300)
                                .onStart(animator -> rootView.findViewById(R.id.ll_button).setVisibility(View.VISIBLE))
                                .playOn(rootView.findViewById(R.id.ll_button));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The view's clear request runs the fragment's full reset, which also hides the panel
            // and sets the click mode to IDLE.
            @Override
            public void clearSelection() {
                NewsPaperMagazineListFragg.this.clearSelection();
            }

            @Override
            public void onEnd(Date date) {

                List<Date> dates;
                if (date.before(firstDate)) {
                    dates = Utility.getDaysBetweenDates(date, Utility.incrementDateByOne(firstDate));
                } else {
                    dates = Utility.getDaysBetweenDates(firstDate, Utility.incrementDateByOne(date));
                }
                if (dates.size() > 1)
                    clearSelectionFromEndDate();
                for (int i = 0; i < dates.size(); i++) {
                    calendarView.markSelectedDay(dates.get(i));
                    if (customerStatusResponseList != null) {
                        for (int j = 0; j < customerStatusResponseList.size(); j++) {
                            CustomerStatusResponse depositResponse = customerStatusResponseList.get(j);
                            DateGeneral cal = DateGeneral.getDateFromDbDateTime(depositResponse.getStart());
                            if (cal.equal(new DateGeneral(dates.get(i)))) {
                                calendarView.whenHolidaySelected(stringToDate(depositResponse.getStart()),
                                        "Holiday");
                            }
                        }
                    }
                    // For each day of the range, counts the records whose start falls on the same
                    // calendar day, ignoring time of day; it counts records, not distinct days.
                    for (int k = 0; k < customerStatusResponseList.size(); k++) {
                        Date d2 = stringToDate(customerStatusResponseList.get(k).getStart());
                        int comp = DateTimeComparator.getDateOnlyInstance().compare(dates.get(i), d2);
                        if (comp == 0)
                            alreadyPresent = alreadyPresent + 1;
                    }
                }
                // Fallback used when the list is empty; otherwise replaced by the list's last day
                // below.
                endDate = date;
                try {
                    if (dates.size() > 0) {
                        firstDate = dates.get(0);
                        endDate = dates.get(dates.size() - 1);

                    }
                    tvFromDay.setText(new DateGeneral(firstDate).getDay() + "");
                    tvFromDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tvFromMonth.setText(new DateGeneral(firstDate).getMonthYear());


                    tvToDay.setText(new DateGeneral(endDate).getDay() + "");
                    tvToDay.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tvToMonth.setText(new DateGeneral(endDate).getMonthYear());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvHoliday.setEnabled(true);
                calendarView.setClickMode(CustomCalendarView.CLICK_MODE.END_DATE_SELECTED);
                // If every day matched, the button removes; if any day did not match, it adds, so
                // the last two branches act alike. A four-day swipe covering two holidays gives
                // alreadyPresent 2, which is neither 4 nor 0, so the button offers adding.
                if (alreadyPresent == dates.size()) {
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
            public void onRangeSelected(Date firstDate, Date endDate) {

            }
        });

        // The first fetch covers the month containing today, passed as database-format strings.
        DateGeneral d1 = new DateGeneral().setFirstDayOfMonth();
        DateGeneral d2 = new DateGeneral().setLastDayOfMonth();
        try {
            String start = d1.format_date_db();
            String end = d2.format_date_db();
            getStatusDetails(userId, start, end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Returns the screen to idle: the flags are turned off, the shown month is redrawn, the labels
     * go back to today and the button panel is hidden. Every holiday record is then relabelled and
     * the view's click mode is set to IDLE. This runs after a third tap, a swipe's clear request,
     * any close of the confirmation dialog and a successful update.
     */
    private void clearSelection() {
        isFirstSelect = false;
        isMultiSelect = false;
        isAddHoliday = false;
        Calendar calendarcurrent = calendarView.getCurrentCalendar();
        // Redrawing removes all marks, so the holiday labels must be applied again below.
        calendarView.refreshCalendar(calendarcurrent);

        tv_from_date.setText("");
        tv_to_date.setText("");
        tv_no_of_holidays.setText("");

        DateGeneral d1 = new DateGeneral().setFirstDayOfMonth();
        DateGeneral d2 = new DateGeneral().setLastDayOfMonth();

        tvFromDay.setText(new DateGeneral().getDay() + "");
        tvFromMonth.setText(new DateGeneral().getMonthYear());

        tvToDay.setText(new DateGeneral().getDay() + "");
        tvToMonth.setText(new DateGeneral().getMonthYear());
        rootView.findViewById(R.id.ll_button).setVisibility(View.GONE);


        try {
            if (customerStatusResponseList != null) {
                for (int i = 0; i < customerStatusResponseList.size(); i++) {

                    calendarView.markSelectedDayWithText(stringToDate(customerStatusResponseList.get(i).getStart()),
                            "Holiday");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        calendarView.setClickMode(CustomCalendarView.CLICK_MODE.IDLE);

    }

    /**
     * Same reset as clearSelection, except that the button panel stays visible and the click mode
     * is left alone, because the caller is about to mark a new range.
     */
    private void clearSelectionFromEndDate() {
        isFirstSelect = false;
        isMultiSelect = false;
        isAddHoliday = false;
        Calendar calendarcurrent = calendarView.getCurrentCalendar();
        calendarView.refreshCalendar(calendarcurrent);

        tv_from_date.setText("");
        tv_to_date.setText("");
        tv_no_of_holidays.setText("");

        DateGeneral d1 = new DateGeneral().setFirstDayOfMonth();
        DateGeneral d2 = new DateGeneral().setLastDayOfMonth();

        tvFromDay.setText(new DateGeneral().getDay() + "");
        tvFromMonth.setText(new DateGeneral().getMonthYear());

        tvToDay.setText(new DateGeneral().getDay() + "");
        tvToMonth.setText(new DateGeneral().getMonthYear());

        try {
            if (customerStatusResponseList != null) {
                for (int i = 0; i < customerStatusResponseList.size(); i++) {

                    calendarView.markSelectedDayWithText(stringToDate(customerStatusResponseList.get(i).getStart()),
                            "Holiday");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the holiday records between two yyyy-MM-dd strings behind a non-cancellable progress
     * dialog.
     */
    private void getStatusDetails(int userId, String mFromDate, String mToDate) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        // The list is emptied at once, so until the response arrives no day counts as a holiday in
        // the selection checks.
        customerStatusResponseList.clear();
        Map<String, Object> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("start", mFromDate);
        body.put("end", mToDate);
        UserListInterface user = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<HolidayData> call = user.FetchUserStatus(body);

        call.enqueue(new Callback<HolidayData>() {
            @Override
            public void onResponse(Call<HolidayData> call, Response<HolidayData> response) {
                Utility.dismissProgressDialog(getActivity(), pd);
                // An unsuccessful HTTP status only closes the progress dialog and shows no
                // message.
                if (response.isSuccessful()) {
                    // The response's list replaces the field rather than refilling the cleared
                    // one.
                    customerStatusResponseList = response.body().getData();
                    List<CustomCalendarView.ProductModel> events = new ArrayList<>();
                    // One empty calendar entry is built for each day of the requested span, with
                    // the end advanced a day as in the selection code. The entries go to the view
                    // before the holiday labels are applied.
                    List<Date> dates = Utility.getDaysBetweenDates(stringToDate(mFromDate), Utility.incrementDateByOne(stringToDate(mToDate)));
                    for (int j = 0; j < dates.size(); j++) {
                        events.add(new CustomCalendarView.ProductModel(getDateYYYYMMDD(dates.get(j)), ""));
                    }
                    calendarView.setProductList(events, true);
                    // Only each record's start date is labelled; record end dates are not read
                    // here.
                    for (int i = 0; i < customerStatusResponseList.size(); i++) {
                        calendarView.markSelectedDayWithText(stringToDate(customerStatusResponseList.get(i).getStart()),
                                "Holiday");
                    }
                }
            }

            @Override
            public void onFailure(Call<HolidayData> call, Throwable t) {
                Utility.dismissProgressDialog(getActivity(), pd);
                // Network failures and malformed JSON both show the connect-to-internet message;
                // any other error shows the throwable's own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(getActivity(), t.getMessage());
                }
            }
        });
    }


    /**
     * Sends the add or remove request for one range, together with the current setAsDefault value.
     */
    private void SetStatusupdate(int userId, String start, String end, int holidayStatus) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        Map<String, Object> body = new HashMap<>();
        body.put("start", start);
        body.put("end", end);
        body.put("status", holidayStatus);
        body.put("set_as_default", setAsDefault);
        body.put("user_id", userId);
        UserListInterface user = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<UpdateGenralResponse> call = user.UpdateUserStatus(body);

        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(getActivity(), pd);
                if (response.isSuccessful()) {
                    // Only status_code 1 counts as success; any other body only shows its message
                    // and keeps the selection.
                    if (response.body() != null && response.body().getStatus_code() == 1) {
                        // A unique "SYNC" job is queued with KEEP, so if work with that name is
                        // still pending, the new request is dropped.
                        WorkManager.getInstance()
                                .enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        // The selection is cleared and the same month is refetched so the calendar
                        // shows the updated holidays.
                        clearSelection();
                        monthChanged(calendarView.getCurrentCalendar());
                    } else if (response.body() != null)
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(getActivity(), pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(getActivity(), t.getMessage());
                }
            }
        });
    }


    /**
     * Works out the first and last day of the month shown by the given calendar, hides the button
     * panel and fetches that span. The passed calendar object is modified in place.
     */
    private void monthChanged(Calendar calendarOld) {

        int monthToShow = calendarOld.get(Calendar.MONTH);
        int yearToShow = calendarOld.get(Calendar.YEAR);
        calendarOld.set(yearToShow, monthToShow, 1);
        Date d1 = calendarOld.getTime();
        String mFromDate = getDateYYYYMMDD(d1);

        // first day of the next month minus one day gives the last day of this month
        monthToShow++;
        // A lenient Calendar rolls month overflow into the next year. For month index 11, the
        // index becomes 12, which lands on the first of January of the following year, and
        // stepping back one day gives the 31st of December.
        calendarOld.set(yearToShow, monthToShow, 1);
        calendarOld.add(Calendar.DATE, -1);
        Date d2 = calendarOld.getTime();
        String mToDate = getDateYYYYMMDD(d2);

        rootView.findViewById(R.id.ll_button).setVisibility(View.GONE);

        getStatusDetails(userId, mFromDate, mToDate);
    }

    private String getDateYYYYMMDD(Date date) {
        // Formatting uses the device default zone, the same zone the calendar dates are made in.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        df.setTimeZone(TimeZone.getDefault());
        return df.format(date);
    }

    /**
     * Parsing uses the device default zone, as getDateYYYYMMDD does.
     */
    private Date stringToDate(String DateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // If parsing fails, the current moment is returned instead of a date from the string.
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(DateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Builds and shows the confirmation dialog for one range. bookingId is the user id the update
     * is sent for, status selects add or remove, and days is the count shown as text.
     */
    private void ShowBillOrPaymentDialog(final int bookingId, String head, String title, int status, Date firstDate, Date endDate, String days) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_holiday);
        TextView mainTitle = dialog.findViewById(R.id.tv_main_title);
        TextView tvtitle = dialog.findViewById(R.id.tv_title);
        TextView fromDate = dialog.findViewById(R.id.from_date_prog);
        TextView toDate = dialog.findViewById(R.id.to_date_prog);
        TextView numberOfDates = dialog.findViewById(R.id.tv_noOfDate);
        Button btnOk = dialog.findViewById(R.id.btn_update);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        CheckBox cbSetDefault = dialog.findViewById(R.id.cb_setDefault);
        // With the checkbox hidden, its listener below cannot change setAsDefault, which keeps the
        // value from the days check.
        cbSetDefault.setVisibility(View.GONE);
        tvtitle.setText(title);
        mainTitle.setText(head);
        dialog.setCancelable(true);
        // A day count of "-1" hides the to-date and count rows and sets setAsDefault to 1; any
        // other count sets it to 0. Integer.parseInt throws if days is not a number.
        if (Integer.parseInt(days) == -1) {
            toDate.setVisibility(View.GONE);
            numberOfDates.setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_label_nodays).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_label_todate).setVisibility(View.GONE);
            setAsDefault = 1;
        } else {
            setAsDefault = 0;
        }
        try {
            // Date.getYear gives the year minus 1900 and getMonth counts from 0, hence the +1;
            // both go to format_date_ui as they are.
            fromDate.setText(Utility.format_date_ui(firstDate.getYear(), firstDate.getMonth() + 1, firstDate.getDate()));
            fromDate.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
            if (Integer.parseInt(days) != -1) {
                toDate.setText(Utility.format_date_ui(endDate.getYear(), endDate.getMonth() + 1, endDate.getDate()));
                toDate.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));

                numberOfDates.setText(days);
                numberOfDates.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Every way the dialog closes clears the selection. On Android a cancel also dismisses, so
        // clearSelection can run from both listeners.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearSelection();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSelection();
            }
        });

        cbSetDefault.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                setAsDefault = 1;
            else
                setAsDefault = 0;
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs clearSelection first, but the request still uses this method's
                // firstDate and endDate parameters, which clearSelection does not touch.
                dialog.dismiss();
                SetStatusupdate(bookingId, getDateYYYYMMDD(firstDate), getDateYYYYMMDD(endDate), status);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
