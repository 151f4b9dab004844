/*
 * Checkable button drawn as a card with a text label, whose background animates between light gray
 * and a checked color. Colors, initial state and text come from XML attributes in init, which
 * inflates the layout and draws the checked look straight away when the button starts checked. A
 * CheckObserver groups buttons so that checking one unchecks every other member and then reports
 * the checked one, giving radio-style selection. Clicking only checks, so a button leaves the
 * checked state through its group or a direct setChecked(false).
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrovia.common.R;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class FajCheckButton extends FrameLayout implements Checkable, View.OnClickListener {


    public static class CheckObserver {
        /**
         * Keyed by view id, so buttons sharing an id, including ones with no id set, replace each
         * other and only the last one stays in the group.
         */
        SparseArray<FajCheckButton> fajCheckButtonList = new SparseArray<>();
        OnCheckChange callback;

        public CheckObserver(OnCheckChange callback) {
            this.callback = callback;
        }

        public void addCheckButton(FajCheckButton toAdd) {
            toAdd.setCheckObserver(this);
            fajCheckButtonList.put(toAdd.getId(), toAdd);
        }

        /**
         * Called from setChecked(true) on the member being checked; unchecking the others does not
         * call back here because setChecked only notifies on true, which stops recursion.
         */
        void onCheckChange(FajCheckButton checkedButton) {
            for (int i = 0; i < fajCheckButtonList.size(); i++) {
                if (fajCheckButtonList.valueAt(i) != checkedButton)
                    fajCheckButtonList.valueAt(i).setChecked(false);
            }
            if (callback != null)
                callback.onChange(checkedButton);
        }

        public interface OnCheckChange {
            void onChange(FajCheckButton currentFajCheckButton);
        }
    }

    private boolean isChecked = false;
    private String text = "";
    private int checkedColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private TextView textView;
    private CylindricalCardView card;
    private CheckObserver checkObserver;


    public FajCheckButton(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public FajCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }


    public FajCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }


    private void setCheckObserver(CheckObserver checkObserver) {
        this.checkObserver = checkObserver;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FajCheckButton, defStyleAttr, defStyleRes);
        checkedColor = a.getColor(R.styleable.FajCheckButton_fcb_checked_color, ContextCompat.getColor(getContext(), R.color.PrimaryDark));
        textColor = a.getColor(R.styleable.FajCheckButton_fcb_text_color, ContextCompat.getColor(getContext(), R.color.black));
        isChecked = a.getBoolean(R.styleable.FajCheckButton_fcb_checked, false);
        text = a.getString(R.styleable.FajCheckButton_android_text);

        a.recycle();

        inflate(getContext(), R.layout.view_faj_check, this);
        textView = findViewById(R.id.textView);
        card = findViewById(R.id.card);
        textView.setText(text);
        textView.setTextColor(textColor);
        // The initial checked look is set directly without animation; an unchecked card keeps
        // whatever background the layout gives it.
        if (isChecked) {
            textView.setTextColor(Color.WHITE);
            card.setCardBackgroundColor(checkedColor);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick,0,0,0);
        }

        setOnClickListener(this);

    }


    public void refreshView() {

        card.post(new Runnable() {
            @Override
            public void run() {
                final int mh = getMeasuredHeight() / 2;
                card.setRadius(0);
                card.setClipToOutline(false);
                card.setClipChildren(false);
            }
        });


    }

    /**
     * Animates over 400 ms from light gray to the checked color when checked, or the reverse when
     * unchecked, setting the card background each frame; the start color is a fixed value rather
     * than the card's current color.
     */
    private void changeColorAnimation() {
        int mColorFrom, mColorTo;
        ValueAnimator colorAnimation;
        if (isChecked) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick,0,0,0);
            textView.setTextColor(Color.WHITE);
            mColorFrom = ContextCompat.getColor(getContext(), R.color.light_gray);
            mColorTo = checkedColor;
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mColorFrom, mColorTo);


        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            textView.setTextColor(textColor);
            mColorFrom = checkedColor;
            mColorTo = ContextCompat.getColor(getContext(), R.color.light_gray);
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mColorFrom, mColorTo);

        }

        colorAnimation.setDuration(400);
        colorAnimation.addUpdateListener(animator -> {
            int mColor = (int) animator.getAnimatedValue();
            card.setCardBackgroundColor(mColor);

        });
        colorAnimation.start();

    }

    public void setText(String text) {
        // refreshView posts work that resets the card's corner radius and clipping after layout.
        refreshView();
        this.textView.setText(text);
    }

    public void setText(int resId) {
        refreshView();
        this.textView.setText(resId);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextColorRes(int resId) {
        this.textView.setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is stored before the observer is notified; every call, even with an unchanged
        // state, replays the color animation.
        isChecked = checked;
        if (checkObserver != null && checked)
            checkObserver.onCheckChange(this);
        refreshView();
        changeColorAnimation();
    }

    @Override
    public void toggle() {
        // Only flips the flag; no observer is told and the colors are not redrawn.
        isChecked = !isChecked;
    }

    @Override
    public void onClick(View v) {
        // Clicking an already checked button does nothing.
        if (!isChecked)
            setChecked(true);
    }
}
