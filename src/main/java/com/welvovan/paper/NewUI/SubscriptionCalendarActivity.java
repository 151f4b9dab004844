/*
 * Lets the user pick the dates for a subscription change on a month calendar that also shows each
 * day's subscribed products, then opens DailyPlanChangeActivity with the chosen dates. onCreate
 * reads the launching Intent, wires the close icon, the next button and the calendar listener, and
 * loads the current month. Each month change, and each result whose code is not 0, calls
 * monthChanged. monthChanged computes the month's first and last day and fetches that range
 * through getDataFromServer, and setProductList draws the reply on the calendar. The listeners
 * share startDate, endDate, calendarMode and isRangeMode: isRangeMode chooses between a single
 * date and a start–end range, and calendarMode records how far a range selection has got.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetMonthSubscriptionResponse;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionCalendarActivity extends AppCompatActivity {

	/**
	 * Stage of a tap sequence: IDLE waits for a start tap, START_DATE_SELECTED waits for the end
	 * tap, and END_DATE_SELECTED holds a full range that the next tap clears.
	 */
	public enum CalendarMode {
		IDLE, START_DATE_SELECTED, END_DATE_SELECTED
	}

	private CalendarMode calendarMode = CalendarMode.IDLE;
	private DateGeneral startDate = new DateGeneral();
	/**
	 * Null until a date is tapped or the close icon is used; after that it is either a new date or
	 * the same object as startDate.
	 */
	private DateGeneral endDate;
	private CustomCalendarView calendarView;
	private TextView tvFromMonth, tvFromDay, tvToMonth, tvToDay, tvDays, tvDes,
			tvEndDateLabel;
	private LinearLayout llDates;
	private ImageView ivBack, ivClose;
	private FloatingActionButton tv_next;
	private ProgressDialog pd;
	/**
	 * False at launch, and each tap on the close icon flips it; while it is false, calendar taps
	 * only move the single selected date.
	 */
	private boolean isRangeMode = false;
	/**
	 * Last non-empty list received for a month; an empty reply leaves it unchanged.
	 */
	private List<GetMonthSubscriptionResponse.Datum> responseList;
	private String showDate, LastBillDate;
	private int customer_id;
	private String customer_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_calendar);
		tvFromDay = (TextView) findViewById(R.id.tv_from_day);
		tvFromMonth = (TextView) findViewById(R.id.tv_from_month);
		tvToDay = (TextView) findViewById(R.id.tv_to_day);
		tvToMonth = (TextView) findViewById(R.id.tv_to_month);
		llDates = (LinearLayout) findViewById(R.id.ll_dates);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		calendarView = (CustomCalendarView) findViewById(R.id.calendarView);
		tv_next = (FloatingActionButton) findViewById(R.id.tv_next);
		tvDays = (TextView) findViewById(R.id.tv_days);
		tvEndDateLabel = (TextView) findViewById(R.id.tv_end_date_label);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvDes = (TextView) findViewById(R.id.tv_des);
		Intent intent = getIntent();
		showDate = intent.getStringExtra("showDate");
		LastBillDate = intent.getStringExtra("LastBillDate");
		// With a showDate extra, the from labels and the marked day come from it; otherwise they
		// are filled from freshly constructed DateGeneral objects and startDate keeps its
		// field-initialised value.
		if (showDate != null && !showDate.isEmpty()) {
			DateGeneral dateGeneral = DateGeneral
					.getDateFromDbDateTime(showDate);
			tvFromDay.setText(dateGeneral.getDay() + "");
			tvFromMonth.setText(dateGeneral.getMonthString() + " "
					+ dateGeneral.getYear());
			calendarView.markSelectedDay(dateGeneral.getDate());
			// The time of showDate is left out, so the day count is of calendar days.
			startDate = new DateGeneral(dateGeneral.getYear(), dateGeneral.getMonth(), dateGeneral.getDay());
		} else {
			tvFromDay.setText(new DateGeneral().getDay() + "");
			tvFromMonth.setText(new DateGeneral().getMonthYear());
			calendarView.markSelectedDay(new DateGeneral().getDate());
		}

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ivClose.setOnClickListener(v -> {
			// Leaving range mode: the calendar is redrawn with only startDate marked, the end
			// fields are hidden, the end reads forever, and endDate points at the same object as
			// startDate.
			if (isRangeMode) {
				calendarView.refreshCalendar();
				calendarView.markSelectedDay(startDate.getDate());
				calendarMode = CalendarMode.IDLE;
				tvDays.setVisibility(View.INVISIBLE);
				tvEndDateLabel.setVisibility(View.INVISIBLE);
				tvToMonth.setVisibility(View.INVISIBLE);
				tvEndDateLabel.setText(R.string.label_end_date);
				tvDays.setVisibility(View.INVISIBLE);
				tvToDay.setText(R.string.forever);
				tvToDay.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.fadein));
				endDate = startDate;
				tvDes.setText(R.string.forever_des);
			} else {
				// Entering range mode: the mode becomes START_DATE_SELECTED, so the next calendar
				// tap becomes the end date; until then the range is the single day startDate.
				calendarMode = CalendarMode.START_DATE_SELECTED;
				tvDays.setVisibility(View.VISIBLE);
				tvEndDateLabel.setVisibility(View.VISIBLE);
				tvToMonth.setVisibility(View.VISIBLE);
				tvDays.setVisibility(View.VISIBLE);
				tvEndDateLabel.setText(R.string.label_end_date);
				tvDays.setText(R.string.only_today);
				tvToDay.setText(startDate.getDay() + "");
				tvToDay.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.fadein));
				tvToMonth.setText(startDate.getMonthYear());
				try {
					tvDes.setText(getString(R.string.subscription_change_for)
							+ startDate.format_date_ui());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				endDate = startDate;
			}
			// Flipped last so that both branches above test the value from before this tap.
			isRangeMode = !isRangeMode;
		});

		tv_next.setImageBitmap(Utility.textAsBitmap(getString(R.string.next_step), 35, Color.WHITE));
		// Sends start and end in the database date format, plus isRangeMode as
		// EXTRA_SUBSCRIPTION_DATA; isDefault is always false here.
		tv_next.setOnClickListener(v -> {

			Intent intentchange = new Intent(this,
					DailyPlanChangeActivity.class);

			intentchange.putExtra(Utility.CUSTOMER_ID, customer_id);
			intentchange.putExtra("customer_name", customer_name);
			try {
				intentchange.putExtra("START_DATE_SEND_TAG",
						startDate.format_date_db());
				intentchange.putExtra("END_DATE_SEND_TAG",
						endDate.format_date_db());
				intentchange.putExtra("EXTRA_SUBSCRIPTION_DATA",
						isRangeMode);
				intentchange.putExtra("LastBillDate",LastBillDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			boolean isDefault = false;
			intentchange.putExtra("isDefault", isDefault);
			startActivityForResult(intentchange, 104);
			// After starting the next screen this activity finishes itself, and any
			// DailyPlanChangeActivity reachable through that class's static field is finished as
			// well.
			finish();
			if(DailyPlanChangeActivity.dailyPlanChangeActivity!=null){
				DailyPlanChangeActivity.dailyPlanChangeActivity.finish();
			}

		});
		// Read before the monthChanged call at the end of onCreate, which needs customer_id for
		// the request; getExtras() must be non-null here, and a missing id becomes 0.
		customer_id = getIntent().getExtras().getInt(Utility.CUSTOMER_ID, 0);
		customer_name = getIntent().getExtras().getString("customer_name");

		// The stored role must be a numeric string, because Integer.parseInt throws on anything
		// else; a null or empty role leaves setRole uncalled.
		if (SharedPreferencesManager.getRole() != null && !SharedPreferencesManager.getRole().isEmpty()) {
			calendarView.setRole(Integer.parseInt(SharedPreferencesManager.getRole()));
		}

		calendarView.setShowOverflowDate(false);
		calendarView.setCalendarListener(new CalendarListener() {

			@Override
			public void onDateSelected(Date date, List<String> holiday) {
				// In IDLE a tap sets both ends to that date. Outside range mode the mode stays
				// IDLE, so each tap just moves the single date; in range mode it advances to
				// START_DATE_SELECTED.
				if (calendarMode == CalendarMode.IDLE) {
					calendarView.refreshCalendar(calendarView
							.getCurrentCalendar());
					startDate = new DateGeneral(date);
					endDate = new DateGeneral(date);
					calendarView.markSelectedDay(date);
					tvFromDay.setText(startDate.getDay() + "");
					tvFromDay.startAnimation(AnimationUtils.loadAnimation(
							SubscriptionCalendarActivity.this, R.anim.fadein));
					tvFromMonth.setText(startDate.getMonthYear());
					// The next button slides in only if it is hidden; monthChanged hides it, so it
					// reappears on the first tap after a month load.
					if (tv_next.getVisibility() != View.VISIBLE)
						YoYo.with(Techniques.SlideInUp).duration(300)
								.onStart(animator -> tv_next.show())
								.playOn(tv_next);
					if (isRangeMode) {
						try {
							tvDes.setText(getString(R.string.subscription_change_for)
									+ startDate.format_date_ui());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						tvToDay.setText(startDate.getDay() + "");
						tvToDay.startAnimation(AnimationUtils.loadAnimation(
								SubscriptionCalendarActivity.this, R.anim.fadein));
						tvToMonth.setText(startDate.getMonthYear());
						calendarMode = CalendarMode.START_DATE_SELECTED;
						tvDays.setText(R.string.only_today);
					}

				} else if (calendarMode == CalendarMode.START_DATE_SELECTED) {
					endDate = new DateGeneral(date);
					// A second tap earlier than the first is allowed and the ends are swapped:
					// start on day 10, then a tap on day 5, leaves startDate at 5 and endDate at
					// 10.
					if (startDate.after(endDate)) {
						DateGeneral temp = startDate.clone();
						startDate = endDate;
						endDate = temp;
					}
					tvFromDay.setText(startDate.getDay() + "");
					tvFromDay.startAnimation(AnimationUtils.loadAnimation(
							SubscriptionCalendarActivity.this, R.anim.fadein));
					tvFromMonth.setText(startDate.getMonthYear());
					tvToDay.setText(endDate.getDay() + "");
					tvToDay.startAnimation(AnimationUtils.loadAnimation(
							SubscriptionCalendarActivity.this, R.anim.fadein));
					tvToMonth.setText(endDate.getMonthYear());
					calendarView.markRange(startDate.getDate(),
							endDate.getDate());
					calendarMode = CalendarMode.END_DATE_SELECTED;
					try {
						// Tapping the start day again gives a one-day range and the only-today
						// text; otherwise tvDays shows startDate.daysBetween(endDate) followed by
						// the days label.
						if (startDate.equal(endDate)) {
							tvDays.setText(getString(R.string.only_today));
							tvDes.setText(getString(R.string.subscription_change_for)
									+ startDate.format_date_ui());
						} else {
							tvDays.setText(startDate.daysBetween(endDate) + " "
									+ getString(R.string.days_label));
							tvDes.setText(getString(
									R.string.subscription_change_from_to,
									startDate.format_date_ui(),
									endDate.format_date_ui()));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// A tap while a full range is chosen clears it, hides the next button and
					// returns to IDLE; the tapped date itself is not selected.
					calendarView.refreshCalendar(calendarView
							.getCurrentCalendar());
					tvDes.setText(R.string.select_start_end_date);
					if (tv_next.getVisibility() == View.VISIBLE)
						YoYo.with(Techniques.SlideOutDown).duration(300)
								.onEnd(animator -> tv_next.hide())
								.playOn(tv_next);
					calendarMode = CalendarMode.IDLE;
				}
			}

			@Override
			public void onMonthChanged(boolean next) {
				// The calendar moves first, so getCurrentCalendar then returns the newly shown
				// month for the fetch.
				calendarView.onMonthChanged(next);
				monthChanged(calendarView.getCurrentCalendar());
			}
		});
		monthChanged(Calendar.getInstance());
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Changes the Calendar it is given, moving it to day 1 of its month and then to that month's
	 * last day. For example, any day of a 30-day month gives a start on day 1; adding a month
	 * reaches day 1 of the next month, and subtracting a day lands on day 30.
	 */
	private void monthChanged(Calendar cal) {
		cal.get(Calendar.DAY_OF_MONTH);
		int month1 = cal.get(Calendar.MONTH);
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, month1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// The next button is hidden on each month load; a non-empty reply later resets the
		// selection to IDLE in setProductList.
		YoYo.with(Techniques.SlideOutDown).duration(300)
				.onEnd(animator -> tv_next.hide()).playOn(tv_next);
		try {
			DateGeneral dateGeneral = new DateGeneral(cal.getTime());
			String startdate = dateGeneral.format_date_db();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			dateGeneral = new DateGeneral(cal.getTime());
			String enddate = dateGeneral.format_date_db();
			getDataFromServer(startdate, enddate);
		} catch (Exception e) {
			e.printStackTrace();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 is RESULT_CANCELED and leaves the calendar as it is; any other code
		// reloads the visible month.
		if (resultCode == 0){
			return;
		} else {
			monthChanged(calendarView.getCurrentCalendar());
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base));
	}

	// Loads the customer's subscriptions for the given date range from the server
	private void getDataFromServer( String startDate,  String endDate) {
		// Each call creates a new dialog and stores it in pd; both callbacks and monthChanged's
		// error path dismiss it.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loadingdot));
		pd.setCancelable(false);
		pd.show();
		CustomerLocalServer customerLocalServer = new CustomerLocalServer();
		// The local customer id is translated to the server id; the lookup result is unboxed to
		// int, so the map must hold an entry for customer_id.
		int customerAvailableServerId = customerLocalServer.IDLocaltoServer(this).get(customer_id);

		Map<String, String> map = new HashMap<>();
		// All three query values are strings: the server customer id and the month's first and
		// last day in database format.
		map.put("customer_id", String.valueOf(customerAvailableServerId));
		map.put("start", startDate);
		map.put("end", endDate);
		Log.d("map", startDate + " " + endDate);
		UserListInterface userListInterface = UserListService.createService(
				UserListInterface.class,
				"application/x.cyrovia.v8+json");
		Call<GetMonthSubscriptionResponse> monthSubscriptionCall = userListInterface
				.getCustomerSubscriptionNew(map);
		monthSubscriptionCall
				.enqueue(new Callback<GetMonthSubscriptionResponse>() {
					@Override
					public void onResponse(
							Call<GetMonthSubscriptionResponse> call,
							Response<GetMonthSubscriptionResponse> response) {
						// A successful reply with no data dismisses the dialog but keeps the
						// products and selection already shown; an unsuccessful one shows the HTTP
						// status message.
						if (response.isSuccessful()) {
							Log.e("onResponse", response.toString());
							Utility.dismissProgressDialog(
									SubscriptionCalendarActivity.this, pd);
							if (response.body() != null
									&& response.body().getData() != null
									&& response.body().getData().size() > 0) {
								responseList = response.body().getData();
								setProductList(response.body().getData());
							}
						} else {
							Utility.dismissProgressDialog(
									SubscriptionCalendarActivity.this, pd);

							CheckConstraint.getbuilder(
									SubscriptionCalendarActivity.this,
									response.message());
						}
					}

					@Override
					public void onFailure(Call<GetMonthSubscriptionResponse> call, Throwable error) {
						// Network I/O errors and malformed JSON both show the connect-to-internet
						// message; the dialog is dismissed only after the message is shown.
						if (error instanceof IOException || error instanceof JsonSyntaxException) {
							CheckConstraint
									.getbuilder(SubscriptionCalendarActivity.this,
											getString(R.string.please_connect_to_internet));
						} else {
							CheckConstraint.getbuilder(
									SubscriptionCalendarActivity.this,
									error.getMessage());
						}
						Utility.dismissProgressDialog(
								SubscriptionCalendarActivity.this, pd);
					}

				});
	}

	/**
	 * Builds one ProductModel per day from the reply, keeping at most four products per day as
	 * quantity then title; a day with six products shows only the first four.
	 */
	private void setProductList(
			List<GetMonthSubscriptionResponse.Datum> does) {
		List<CustomCalendarView.ProductModel> des = new ArrayList<>();
		for (int i = 0; i < does.size(); i++) {

			List<String> products = new ArrayList<>();
			for (int j = 0; j < does.get(i).getProducts().size(); j++) {
				String title = does.get(i).getProducts().get(j).getTitle();
				// The quantity is formatted with the default locale's NumberFormat, so grouping
				// separators and decimals follow the device locale.
				String qty = NumberFormat.getInstance().format(does.get(i).getProducts().get(j).getQty());
				if (products.size() < 4)
					products.add(qty + " " + title);
			}
			CustomCalendarView.ProductModel product = new CustomCalendarView.ProductModel(
					does.get(i).getDate(), products);
			des.add(product);
		}
		// Any half-made selection is dropped when new data is drawn, so the next tap starts a new
		// selection.
		calendarMode = CalendarMode.IDLE;
		calendarView.setProductList(des);

	}
}
