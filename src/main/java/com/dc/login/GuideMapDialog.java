/*
 * A full-screen dialog that cannot be cancelled shows guide images in a ViewPager, with a row of
 * dot RadioButtons marking the current page. Of the VIEW_SIZE pages, the first three have an image
 * and a dot. The last page is a bare ImageView. Swiping onto it sends a broadcast and dismisses
 * the dialog. While the user scrolls from the third page toward the last, that page and the dots
 * fade out. Every page is built once in mViews, and the adapter only attaches and detaches those
 * same views.
 */
package com.dc.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dc.ui.BaseDialog;
import com.dc.yatudc.R;

/**
 * 类描述：引导图
 */
public class GuideMapDialog extends BaseDialog implements ViewPager.OnPageChangeListener {
    private static final String TAG_POINT = "guide_map_point_";
    private static final int VIEW_SIZE = 4;

    private ViewPager viewPager;
    private RadioGroup layoutPoints;
    /**
     * Filled by initViews before the adapter is set; GuideAdapter reads pages straight from this
     * array.
     */
    private View[] mViews = new View[VIEW_SIZE];

    public GuideMapDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_acty_guide_map);
        setCancelable(false);
        viewPager = findViewById(R.id.guidemap_viewpager);
        // With a limit of VIEW_SIZE on each side, none of the four pages is detached while the
        // user pages through them.
        viewPager.setOffscreenPageLimit(VIEW_SIZE);
        layoutPoints = findViewById(R.id.guidemap_layout_points);

        initViews();

        viewPager.setAdapter(new GuideAdapter());
        viewPager.setOnPageChangeListener(this);
        // Called directly so the first dot is already checked before any swipe happens.
        onPageSelected(0);
    }

    private void initViews() {
        // The loop stops one short of the end, so with VIEW_SIZE 4 it builds pages 0 to 2 and
        // three dots; the final slot is filled after the loop.
        for (int i = 0; i < mViews.length - 1; i++) {
            // 初始化引导图片列表
            View view = View.inflate(getContext(), R.layout.wsh_itm_guide, null);
            ImageView image = view.findViewById(R.id.itm_image);
            // The drawable is found by name, so i = 1 looks up "wsh_guide_top_1"; getIdentifier
            // returns 0 when no resource has that name.
            int resId = getContext().getResources().getIdentifier("wsh_guide_top_" + i, "drawable", getContext().getPackageName());
            image.setImageResource(resId);
            mViews[i] = view;

            // 初始化小圆点按钮
            RadioButton point = new RadioButton(getContext());
            point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
            point.setFocusable(false);
            point.setClickable(false);
            // onPageSelected uses this tag to find the dot for a page index.
            point.setTag(TAG_POINT + i);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.element_margin);
            point.setPadding(padding, 0, 5, 0);
            layoutPoints.addView(point);
        }
        // 直接进入的页面
        mViews[mViews.length - 1] = new ImageView(getContext());
    }

    @SuppressLint("NewApi")
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position 2 is the last image page. As positionOffset goes from 0 to 1 toward the final
        // page, the alpha falls from 1 to 0, so an offset of 0.25 gives 0.75. setAlpha needs
        // Honeycomb, which is why the version is checked.
        if (position == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mViews[position].setAlpha(1.0f - positionOffset);
            layoutPoints.setAlpha(1.0f - positionOffset);
        }
    }

    public void onPageSelected(int position) {
        // Landing on the last page ends the guide. Any other page checks its own dot, and the null
        // check covers a position with no tagged dot.
        if (position == mViews.length - 1) {
            getContext().sendBroadcast(new Intent("com.example.yatu.action.URL_SHOW"));
            dismiss();
        } else {
            RadioButton button = layoutPoints.findViewWithTag(TAG_POINT + position);
            if (button != null) {
                button.setChecked(true);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies the skin helpers inherited from BaseDialog to an item's background layout and image.
     */
    public void itmChangeSkin(View view) {
        setNewBackgroudColor(view.findViewById(R.id.base_layout));
        setNewDrawable(view.findViewById(R.id.itm_image));
    }

    private class GuideAdapter extends PagerAdapter {

        public int getCount() {
            return mViews.length;
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {

            View view = mViews[position];
            // The prebuilt view is attached again on each instantiate, and destroyItem removes it,
            // so it never has two parents.
            container.addView(view);
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


}
