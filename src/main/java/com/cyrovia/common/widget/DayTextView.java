/*
 * Text view for a day cell with two looks: dontShow paints text and background both white so the
 * text blends into the background, and markAsNoramlDay shows black text on white.
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DayTextView extends AppCompatTextView {


    public DayTextView(Context context) {
        super(context);
    }

    public DayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void dontShow(){
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.WHITE);
    }
    public void markAsNoramlDay() {
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
    }
}
