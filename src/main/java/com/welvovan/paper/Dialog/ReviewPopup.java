/*
 * A bottom sheet dialog fragment that opens fully expanded and reports when it appears and
 * disappears to an optional OnDetailSet listener. When the dialog shows, the sheet is expanded,
 * its collapsed stop is skipped and hiding is allowed, and then onShow fires. Dismiss and cancel
 * listeners installed at that point fire onHide before passing the event on to the fragment. A
 * separate state callback maps sheet states to the same onShow and onHide pair.
 */
package com.welvovan.paper.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welvovan.paper.R;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ReviewPopup extends BottomSheetDialogFragment {
    private OnDetailSet callBack;
    private Context mContext;
    private View view;
    private BottomSheetBehavior bottomSheetBehavior;
    private int customerId;
    private int starCount = 0;

    public void setCallBack(OnDetailSet callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // This runs each time the dialog becomes visible, so the expanded state and onShow are
        // applied again on every show.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;

            FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            // With the collapsed stop skipped, a downward drag from expanded goes straight to
            // hidden rather than stopping at the peek height.
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheet).setHideable(true);

            if (callBack!=null){
                callBack.onShow();
            }

            // Setting these listeners replaces any already on the dialog, so the close is passed
            // on to the fragment's onDismiss and onCancel here.
            d.setOnDismissListener(d1 -> {
                if (callBack!=null){
                    callBack.onHide();
                }
                ReviewPopup.this.onDismiss(d1);
            });

            d.setOnCancelListener(dialog11 -> {
                if (callBack!=null){
                    callBack.onHide();
                }
                ReviewPopup.this.onCancel(dialog11);
            });

        });
        return dialog;
    }

    /**
     * An expanded sheet triggers onShow. A collapsed or hidden sheet triggers onHide and dismisses
     * the dialog if it still exists.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View view, int i) {
            if (i == BottomSheetBehavior.STATE_EXPANDED){
                callBack.onShow();
            } else if (i == BottomSheetBehavior.STATE_COLLAPSED || i == BottomSheetBehavior.STATE_HIDDEN){
                callBack.onHide();
                if (getDialog() != null) getDialog().dismiss();
            }
        }

        @Override
        public void onSlide(View view, float v) {
            // Any nonzero slide offset while expanded drives the sheet through collapsed to
            // hidden, so a drag closes it instead of tracking the finger.
            if ((bottomSheetBehavior != null) && (bottomSheetBehavior.getState() ==  BottomSheetBehavior.STATE_EXPANDED) && (Math.abs(v)) > 0f) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    };


    /**
     * This redisplays the fragment's current dialog and does nothing when getDialog returns null.
     */
    public void showDialog() {
        if (getDialog()!=null){
            getDialog().show();
        }
    }

    /**
     * The dialog listeners above call onShow and onHide.
     */
    public interface OnDetailSet{
        void onDetailSet(CustomerUpdateRequest result);
        void onShow();
        void onHide();
    }


}
