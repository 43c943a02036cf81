/*
 * Splits each emoticon topic's emoticons into grid pages of up to 8 (2 rows × 4 columns) and gives
 * them to a ViewPager as one flat run of pages. pageCounts records how many pages each topic
 * produced, and getTopicAt, getPageStart, isPageStart and the nested count adapter map between
 * flat page indices and topics by summing it. selectedPage is set from outside; it drives the
 * count adapter and decides whether a click refreshes the first page. A click stamps the
 * emoticon's use time, saves it, reloads page 0 from the stored recent items and posts a chat
 * event with the emoticon's id.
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
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.entity.LRUEmoticonTopic;
import com.quaronia.tutulive.util.ListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
    private List<EmoticonTopic> topics;
    private Context context;
    private List<GridView> pages;
    private int selectedPage = 0;
    /**
     * Pixel height of the whole grid area; each emoticon cell gets itemHeight / rows.
     */
    private final int itemHeight;

    /**
     * One entry per topic in topic order, and the entries sum to pages.size(); a topic with no
     * emoticons contributes 0.
     */
    private List<Integer> pageCounts;
    /**
     * Created once; its count follows selectedPage each time it is asked.
     */
    private TotalCountPagerAdapter totalCountAdapter;

    public EmoticonPagerAdapter(Context context, List<EmoticonTopic> topics) {
        this.context = context;
        this.topics = topics;
        totalCountAdapter = new TotalCountPagerAdapter();
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.room_emoticon_panel_inside_top_height);
        // Pages are built only here, so later changes to the topic list add or remove no pages.
        initPages(this.topics);
    }

    public void setSelectedPage(int position) {
        // Notifies nothing; the count adapter reflects the new page on its next getCount call.
        selectedPage = position;
    }
    public PagerAdapter getCountAdapter(){
        return totalCountAdapter;
    }

    // Reports the page count of the topic that contains the selected page
    class TotalCountPagerAdapter extends PagerAdapter{

        /**
         * With pageCounts [1, 3, 2] and selectedPage 2, the page lies in the second topic, so this
         * returns 3.
         */
        @Override
        public int getCount() {
            return EmoticonPagerAdapter.this.getPageSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return EmoticonPagerAdapter.this.isViewFromObject(view,o);
        }
    }


    @Override
    public int getCount() {
        // Total pages across all topics.
        return ListUtils.sizeOf(pages);
    }

    /**
     * Walks cumulative page ends. With pageCounts [1, 3, 2], position 3 passes end 1 and stops at
     * end 4, returning the second topic; position 6 or more returns null.
     */
    public EmoticonTopic getTopicAt(int position){
        int start = 0;
        for (int i = 0; i < pageCounts.size(); i++) {
            int pageCount = pageCounts.get(i);
            start += pageCount;
            if (position < start) {
                return topics.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the sum of the page counts before the topic. With [1, 3, 2], topic 2 gives 4.
     * Negative, zero and out-of-range topics all give 0.
     */
    public int getPageStart(int topicPosition) {
        if(topicPosition <= 0) {
            return 0;
        }
        int start = 0;
        for (int i = 0; i < pageCounts.size(); i++) {
            int pageCount = pageCounts.get(i);
            if(topicPosition == i) {
                return start;
            }
            start += pageCount;
        }

        return 0;
    }

    /**
     * True only for a topic's first page. With [1, 3, 2] the starts are 0, 1 and 4. A zero-page
     * topic never matches because its range is empty.
     */
    public boolean isPageStart(int position) {
        int start = 0;
        for (int pageCount : pageCounts) {
            if (position < start + pageCount) {
                if (position == start) {
                    return true;
                }
            }
            start += pageCount;
        }
        return false;
    }

    /**
     * Page count of the topic holding selectedPage, or 0 when selectedPage is past every page.
     */
    private int getPageSize() {
        int start = 0;
        for (int pageCount : pageCounts) {
            if (selectedPage < start + pageCount) {
                return pageCount;
            }
            start += pageCount;
        }
        return 0;
    }

    private void initPages(List<EmoticonTopic> data) {
        pages = new ArrayList<>();
        pageCounts = new ArrayList<>();
        int rows = 2;
        int columns = 4;
        for (EmoticonTopic category : data) {
            List<Download> items = category.getEmoticons();
            int total = items.size();
            // 10 emoticons give ceil(10 / 8) = 2 pages, and 0 emoticons give none.
            int totalPage = (int) Math.ceil(total / (double) (rows * columns));
            for (int j = 0; j < totalPage; j++) {
                int from = j * rows * columns;
                int to = from + rows * columns;
                // Clamps the last page: the second page of 10 covers indices 8 to 10.
                if (to > items.size()) {
                    to = items.size();
                }
                // subList returns a view backed by the topic's list, not a copy.
                List<Download> pageData = items.subList(from, to);
                GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.view_gift_grid, null);
                grid.setNumColumns(columns);
                // Each cell is one row's share of the grid height.
                grid.setAdapter(new EmoticonAdapter(pageData, itemHeight / rows, rows, columns));
                // Every grid shares this adapter as its click handler; onItemClick tells the pages
                // apart through the parent it receives.
                grid.setOnItemClickListener(this);
                pages.add(grid);
            }
            pageCounts.add(totalPage);
        }
    }

    public void refreshGrids(){
        // The cast assumes every grid still holds the EmoticonAdapter set in initPages.
        for (GridView gridView : pages){
             ((EmoticonAdapter)gridView.getAdapter()).unregister();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the clicked grid, so the entry comes from that page's own adapter.
        Download download = ((EmoticonAdapter) parent.getAdapter()).getEntry(position);

        // Saved before the recent list is reread, so the clicked emoticon is part of the refreshed
        // first page.
        download.setUsedTime(new Date().getTime());

        DbManager.getInstance().getEmoticonApi().saveItem(download);
        // Refresh the recently used emoticons shown on the first page
        if(selectedPage != 0) {
            // Skipped only when selectedPage is 0. The cast requires the first topic to be an
            // LRUEmoticonTopic, and the request for 8 matches one full 2 × 4 page.
            LRUEmoticonTopic lruEmoticonTopic = (LRUEmoticonTopic) topics.get(0);
            lruEmoticonTopic.setRealEmoticonItems(DbManager.getInstance().getEmoticonApi().getItems(8));

            EmoticonAdapter emoticonAdapter = (EmoticonAdapter) pages.get(0).getAdapter();
            // Updates the existing first grid in place, so the pager's page count does not change.
            emoticonAdapter.setItems(lruEmoticonTopic.getEmoticons());
        }

        EventBus.getDefault().post(new com.quaronia.tutulive.event.ChatEvent("local_emoticon_send", download.getId()));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    // Pages live as long as the adapter; this only detaches the GridView so a later
    // instantiateItem can attach the same one again.
    container.removeView(pages.get(position));
}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        // The page itself is the key, which is what the identity test in isViewFromObject expects.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
