package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.welvovan.paper.R;
import com.cyrovia.common.crop.CropDemoPreset;

/**
 * Crop screen shown by CropImageFram. It shows the picture in Utility.MFILETEMP; a drag marks the
 * rectangle to keep. Save puts the cropped picture (the whole one when nothing is marked) in
 * Utility.MIMAGE and finishes the activity with RESULT_OK.
 */
public class MainFragment extends Fragment {
    private static final int MENU_SAVE = 1;
    private CropView cropView;

    /**
     * RECT, the only preset, is a free rectangle, which is what the drag gives.
     */
    public static MainFragment newInstance(CropDemoPreset preset) {
        return new MainFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((CropImageFram) context).setCurrentFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decoded at no more than about 1280 pixels a side, which keeps large camera pictures in
        // memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Utility.MFILETEMP.getAbsolutePath(), options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        cropView = new CropView(getContext());
        cropView.setImageBitmap(BitmapFactory.decodeFile(Utility.MFILETEMP.getAbsolutePath(), options));
        return cropView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            Utility.MIMAGE = cropView.crop();
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The picture, fitted to the view, with the rectangle being dragged drawn over it.
     */
    static class CropView extends AppCompatImageView {
        private final RectF selection = new RectF();
        private final Paint paint = new Paint();
        private float startX, startY;

        CropView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            }
            selection.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                    Math.max(startX, event.getX()), Math.max(startY, event.getY()));
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(selection, paint);
        }

        /**
         * Maps the rectangle from the view back to the picture's pixels, within the picture.
         */
        Bitmap crop() {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            Matrix toBitmap = new Matrix();
            getImageMatrix().invert(toBitmap);
            RectF mapped = new RectF(selection);
            toBitmap.mapRect(mapped);
            Rect area = new Rect();
            mapped.round(area);
            if (selection.isEmpty() || !area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
                return bitmap;
            return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        }
    }
}
