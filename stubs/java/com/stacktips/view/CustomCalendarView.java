// Stand-in for Custom-Calendar-View's com.stacktips.view.CustomCalendarView (not served here). A
// month grid built in code: arrows and the month name on top, then six weeks from Sunday. Each
// day shows its number and the lines set for it with setProductList, or a label set by
// markSelectedDayWithText. Taps go to the CalendarListener; the arrows ask the listener, which
// moves the month with onMonthChanged. With a SwipeCallBack, dragging across days selects a range.
// setRole and setChangeCustomerStatus change nothing here: all roles and modes draw alike.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomCalendarView extends LinearLayout {

    public enum CLICK_MODE {IDLE, START_DATE_SELECTED, END_DATE_SELECTED}

    public interface SwipeCallBack {
        void onStart(Date date);

        /** Called when a new drag begins while a selection is shown (click mode not IDLE). */
        void clearSelection();

        void onEnd(Date date);

        void onRangeSelected(Date startDate, Date endDate);
    }

    /** Lines to show on a day; date is "yyyy-MM-dd", anything after it is ignored. */
    public static class ProductModel {
        final String date;
        final List<String> lines;

        public ProductModel(String date, List<String> lines) {
            this.date = date.substring(0, Math.min(10, date.length()));
            this.lines = lines;
        }

        public ProductModel(String date, String line) {
            this(date, line.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(line));
        }
    }

    private static final int NONE = 0, SELECTED = 1, HOLIDAY = 2, SELECTED_HOLIDAY = 3;
    private static final int[] BACKGROUND = {Color.TRANSPARENT, 0xFF1976D2, 0xFFFFCDD2, 0xFFD32F2F};
    private static final int[] TEXT = {Color.BLACK, Color.WHITE, 0xFFB71C1C, Color.WHITE};

    private final SimpleDateFormat dayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final Date[] dates = new Date[42];
    private final int[] marks = new int[42];
    private final String[] labels = new String[42];
    private final Map<String, List<String>> lines = new HashMap<>();
    private Calendar current = Calendar.getInstance();
    private CalendarListener listener;
    private SwipeCallBack swipeCallBack;
    private CLICK_MODE clickMode = CLICK_MODE.IDLE;
    private boolean showOverflowDate;
    private boolean swiping;
    private int downCell = -1, lastCell;

    /**
     * Here the XML attributes reach only LinearLayout, and the colours come from the fixed tables
     * in this class, unlike the library view, which reads its calendar colours from its own styled
     * attributes.
     */
    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = addRow();
        addCell(header, "<", 1).setOnClickListener(v -> monthArrow(false));
        title = addCell(header, "", 5);
        addCell(header, ">", 1).setOnClickListener(v -> monthArrow(true));
        LinearLayout weekDays = addRow();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) addCell(weekDays, names[d], 1);
        int minHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < cells.length; i++) {
            LinearLayout week = i % 7 == 0 ? addRow() : (LinearLayout) getChildAt(getChildCount() - 1);
            final int cell = i;
            cells[i] = addCell(week, "", 1);
            cells[i].setMinHeight(minHeight);
            cells[i].setGravity(Gravity.CENTER_HORIZONTAL);
            cells[i].setOnClickListener(v -> {
                if (dates[cell] != null && listener != null) {
                    List<String> day = lines.get(dayKey.format(dates[cell]));
                    listener.onDateSelected(dates[cell], day != null ? day : Collections.<String>emptyList());
                }
            });
        }
        refreshCalendar(current);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text, float weight) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(4, 8, 4, 8);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return cell;
    }

    private void monthArrow(boolean next) {
        if (listener != null) listener.onMonthChanged(next);
        else onMonthChanged(next);
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void setSwipeCallBack(SwipeCallBack swipeCallBack) {
        this.swipeCallBack = swipeCallBack;
    }

    public void setClickMode(CLICK_MODE clickMode) {
        this.clickMode = clickMode;
    }

    /** Whether days of the months around are shown; takes effect at the next refresh. */
    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setRole(int role) {
    }

    public void setChangeCustomerStatus(boolean changeCustomerStatus) {
    }

    /** The month shown, as the calendar the view itself keeps. */
    public Calendar getCurrentCalendar() {
        return current;
    }

    /** Moves to the next or the previous month. */
    public void onMonthChanged(boolean next) {
        current.add(Calendar.MONTH, next ? 1 : -1);
        refreshCalendar(current);
    }

    public void refreshCalendar() {
        refreshCalendar(current);
    }

    /** Shows the month of the given calendar with no day marked. */
    public void refreshCalendar(Calendar calendar) {
        current = (Calendar) calendar.clone();
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(current.getTime()));
        Calendar day = (Calendar) current.clone();
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < cells.length; i++) {
            boolean inMonth = day.get(Calendar.MONTH) == current.get(Calendar.MONTH);
            dates[i] = inMonth || showOverflowDate ? day.getTime() : null;
            marks[i] = NONE;
            labels[i] = null;
            draw(i);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Sets the lines of each day; refresh also clears the marks, else they stay. */
    public void setProductList(List<ProductModel> products, boolean refresh) {
        lines.clear();
        for (ProductModel product : products) lines.put(product.date, product.lines);
        if (refresh) {
            refreshCalendar(current);
        } else {
            for (int i = 0; i < cells.length; i++) draw(i);
        }
    }

    public void setProductList(List<ProductModel> products) {
        setProductList(products, false);
    }

    public void markSelectedDay(Date date) {
        mark(date, date, SELECTED, null);
    }

    public void markRange(Date start, Date end) {
        mark(start, end, SELECTED, null);
    }

    /** Marks a holiday, showing the text in place of the day's lines. */
    public void markSelectedDayWithText(Date date, String text) {
        mark(date, date, HOLIDAY, text);
    }

    /** Marks a holiday that is also selected. */
    public void whenHolidaySelected(Date date, String text) {
        mark(date, date, SELECTED_HOLIDAY, text);
    }

    private void mark(Date start, Date end, int mark, String label) {
        String from = dayKey.format(start), to = dayKey.format(end);
        if (from.compareTo(to) > 0) {
            String swap = from;
            from = to;
            to = swap;
        }
        for (int i = 0; i < cells.length; i++) {
            if (dates[i] == null) continue;
            String key = dayKey.format(dates[i]);
            if (key.compareTo(from) >= 0 && key.compareTo(to) <= 0) {
                marks[i] = mark;
                if (label != null) labels[i] = label;
                draw(i);
            }
        }
    }

    private void draw(int i) {
        TextView cell = cells[i];
        if (dates[i] == null) {
            cell.setText("");
            cell.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(dates[i]);
        List<String> dayLines = labels[i] != null ? Collections.singletonList(labels[i]) : lines.get(dayKey.format(dates[i]));
        cell.setText(day.get(Calendar.DAY_OF_MONTH) + (dayLines == null || dayLines.isEmpty() ? "" : "\n" + TextUtils.join("\n", dayLines)));
        cell.setBackgroundColor(BACKGROUND[marks[i]]);
        boolean inMonth = day.get(Calendar.MONTH) == current.get(Calendar.MONTH);
        cell.setTextColor(marks[i] == NONE && !inMonth ? Color.GRAY : TEXT[marks[i]]);
    }

    private int cellAt(MotionEvent e) {
        Rect r = new Rect();
        for (int i = 0; i < cells.length; i++) {
            cells[i].getDrawingRect(r);
            offsetDescendantRectToMyCoords(cells[i], r);
            if (dates[i] != null && r.contains((int) e.getX(), (int) e.getY())) return i;
        }
        return -1;
    }

    /** A drag from one day onto another takes the touch from the days and starts a range. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (swipeCallBack == null) return false;
        int cell = cellAt(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downCell = cell;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downCell >= 0 && cell >= 0 && cell != downCell) {
            if (clickMode != CLICK_MODE.IDLE) swipeCallBack.clearSelection();
            swipeCallBack.onStart(dates[downCell]);
            swiping = true;
            lastCell = downCell;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping) return super.onTouchEvent(e);
        int cell = cellAt(e);
        if (cell >= 0) {
            lastCell = cell;
            markRange(dates[downCell], dates[cell]);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            Date start = dates[downCell], end = dates[lastCell];
            swipeCallBack.onEnd(end);
            swipeCallBack.onRangeSelected(start.before(end) ? start : end, start.before(end) ? end : start);
        }
        return true;
    }
}
