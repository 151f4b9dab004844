package com.cyrovia.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Arrow that shows whether a group is expanded. The work is done by an Impl: the animated one
 * where animated vector drawables exist (API 21+), the static one below that.
 */
public class ExpandableItemIndicator extends FrameLayout {

    static abstract class Impl {
        public abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator self);

        public abstract void setExpandedState(boolean isExpanded, boolean animate);
    }

    private final Impl mImpl;

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new ExpandableItemIndicatorImplAnim() : new ExpandableItemIndicatorImplNoAnim();
        mImpl.onInit(context, attrs, 0, this);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        mImpl.setExpandedState(isExpanded, animate);
    }
}
