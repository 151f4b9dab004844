/*
 * ViewPager adapter that shows a fixed set of loan images as slider pages. instantiateItem builds
 * a center-cropped ImageView for each page, adds it to the pager and returns the view itself as
 * the page key, which isViewFromObject compares and destroyItem removes. Tapping any page logs an
 * event and opens TermsAndConditionActivity with a link string resource passed under
 * Utility.SEND_TnC_URL.
 */
package com.welvovan.paper.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;

public class ImageAdapter extends PagerAdapter {
    Context mContext;
    /**
     * Page order and page count both come from this array, since getCount returns its length.
     */
    private int[] sliderImageId = new int[]{

            R.mipmap.loan,
            R.mipmap.loan_2
    };

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so a reference comparison is enough.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(sliderImageId[position]);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.sendLog("Loan Activity Click");
                // If no activity can handle the intent, the stack trace is printed and the tap
                // does nothing else.
                try {
                    Intent intent = new Intent(mContext, TermsAndConditionActivity.class);
                    intent.putExtra(Utility.SEND_TnC_URL, mContext.getString(R.string.finbii_Link));
                    mContext.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        ((ViewPager) container).addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return sliderImageId.length;
    }
}
