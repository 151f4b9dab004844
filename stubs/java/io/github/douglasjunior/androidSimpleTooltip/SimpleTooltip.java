// Stand-in for android-simple-tooltip's SimpleTooltip (not served here): a PopupWindow that shows
// a content layout (or else the text) next to an anchor view, with an arrow of the given colour
// pointing at the anchor. Built with SimpleTooltip.Builder.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip extends PopupWindow {

    private final View anchor;
    private final int gravity;

    private SimpleTooltip(Builder b) {
        super(b.context);
        anchor = b.anchor;
        gravity = b.gravity;
        View content;
        if (b.contentRes != 0) {
            content = LayoutInflater.from(b.context).inflate(b.contentRes, null, false);
        } else {
            TextView text = new TextView(b.context);
            text.setText(b.text);
            content = text;
        }
        int arrowSize = Math.round(12 * b.context.getResources().getDisplayMetrics().density);
        Path path = new Path();
        // Only Gravity.TOP puts the tooltip above the anchor. Any other gravity, Gravity.START and
        // Gravity.END included, puts it below the anchor with the arrow on top in this stub,
        // unlike the library, which puts the tooltip beside the anchor for START and END.
        boolean above = gravity == Gravity.TOP;
        path.moveTo(0, above ? 0 : 1);
        path.lineTo(1, above ? 0 : 1);
        path.lineTo(0.5f, above ? 1 : 0);
        path.close();
        ShapeDrawable arrowShape = new ShapeDrawable(new PathShape(path, 1, 1));
        arrowShape.getPaint().setColor(b.arrowColor);
        View arrow = new View(b.context);
        arrow.setBackground(arrowShape);
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        if (above) {
            box.addView(content);
            box.addView(arrow, arrowParams);
        } else {
            box.addView(arrow, arrowParams);
            box.addView(content);
        }
        setContentView(box);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(b.dismissOnOutsideTouch);
        setFocusable(b.focusable || b.modal);
        if (b.animated) setAnimationStyle(android.R.style.Animation_Dialog);
        if (b.dismissOnInsideTouch) content.setOnClickListener(v -> dismiss());
    }

    /**
     * Shows the tooltip centred on the anchor, above it for Gravity.TOP and below it otherwise.
     */
    public void show() {
        View box = getContentView();
        box.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - box.getMeasuredWidth()) / 2;
        int y = gravity == Gravity.TOP ? -anchor.getHeight() - box.getMeasuredHeight() : 0;
        showAsDropDown(anchor, x, y);
    }

    public <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text;
        private int arrowColor = Color.BLACK;
        private boolean animated;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private int contentRes;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentRes = layoutRes;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
