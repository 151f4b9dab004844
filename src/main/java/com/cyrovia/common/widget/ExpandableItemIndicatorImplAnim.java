/*
 * Indicator implementation that inflates a shared layout into the indicator view and switches its
 * arrow drawable between expanded and collapsed, playing a transition drawable when animation is
 * requested.
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrovia.common.R;

class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {

    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator self) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to self puts the layout inside the indicator view, where the image view is
        // then found.
        View root = inflater.inflate(R.layout.widget_expandable_item_indicator, self, true);
        mImageView = root.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {
        if (animate) {
            int resId = (isExpanded) ? R.drawable.ic_expand_more_to_expand_less : R.drawable.ic_expand_less_to_expand_more;
            mImageView.setImageResource(resId);
            // The transition drawables must be Animatable for this cast; start plays the change.
            Drawable d = mImageView.getDrawable();
            ((Animatable) d).start();
        } else {
            int resId = (isExpanded) ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
            mImageView.setImageResource(resId);
        }
    }


}
