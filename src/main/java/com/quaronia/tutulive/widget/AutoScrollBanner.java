/*
 * Shows an image pager that scrolls on its own, with a row of dots and a separate selected dot
 * that slides along that row. setAdapter treats the first and last adapter pages as padding copies
 * around the real images, so it draws pageCount - 2 dots and starts at page 1. onPageScrolled
 * jumps from a padding page to its real counterpart without animation, and moves the selected dot
 * in proportion to the scroll offset. The distance between dots is only known after layout, so
 * onGlobalLayout measures it once and stores it in dotOffset for moveIndicator.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.ImagePagerAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

/**
 * 滚动AD
 */

public class AutoScrollBanner extends ConstraintLayout implements ViewPager.OnPageChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener{
    private AutoScrollBannerViewPager viewPager;
    private LinearLayout pageIndicator;
    private View selectedCircle;
    /**
     * Pixel distance between the left edges of the first two dots; zero until onGlobalLayout has
     * run.
     */
    private int dotOffset;
    /**
     * Adapter page count including the two padding pages; a value of 1 or 0 hides the selected
     * dot.
     */
    private int pageCount;

    public AutoScrollBanner(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_ad_banner, this, true);
        this.viewPager = (AutoScrollBannerViewPager) root.findViewById(R.id.ad_viewpager);
        viewPager.addOnPageChangeListener(this);
        this.pageIndicator = (LinearLayout) root.findViewById(R.id.page_indicator);
        this.selectedCircle = root.findViewById(R.id.selected_circle);
    }

    public void setAdapter(ImagePagerAdapter pagerAdapter){
        // When dots from an earlier adapter are present, the pager is moved to page 1 before the
        // new adapter replaces the old one.
        if (pageIndicator.getChildCount() > 1){
            viewPager.setCurrentItem(1, false);
        }
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.removeAllViews();
        pageCount = pagerAdapter.getCount();
        // Dots are 7 dp across and spaced 18 dp apart, converted to pixels with the application
        // context.
        int diameter = ScreenUtils.dp2px(DeeliveApplication.getInstance(), 7);
        int margin = ScreenUtils.dp2px(DeeliveApplication.getInstance(), 18);

        // Example: an adapter with 5 pages holds 3 real images, so three dots are added and the
        // pager starts at page 1, the first real image.
        if (pageCount > 1){
            selectedCircle.getViewTreeObserver().addOnGlobalLayoutListener(this);

            // 添加指示器
            for (int i = 0; i < pageCount - 2; ++i){
                View dot = new View(DeeliveApplication.getInstance());
                dot.setBackgroundResource(R.drawable.indicator_normal_dot);
                LinearLayout.LayoutParams params;
                if (i == 0){
                    params = new LinearLayout.LayoutParams(diameter, diameter);
                } else {
                    params = new LinearLayout.LayoutParams(diameter, diameter);
                    params.leftMargin = margin;
                }
                dot.setLayoutParams(params);
                pageIndicator.addView(dot);
            }

            // 指示器可见
            selectedCircle.setVisibility(VISIBLE);

            viewPager.setCurrentItem(1);
            viewPager.addOnPageChangeListener(this);

            // 开始滚动喽～
            startAutoScroll();
        } else {
            // 指示器不可见
            selectedCircle.setVisibility(INVISIBLE);
        }
    }

    /**
     * This method and stopAutoScroll hand the call to the pager; the null check lets callers
     * invoke them even if no pager was found.
     */
    public void startAutoScroll(){
        if (viewPager == null){
            return;
        }
        viewPager.startAutoScroll();
    }

    public void stopAutoScroll(){
        if (viewPager == null){
            return;
        }
        viewPager.stopAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageCount > 1){

            //在初始时第一个和最后一个为轮播填充的图片，真实图片应从第二个开始
            if (position == viewPager.getAdapter().getCount() - 1) {  //当滑动到最后一张，即为第一张图片时
                //把ViewPager设置为第二张图片,即真实数据中的第一张
                viewPager.setCurrentItem(1, false);
            }

            //当为第一张图片时，将ViewPager设置为倒数第二张，即真实数据中的最后一张
            if (position == 0 && positionOffset == 0.0)
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);

            //当滑动到倒数第二张时，并且是向后滑动的，不移动指示器
            boolean scrollAtPenultimate = positionOffset > 0 && position == viewPager.getAdapter().getCount() - 2;

            // There is no dot for a padding page, so the selected dot is left where it is over
            // those pages and while leaving the last real page toward the padding.
            if (position == 0 || position == viewPager.getAdapter().getCount() - 1 || scrollAtPenultimate){
                // 过渡时两张图片存在问题，直接不走指示器
                return;
            } else {
                moveIndicator(position, positionOffset);
            }
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {

    }

    /**
     * 滑动指示器
     * @param position      当前位置
     * @param positionOffset    偏移
     */
    private void moveIndicator(int position, float positionOffset) {
        // Page 1 maps to offset 0; e.g. with dotOffset 25 px, position 2 and offset 0.5 give 37.5,
        // truncated to 37 px.
        float leftMargin = dotOffset * (position - 1 + positionOffset);
        // The cast requires selected_circle to sit directly in a RelativeLayout within
        // view_ad_banner.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedCircle.getLayoutParams();
        params.leftMargin = (int) leftMargin;
        selectedCircle.setLayoutParams(params);
    }

    @Override
    public void onGlobalLayout() {
        if (pageCount > 1){
            dotOffset = pageIndicator.getChildAt(1).getLeft() - pageIndicator.getChildAt(0).getLeft();
            selectedCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
