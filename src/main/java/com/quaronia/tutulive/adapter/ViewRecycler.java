/*
 * Caches row views that have left the screen, keyed by their last position, in one SparseArray per
 * view type, so a list can reuse a view instead of inflating a new one. setViewTypeCount must run
 * first, because it creates those arrays. scrapActiveViews moves the views in the active slots
 * into the arrays for their types, then trims each array to the number of active slots.
 * getScrapView hands back a cached view of the wanted type and prefers one last used at the same
 * position.
 */
package com.quaronia.tutulive.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    //当前屏幕所有的缓存view（activeViews）
    private View[] activeViews = new View[0];
    /**
     * Runs in parallel with activeViews and holds the view type of each slot; -1 marks a slot that
     * has been emptied.
     */
    private int[] activeViewTypes = new int[0];
    //初始化的defaultScrap，保存该scrap中包含了所有废弃的view的集合
    private SparseArray<View> defaultScrap;
    //viewType对应的废弃view的集合
    private SparseArray<View>[] typedScraps;
    private int viewTypeCount;

    /**
     * Counts below 1 are rejected. With a count of 1 all views share defaultScrap, which is also
     * slot 0 of typedScraps. Calling this again discards every cached view.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        @SuppressWarnings("unchecked")
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }

        this.viewTypeCount = viewTypeCount;
        defaultScrap = scrapViews[0];
        typedScraps = scrapViews;
    }

    /**
     * 按照viewType，从typedScraps中查找相应的废弃view的截合，通过集合，
     * 将其完整性最好的view返回，如果没有最好的view，则返回最后保存的一个view
     */
    View getScrapView(int position, int viewType) {
        // A viewType out of range gives null, and so does an empty cache.
        if (viewTypeCount == 1) {
            //不需要viewType的情况下，直接去默认的集合里找
            return retrieveFromScrap(defaultScrap, position);
        } else if (viewType >= 0 && viewType < typedScraps.length) {
            //按照viewType，从typedScraps中查找相应的废弃view的截合
            //通过集合中是否有完美匹配的view的判断来返回最接近的view
            return retrieveFromScrap(typedScraps[viewType], position);
        }
        return null;
    }

    /**
     * 将废弃的view保存到相应的集合
     */
    void addScrapView(View scrap, int position, int viewType) {
        //如果只包含一种viewType，直接保存到默认的defaultScrap中
        if (viewTypeCount == 1) {
            // A view already cached at that position is replaced by the new one.
            defaultScrap.put(position, scrap);
        } else {
            //保存到相同viewType的集合中
            typedScraps[viewType].put(position, scrap);
        }
        // Any accessibility delegate set for the view's old content is cleared before the view is
        // cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = defaultScrap;

        // Walks the slots from last to first. Each view is stored under its slot index, and its
        // slot is emptied and its type set to -1 even when the view is not kept.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                // Views with a negative type are dropped rather than cached.
                if (!isViewTypeValid(whichScrap)) {
                    continue;
                }

                // With a single type, every view goes into defaultScrap.
                if (multipleScraps) {
                    scrapViews = typedScraps[whichScrap];
                }
                scrapViews.put(i, victim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrapCache();
    }

    private void trimScrapCache() {
        final int activeViewsCount = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] typedScraps = this.typedScraps;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = typedScraps[i];
            final int scrapCount = scrap.size();
            // Each type keeps no more cached views than there are active slots, and extras are
            // removed starting from the highest keys. With 5 cached views and 3 active slots, the
            // 2 views with the highest keys are removed.
            final int extras = scrapCount - activeViewsCount;
            int j = scrapCount - 1;
            for (int k = 0; k < extras; k++) {
                scrap.remove(scrap.keyAt(j--));
            }
        }
    }

    /**
     * 从scrap数组中查找最合适的view
     */
    static View retrieveFromScrap(SparseArray<View> scrap, int position) {
        final int size = scrap.size();
        int index;
        if (size > 0) {
            // Scans every cached entry for a key equal to the position; an exact match is removed
            // from the cache and returned.
            for (index = 0; index < size; index++) {
                final int fromPosition = scrap.keyAt(index);
                final View view = scrap.get(fromPosition);
                //找到完全匹配的view
                if (fromPosition == position) {
                    scrap.remove(fromPosition);
                    return view;
                }
            }
            //没有完全匹配的view,拿当前数组的最后一个元素，将该view返回，并将其
            //从scrap数组中移除
            index = size - 1;
            // SparseArray keeps its keys sorted, so the fallback takes the view with the highest
            // key. For keys 2, 5 and 9 and position 4, it returns and removes the view stored at
            // 9.
            final View r = scrap.valueAt(index);
            scrap.remove(scrap.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    /**
     * Subclasses can override this to mark some types as not to be cached; here any non-negative
     * type passes.
     */
    protected boolean isViewTypeValid(int viewType) {
        return viewType >= 0;
    }
}
