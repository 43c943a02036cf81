/*
 * Shows a titled horizontal row of recommended short videos. Tapping one opens the video detail
 * screen with the tapped item and the adapter's whole list. setList replaces the items and scrolls
 * back to the first one. initChildViews creates the adapter and sets the left padding of the title
 * and the list. The click handling and setList depend on it having run.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.DLVideoRecommendAdapter;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.util.ViewUtils;

import java.util.List;

public class VideoRecommendView extends BaseHorScrollView implements
        BaseRecyclerAdapter.OnItemClickListener {
    private DLVideoRecommendAdapter adapter;

    public VideoRecommendView(Context context) {
        this(context, null);
    }

    public VideoRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onReachEnd() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks before the adapter exists, or on a position with no item, are ignored.
        if(null == adapter) {
            return;
        }
        ShortVideoResult data = adapter.getItem(position);
        if(null == data) {
            return;
        }
        // The full item list is passed along with the tapped item.
        ViewUtils.openVideoDetail(getContext(), data, adapter.getItems());
    }

    public void setList(List<ShortVideoResult> l) {
        adapter.setItems(l);
        // Scrolling to position 0 shows a new list from its start instead of the previous offset.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public int getColumnSpace() {
        return 16;
    }

    @Override
    public void initChildViews(Context context) {
        // The same dimension pads both the title and the list, keeping their left edges aligned.
        int start = ViewUtils.getDimenPixelSize(context, R.dimen.hot_small_video_hor_space);
        mTitle.setPadding(start, 0, 0, 0);

        adapter = new DLVideoRecommendAdapter(context);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(start, 0, 0, 0);
    }

    @Override
    public int getTitleHeight() {
        // The title height comes from a dimension resource in pixels.
        return ViewUtils.getDimenPixelSize(getContext(), R.dimen.hot_small_video_title_height);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.recommended);
    }
}
