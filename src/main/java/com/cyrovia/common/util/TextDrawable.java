/*
 * The OvalShape paint fills the bounds with the given colour, then draw paints the text over it,
 * sized and centred from the current bounds on every call.
 */
package com.cyrovia.common.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Round avatar: a filled circle with short text, such as a name's initials, centred in white.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    /**
     * A separate paint from the shape's own paint, so the fill colour and the white text colour
     * stay apart.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // Text height is half the shorter side, so 96x96 bounds give 48px text. It is recomputed
        // on each draw, so it follows any bounds change.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the glyphs sit vertically centred on centerY.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
