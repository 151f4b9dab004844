/*
 * Turns a list of Item objects into rounded TextView chips and lays them out in wrapping rows.
 * drawItemView throws away every child view and builds one chip per item, coloured by its selected
 * flag. onMeasure measures each chip and runs flow only to get the height. onLayout then runs flow
 * again to place the chips. The two passes break lines at the same chips only when the width they
 * get is the same. One gap value, 6 dp in pixels, sets the chip padding, the corner radius and the
 * space between chips.
 */
package com.cyrovia.common.collectionitempicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of items as chips that wrap onto as many lines as they need. Selected items are
 * filled, the others are grey. setItems only stores the list; drawItemView builds the chips.
 */
public class CollectionPicker extends ViewGroup {

    private List<Item> items = new ArrayList<>();
    private final int gap;

    public CollectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp turned into pixels and rounded, so at density 2 the gap is 12 px. Padding, corner
        // radius and spacing all scale from it.
        gap = Math.round(6 * getResources().getDisplayMetrics().density);
    }

    public void setItems(List<Item> items) {
        // The list is only stored here, with no copy made. Nothing is shown until drawItemView
        // runs.
        this.items = items;
    }

    public void drawItemView() {
        // Chips already on screen are removed first, so calling this twice gives one chip per item
        // and no duplicates.
        removeAllViews();
        for (Item item : items) {
            TextView chip = new TextView(getContext());
            chip.setText(item.text);
            chip.setPadding(2 * gap, gap, 2 * gap, gap);
            chip.setTextColor(item.selected ? Color.WHITE : Color.DKGRAY);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(3 * gap);
            background.setColor(item.selected ? 0xFF1565C0 : 0xFFE0E0E0);
            chip.setBackground(background);
            addView(chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, no chip ever passes the right edge, so all chips stay on one line.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // The width is taken straight from the spec, and the height is what flow needs, clipped by
        // resolveSize to any limit the parent sets.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Chips are placed within the width given at layout, not the width used when measuring.
        flow(r - l, true);
    }

    /**
     * Places the chips left to right, starting a new line when the next one doesn't fit, and
     * returns the height used.
     */
    private int flow(int width, boolean place) {
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A line breaks only when it already holds a chip, so a chip wider than the line still
            // gets a line of its own and no empty line comes first. Example with width 300, no
            // padding and gap 12: chips of 100 take x 0 and 112, and a third at 224 would end at
            // 324, so it starts a new line.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            if (place) child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        // Rows are spaced by the tallest chip in each row plus the gap; the last row adds only its
        // height and the bottom padding.
        return y + lineHeight + getPaddingBottom();
    }
}
