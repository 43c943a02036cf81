package com.quaronia.tutulive.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaronia.tutulive.adapter.PageIndicator;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.view.LimitedWidthLinearLayout;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page, and the tab of the page shown is active and scrolled into view. Tabs share the
 * width when they fit and scroll when they do not. The tab view class can be set before
 * setViewPager; it needs a public (Context, int) constructor.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout tabLayout;
    private Class<? extends LimitedWidthLinearLayout> tabViewClass = TextTabView.class;
    private ViewPager viewPager;
    private int selectedIndex = -1;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabViewClass(Class<? extends LimitedWidthLinearLayout> tabViewClass) {
        this.tabViewClass = tabViewClass;
        if (viewPager != null) {
            buildTabs();
        }
    }

    /**
     * Follows the given pager instead of the previous one and builds a tab per page.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        buildTabs();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    private void buildTabs() {
        tabLayout.removeAllViews();
        selectedIndex = -1;
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        // A tab may take at most half the width with two tabs or fewer, 40% with more.
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int maxTabWidth = count > 2 ? (int) (screenWidth * 0.4f) : screenWidth / 2;
        for (int i = 0; i < count; i++) {
            LimitedWidthLinearLayout tab = LimitedWidthLinearLayout.create(tabViewClass, getContext(), maxTabWidth);
            if (tab == null) {
                Logger.error("TabPageIndicator", "cannot create tab " + tabViewClass.getSimpleName());
                tab = new TextTabView(getContext(), maxTabWidth);
            }
            CharSequence title = adapter.getPageTitle(i);
            tab.setTitle(title != null ? title.toString() : "");
            tab.setIndex(i);
            tab.setActive(false);
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(((LimitedWidthLinearLayout) v).getIndex());
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (viewPager != null && count > 0) {
            selectTab(viewPager.getCurrentItem());
        }
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((LimitedWidthLinearLayout) tabLayout.getChildAt(i)).setActive(i == index);
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Posted, because the tab has no position before the first layout.
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != selectedIndex) {
            selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The default tab: the title, white and bold while active, dimmed otherwise.
     */
    public static class TextTabView extends LimitedWidthLinearLayout {
        private final TextView title;

        public TextTabView(Context context, int maxWidth) {
            super(context, maxWidth);
            setGravity(Gravity.CENTER);
            int padding = ScreenUtils.dp2px(context, 12);
            setPadding(padding, 0, padding, 0);
            title = new TextView(context);
            title.setTextSize(15);
            title.setSingleLine(true);
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setTitle(String text) {
            title.setText(text);
        }

        @Override
        public String getTitle() {
            return title.getText().toString();
        }

        @Override
        public void setActive(boolean active) {
            title.setTextColor(active ? Color.WHITE : 0x99FFFFFF);
            title.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
