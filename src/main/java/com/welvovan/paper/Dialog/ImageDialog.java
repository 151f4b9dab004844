package com.welvovan.paper.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welvovan.paper.R;

/**
 * Shows an image large: one from a URL, or a picked bitmap with a button that removes it.
 */
public class ImageDialog {

    public interface RemoveClick {
        void onRemoveClick();
    }

    public static void show(Activity activity, String imageUrl) {
        Picasso.get().load(imageUrl).into(open(activity, null));
    }

    public static void show(Activity activity, Bitmap bitmap, RemoveClick removeClick) {
        open(activity, removeClick).setImageBitmap(bitmap);
    }

    /** Shows the dialog and returns its image view; without removeClick there is no remove button. */
    private static ImageView open(Activity activity, RemoveClick removeClick) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_image);
        View btn_remove = dialog.findViewById(R.id.btn_remove);
        if (removeClick == null)
            btn_remove.setVisibility(View.GONE);
        else
            btn_remove.setOnClickListener(v -> {
                removeClick.onRemoveClick();
                dialog.dismiss();
            });
        dialog.show();
        return dialog.findViewById(R.id.iv_image);
    }
}
