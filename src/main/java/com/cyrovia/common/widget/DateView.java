/*
 * Compound date field that shows a DateGeneral as day, month and year text, opens a date picker
 * when tapped and reports each shown date to an optional listener. Both setDate overloads and the
 * picker result end in set, which refreshes the text and then notifies the callback. A minimum
 * date, once given, limits every later picker.
 */
package com.cyrovia.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovia.common.R;
import com.cyrovia.common.model.DateGeneral;

import java.util.Calendar;
import java.util.Date;

public class DateView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {


    private TextView tvyear, tvmonth, tvday, tvtitle;
    private String title = "";
    /**
     * Read before init runs, it picks the large or small layout and whether a title is shown;
     * changing it afterwards does not re-inflate.
     */
    private boolean typeBig = true;
    private OnDateSetListener callback;
    private DateGeneral dateGeneral = new DateGeneral();
    private ImageView iv;
    private boolean isMinDate = false;
    private DateGeneral minDate;


    public DateView(Context context) {
        super(context);
        this.title = "Title";
        init();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateView);
        this.title = a.getString(R.styleable.DateView_dv_title);
        this.typeBig = a.getBoolean(R.styleable.DateView_dv_type_big, true);
        // init comes after both attributes are read because it inflates by typeBig and passes
        // title on.
        init();
        a.recycle();
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateView);
        this.title = a.getString(R.styleable.DateView_dv_title);
        this.typeBig = a.getBoolean(R.styleable.DateView_dv_type_big, true);
        init();
        a.recycle();
    }


    public void setCallback(OnDateSetListener callback) {
        this.callback = callback;
    }

    public DateGeneral getDateGeneral() {
        return dateGeneral;
    }

    private void init() {
        if (typeBig)
            inflate(getContext(), R.layout.date_view, this);
        else inflate(getContext(), R.layout.date_view_small, this);

        setOnClickListener(this);
        // onTouch returns false, so this press feedback leaves the click listener free to fire.
        setOnTouchListener(this);

        tvyear = findViewById(R.id.tv_year);
        tvmonth = findViewById(R.id.tv_month);
        tvday = findViewById(R.id.tv_day);
        tvtitle = findViewById(R.id.tv_title);
        iv = findViewById(R.id.iv);

        // The callback is still null during construction, so this first set shows the date without
        // notifying anyone.
        setTitle(title);
        set();
    }

    public void setDate(DateGeneral dateGeneral) {
        this.dateGeneral = dateGeneral;
        set();
    }

    private void set() {
        // Zero-padded, so day 5 shows as 05.
        tvday.setText(String.format("%02d", dateGeneral.getDay()));
        tvyear.setText(String.valueOf(dateGeneral.getYear()));
        tvmonth.setText(dateGeneral.getMonthString());
        if (callback != null)
            callback.onDateSet(dateGeneral);
    }

    /**
     * In the small layout the title is neither stored nor shown.
     */
    private void setTitle(String title) {
        if (typeBig) {
            this.title = title;
            tvtitle.setText(title);
        }
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dateGeneral = DateGeneral.getDateTimeFromCal(calendar);

        set();
    }

    @Override
    public void onClick(View v) {
        // The picker uses zero-based months and DateGeneral one-based ones, so March goes in as 2
        // and a picked 2 comes back as 3.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateGeneral = new DateGeneral(year, monthOfYear + 1, dayOfMonth);
                set();

            }
        }, dateGeneral.getYear(), dateGeneral.getMonth() - 1, dateGeneral.getDay());

        // minDate is only read after setMinDate has set the flag, since it is null until then.
        if (isMinDate)
            datePickerDialog.getDatePicker().setMinDate(minDate.getCal().getTimeInMillis());

        datePickerDialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press dims to 60% alpha and shrinks by 0.05 of scale; release or cancel restores alpha
        // and scale to 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
            v.animate().scaleXBy(-0.05f);
            v.animate().scaleYBy(-0.05f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
            v.animate().scaleX(1f);
            v.animate().scaleY(1f);
        }
        return false;
    }

    public void setEnable(boolean enable) {
        if (enable) {
            setOnClickListener(this);
            iv.setVisibility(View.VISIBLE);
        } else {
            // Disabling installs a listener that does nothing rather than removing it, so taps are
            // still consumed, and hides the indicator image.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iv.setVisibility(View.GONE);
        }
    }

    public void setMinDate(DateGeneral minDate) {
        this.isMinDate = true;
        this.minDate = minDate;
    }

    public interface OnDateSetListener {
        void onDateSet(DateGeneral date);
    }
}
