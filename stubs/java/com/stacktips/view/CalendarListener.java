// Stand-in for Custom-Calendar-View's com.stacktips.view.CalendarListener (not served here): told
// of a tapped day, with the lines shown on it, and of a tap on the previous (false) or next (true)
// month arrow.
package com.stacktips.view;

import java.util.Date;
import java.util.List;

public interface CalendarListener {
    void onDateSelected(Date date, List<String> lines);

    void onMonthChanged(boolean next);
}
