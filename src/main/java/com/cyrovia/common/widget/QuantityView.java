/*
 * Plus and minus stepper that keeps the quantity only as the whole number shown in its text view,
 * reading it back on every tap. A step up from zero reports onAdd, a step down to zero reports
 * onRemove, and other steps report onQunatityChange with the new value; at zero, minus does
 * nothing.
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyrovia.common.R;

public class QuantityView extends LinearLayout {

    private ImageView plus, minus;
    private TextView tvQuatity;


    public interface QuantityViewListener {
        void onAdd();

        void onRemove();

        void onQunatityChange(Float quantity);
    }

    private QuantityViewListener callback;

    public QuantityView(Context context) {
        super(context);
        initView();
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setCallback(QuantityViewListener callback) {
        this.callback = callback;
    }

    public void setQuantity(Float quantity) {
        // Only the integer part is shown, so 2.7 displays as 2 and later steps start from 2.
        tvQuatity.setText(quantity.intValue() + "");
    }

    private void initView() {
        inflate(getContext(), R.layout.view_quantity, this);
        CardView cardRoot = findViewById(R.id.card_root);
        plus = findViewById(R.id.plus);
        tvQuatity = findViewById(R.id.tv_quatity);
        minus = findViewById(R.id.minus);
        plus.setOnClickListener(view -> changeQuantity(true));
        minus.setOnClickListener(view -> changeQuantity(false));

    }

    private void changeQuantity(boolean increase) {
        // The text must parse as a number, so setQuantity or the layout must put one there before
        // the first tap; a callback must also be set, since it is called without a null check.
        Float currentQuantity = Float.parseFloat(tvQuatity.getText().toString());
        if (increase) {
            if (currentQuantity == 0) {
                callback.onAdd();
                tvQuatity.setText((currentQuantity.intValue() + 1) + "");
            } else {
                callback.onQunatityChange((currentQuantity + 1));
                tvQuatity.setText((currentQuantity.intValue() + 1) + "");

            }
        } else {
            if (currentQuantity == 1) {
                callback.onRemove();
                tvQuatity.setText((currentQuantity.intValue() - 1) + "");

            } else {
                // Keeps the quantity from going below zero.
                if (currentQuantity != 0) {
                    tvQuatity.setText((currentQuantity.intValue() - 1) + "");
                    callback.onQunatityChange((currentQuantity - 1));
                }
            }
        }
    }
}
