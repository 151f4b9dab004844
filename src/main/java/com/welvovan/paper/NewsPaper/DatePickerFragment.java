/*
 * Builds a DatePickerDialog that opens on today's date, with a lower bound taken from the fragment
 * arguments and an optional upper bound set through getInstance. setListener chooses who receives
 * the picked date; if no listener is set, the hosting context must itself implement
 * OnDateSetListener. The static instance is cleared in onDestroyView, so the next getInstance call
 * creates a fresh fragment.
 */
package com.welvovan.paper.NewsPaper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyrovia.common.model.DateGeneral;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A single shared instance is used until its dialog closes. Both getInstance overloads overwrite
 * the static maxDate, so the most recent call decides the limit for the next dialog.
 */
public class DatePickerFragment extends DialogFragment{


    private DatePickerDialog.OnDateSetListener callback;
    private static DatePickerFragment datePickerFragment;
    /**
     * Clears maxDate, so the next dialog has no upper bound.
     */
    public synchronized static DatePickerFragment getInstance() {
        if (datePickerFragment == null) {
            datePickerFragment = new DatePickerFragment();
        }
        maxDate = null;
        return datePickerFragment;
    }

    private static DateGeneral maxDate;
    /**
     * Stores toDate as the upper bound used by the next onCreateDialog.
     */
    public synchronized static DatePickerFragment getInstance(DateGeneral toDate) {
        if (datePickerFragment == null) {
            datePickerFragment = new DatePickerFragment();
        }
        maxDate = toDate;
        return datePickerFragment;
    }

    /**
     * The listener stays on the shared instance until its view is destroyed.
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener){
        callback =listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog opens on today's year, month and day.
        final Calendar calendar = Calendar.getInstance(Locale.US);
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        // The minimum comes from MIN_DATE_ARG as yyyy-MM-dd, read in the device zone. If the
        // arguments are missing, the exception path falls back to Utility.LOW_DATE.
        String minDateStr;
        try{
            minDateStr = getArguments().getString(Utility.MIN_DATE_ARG);
        }catch (Exception e){
            minDateStr = Utility.LOW_DATE;
        }
        Date minDate=null;
        try {
            minDate = simpleDateFormat.parse(minDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar low_calendar = Calendar.getInstance(Locale.US);
        low_calendar.setTime(minDate);

        DatePickerDialog datePickerDialog;
        // Without a listener, getContext() is cast to OnDateSetListener, so a host that does not
        // implement it throws ClassCastException here.
        if(callback == null) {
            datePickerDialog = new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getContext(), yy, mm, dd);
        }else datePickerDialog = new DatePickerDialog(getActivity(),callback,yy,mm,dd);
        datePickerDialog.getDatePicker().setMinDate(low_calendar.getTimeInMillis());
        if(maxDate!=null){
            // The maximum is applied only when it falls strictly after the minimum; a maxDate
            // equal to the minimum leaves the picker without an upper bound.
            if(minDateStr !=null && maxDate.after(DateGeneral.getDateFromDbDateTime(minDateStr))) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getCal().getTimeInMillis());
            }
        }

        return datePickerDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static reference is cleared only if it still points to this instance, so destroying
        // an older fragment does not drop a newer one.
        if (datePickerFragment == this) {
            datePickerFragment = null;
        }
    }



}
