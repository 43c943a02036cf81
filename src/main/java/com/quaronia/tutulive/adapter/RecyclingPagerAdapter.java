/*
 * Adds ListView-style view recycling to ViewPager pages. When a page is destroyed its view goes
 * into a ViewRecycler scrap pool keyed by view type, and instantiateItem passes a scrapped view to
 * the subclass's getView as convertView. Subclasses must implement getView and may override the
 * view-type methods. The type -1 opts a page out of both reuse and scrapping.
 */
package com.quaronia.tutulive.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler recycler) {
        super();
        this.recycler = recycler;
        // getViewTypeCount is overridable but is called from this constructor, so a subclass
        // override runs before the subclass's own fields are set and must not depend on them.
        recycler.setViewTypeCount(
                getViewTypeCount());
    }

    /**
     * Declared final so every page goes through the recycler. Subclasses customise pages only
     * through getView and the view-type methods.
     */
    @Override public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        // -1 表示该类型不参与复用
        if (viewType != -1) {
            view = recycler.getScrapView(position, viewType);
        }
        // convertView is null for type -1 or when the recycler has no view to give; getView must
        // then create one.
        view = getView(
                position, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is looked up again by position, so a position's type must not change between
        // creating and destroying its page.
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            recycler.addScrapView(
                    view, position, viewType);
        }
    }

    @Override public void notifyDataSetChanged() {
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Returning -1 for a position keeps that page out of recycling.
     */
    public int getItemViewType(int position) {

        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
