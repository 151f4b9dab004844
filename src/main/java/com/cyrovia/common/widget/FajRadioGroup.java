/*
 * LinearLayout container with the three standard view constructors and a no-argument check-change
 * listener interface; it holds no state of its own.
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FajRadioGroup extends LinearLayout {


    public FajRadioGroup(Context context) {
        super(context);
    }

    public FajRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FajRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void init() {

    }


    public interface OnCheckChangeListener {
        void onCheckChange();
    }
}
