/*
 * Emoticon picker panel over the room. In portrait, the panel is inflated hidden and emoticon
 * topics are loaded from the database. A recent-items topic from the emoticon API's getItems(8) is
 * put first, and the pager, page indicator and horizontal category strip are wired so that paging
 * and category taps keep each other in step. RoomEvents show the panel ("room_show_emoticon") or
 * hide it ("room_show_toolbar"). While the panel is visible it claims touches, and
 * isToolbarVisible posts the hide event, which this component itself receives. Landscape only
 * hides the panel.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.EmoticonCategoryAdapter;
import com.quaronia.tutulive.adapter.EmoticonPagerAdapter;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.entity.LRUEmoticonTopic;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.widget.CirclePageIndicator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomEmoticonComponent extends BaseRoomOverlay {

    @BindView(R.id.emoticon_vp)
    ViewPager mViewPager;
    @BindView(R.id.emoticon_vp_indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.category_list)
    RecyclerView mCategoryList;

    private EmoticonPagerAdapter pagerAdapter;
    private EmoticonCategoryAdapter categoryAdapter;

    /**
     * After portrait setup, index 0 is the recent topic; the category adapter uses this same list.
     */
    private List<EmoticonTopic> emoticonGroups;

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, parentLayout, orientation, immersive);
        EventBus.getDefault().register(this);
        setOrientation2(orientation);

    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        rootView.setVisibility(View.GONE);
        if (pagerAdapter != null) {
            // Refreshes the adapter's grids when the panel is detached.
            pagerAdapter.refreshGrids();
        }
    }

    @Override
    public void release() {
        rootView.setVisibility(View.GONE);
    }

    public boolean isToolbarVisible() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            // This component receives its own event, so the panel is hidden before true is
            // returned.
            EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent ev) {
        // Claims every touch while the panel is shown, and none while it is hidden.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    protected void applyPortraitLayout() {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        // With attachToRoot true, inflate returns parentLayout, so the panel root is looked up by
        // id below.
        View rootView = inflater.inflate(R.layout.view_room_emoticon_panel, parentLayout, true);
        ButterKnife.bind(this, rootView);
        RoomEmoticonComponent.this.rootView = (ViewGroup) rootView.findViewById(R.id.emoticon_panel_root);
        RoomEmoticonComponent.this.rootView.setVisibility(View.GONE);

        emoticonGroups = loadGroups();
        // With no topics the adapters are never built and the panel stays hidden; the show event
        // also refuses it unless the room is immersive.
        if (ListUtils.sizeOf(emoticonGroups) == 0) {
            return;
        }
        LRUEmoticonTopic recentLRU = new LRUEmoticonTopic();
        List<Download> lruEmoticons = DbManager.getInstance().getEmoticonApi().getItems(8);

        // The recent topic is inserted at index 0 even when it has no items.
        if (ListUtils.sizeOf(lruEmoticons) > 0) {
            recentLRU.setRealEmoticonItems(lruEmoticons);
        }
        emoticonGroups.add(0, recentLRU);
        setupCategoryList();
        pagerAdapter = new EmoticonPagerAdapter(contextRef.get(), emoticonGroups);
        mViewPager.setAdapter(pagerAdapter);
        // The page is set before the listener is added, so onPageSelected does not run for it; the
        // selected page is set by hand below.
        mViewPager.setCurrentItem(1);

        pagerAdapter.setSelectedPage(1);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator, the selected page and the category strip in step with the
                // position passed in. At the start of a topic the indicator resets to 0.
                if (pagerAdapter.isPageStart(position)) {
                    mIndicator.requestLayout();
                    mIndicator.setCurrentItem(0);
                } else {
                    mIndicator.setCurrentItem(position);
                }
                pagerAdapter.setSelectedPage(position);
                // With no topic for the position, the category strip is left as it is.
                EmoticonTopic topic = pagerAdapter.getTopicAt(position);
                if (topic != null) {
                    scrollToCategory(topic);
                }
            }
        });

        // The indicator gets a proxy instead of the real pager: the proxy drops page changes and
        // listeners, forwards fake drags, and reports the count adapter. The indicator therefore
        // moves only through the explicit setCurrentItem calls.
        PagerProxy proxy = new PagerProxy(contextRef.get());
        proxy.setTarget(mViewPager);

        mIndicator.setViewPager(proxy);
        mIndicator.setCurrentItem(0);
        // Highlights emoticonGroups[1], the first database topic, to match the opening page.
        scrollToCategory(emoticonGroups.get(1));
    }

    protected void applyLandscapeLayout() {
        rootView.setVisibility(View.GONE);
    }

    private void setupCategoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(contextRef.get());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCategoryList.setLayoutManager(layoutManager);
        // Tapping category position p jumps the pager to that topic's first page, selects that
        // page and resets the indicator to 0.
        categoryAdapter = new EmoticonCategoryAdapter(emoticonGroups, (view, position) -> {
            mViewPager.setCurrentItem(pagerAdapter.getPageStart(position));
            pagerAdapter.setSelectedPage(pagerAdapter.getPageStart(position));
            mIndicator.setCurrentItem(0);
        });
        mCategoryList.setAdapter(categoryAdapter);
    }

    private void scrollToCategory(EmoticonTopic categoryGroup) {
        // Returns -1 if the topic is not in the list; that value is passed on as it is.
        int workId = emoticonGroups.indexOf(categoryGroup);
        categoryAdapter.setSelectedPosition(workId);
        LinearLayoutManager layoutManager = (LinearLayoutManager) mCategoryList.getLayoutManager();
        // As the names stand, firstVisibleItemPosition holds the last completely visible index and
        // lastVisibleItemPosition the first. With items 2..5 fully visible, workId 7 scrolls and
        // workId 3 does not. A value of -1 (nothing fully visible) skips the scroll.
        int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisibleItemPosition != -1
                && (workId > firstVisibleItemPosition || workId < lastVisibleItemPosition)) {
            mCategoryList.smoothScrollToPosition(workId);
        }
    }

    private List<EmoticonTopic> loadGroups() {
        return DbManager.getInstance().getEmoticonApi().getTopics();
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent roomEvent) {
        String eventName = roomEvent.getName();
        switch (eventName) {
            case "room_show_emoticon":
                // Outside immersive mode, an empty topic list keeps the panel hidden.
                if (!immersive && ListUtils.sizeOf(emoticonGroups) == 0) {
                    return;
                }
                rootView.setVisibility(View.VISIBLE);
                break;
            case "room_show_toolbar":
                rootView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public String getViewName() {
        return "RoomEmoticonComponent";
    }


    class PagerProxy extends ViewPager {
        ViewPager target;

        public PagerProxy(Context context) {
            super(context);
        }

        public void setTarget(ViewPager target) {
            this.target = target;
        }

        @Override
        public void setCurrentItem(int item) {

        }

        @Override
        public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

        }

        @Override
        public boolean beginFakeDrag() {
            return target.beginFakeDrag();
        }

        @Override
        public boolean isFakeDragging() {
            return target.isFakeDragging();
        }

        @Override
        public void fakeDragBy(float x) {
            target.fakeDragBy(x);
        }

        @Override
        public void endFakeDrag() {
            target.endFakeDrag();
        }

        @Override
        public PagerAdapter getAdapter() {
            // Page count comes from the count adapter rather than the real pager's adapter.
            return pagerAdapter.getCountAdapter();
        }
    }
}
