/*
 * Card view that, on each construction, posts work to its message queue so it runs later, then
 * sets a zero corner radius and turns off outline and child clipping.
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.cardview.widget.CardView;

public class CylindricalCardView extends CardView {


    public CylindricalCardView(Context context) {
        super(context);
        init();
    }

    public CylindricalCardView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public CylindricalCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        refresh();
    }
    private void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                final int mh = getMeasuredHeight() / 2;
                setRadius(0);
                setClipToOutline(false);
                setClipChildren(false);
            }
        });
    }

    public float convertPixelsToDp(float px){
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides pixels by the density ratio against the 160 dpi baseline; for example 90 px at
        // 480 dpi gives 90 / 3 = 30 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
