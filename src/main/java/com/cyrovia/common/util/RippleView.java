package com.cyrovia.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that shows a ripple behind its children when it is pressed. The ripple wraps the
 * background given in the layout.
 */
public class RippleView extends RelativeLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), getBackground(),
                new ColorDrawable(Color.WHITE)));
    }
}
