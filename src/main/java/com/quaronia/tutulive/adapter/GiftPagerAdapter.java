/*
 * Splits a gift list into GridView pages of rows × columns gifts for a ViewPager and holds one
 * selected gift shared by all pages. Each page's GiftItemAdapter reads the selection, rows and
 * columns back from this pager. Every selection change, by click or by setSelectedGift, refreshes
 * every page, so the highlight moves across pages. Clicks reach onItemClick, which toggles the
 * selection and reports it to the GiftSelectListener.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.GiftResult;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    /**
     * null means nothing is selected; pages compare gifts by code.
     */
    private GiftResult selectedGift = null;
    private List<GridView> pages;
    /**
     * Each cell's height is totalWidth / rows pixels, so 400 over 2 rows gives 200.
     */
    private int columns,rows,totalWidth;
    private Context context;
    private GiftSelectListener listener;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GiftResult gift = ((GiftItemAdapter) parent.getAdapter()).getGift(position);
        // Without a listener a click changes nothing and refreshes no page.
        if (listener != null) {
            // Clicking the selected gift again deselects it, except for type 100
            if (selectedGift == null || !selectedGift.getCode().equals(gift.getCode()) || selectedGift.getType() == 100) {
                // The type 100 check looks at the current selection, not the clicked gift, so any
                // click while a type 100 gift is selected selects the clicked one.
                selectedGift = gift;
                listener.onGiftSelected(selectedGift);
            } else if (selectedGift.getCode().equals(gift.getCode())) {
                // Reached only when the same code is clicked and the current gift is not type 100;
                // the listener then receives null.
                selectedGift = null;
                listener.onGiftSelected(selectedGift);
            }
            refreshPages();
        }

    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Rebinds every page, including those off screen.
     */
    public void refreshPages() {
        for (GridView grid : pages) {
            GiftItemAdapter itemAdapter = (GiftItemAdapter) grid.getAdapter();
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pages are built once from datas; later changes to that list are not shown.
     */
    public GiftPagerAdapter(List<GiftResult> datas, Context context, GiftSelectListener listener, int row, int col, int totalWidth) {
        this.context = context;
        this.listener = listener;
        this.columns = col;
        this.rows = row;
        this.totalWidth = totalWidth;
        initPages(datas);
    }

    public GiftResult getSelectedGift() {
        return selectedGift;
    }

    public void setSelectedGift(GiftResult gift) {
        selectedGift = gift;
        // Refreshes the pages but does not call the listener.
        refreshPages();
    }

    private void initPages(List<GiftResult> data) {
        pages = new ArrayList<>();
        // 10 gifts with 2 × 4 give ceil(10 / 8) = 2 pages, the second holding indices 8 to 10; an
        // empty list gives no pages.
        int pageCount = (int) Math.ceil(data.size() / (double) (rows * columns));
        for (int i = 0; i < pageCount; i++) {
            int from = i * rows * columns;
            int to = from + rows * columns;
            if (to > data.size()) {
                to = data.size();
            }
            // A view over datas; GiftItemAdapter copies it.
            List<GiftResult> pageGifts = data.subList(from, to);
            GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.view_gift_grid, null);
            grid.setNumColumns(columns);
            grid.setAdapter(new GiftItemAdapter(pageGifts, context, this, totalWidth / rows));
            // All grids share this pager as their click handler.
            grid.setOnItemClickListener(this);
            pages.add(grid);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page, which stays in pages so instantiateItem can attach the same
        // GridView again.
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        // Returns the page as its own key, which matches the identity test in isViewFromObject.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface GiftSelectListener {
        void onGiftSelected(GiftResult gift);
    }
}
