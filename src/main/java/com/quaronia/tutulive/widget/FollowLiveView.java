/*
 * Shows a titled horizontal row of live streams and opens the tapped stream's live room. Clicks
 * pass the tapped item, the adapter's full item list and the "follow" source label to
 * ViewUtils.openLiveRoom. Unlike the recommendation rows, this view has only a Context constructor
 * and shows a divider. Its setList keeps the current scroll position. The adapter is created in
 * initChildViews.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.view.View;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.FollowLiveAdapter;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.util.ViewUtils;

import java.util.List;

public class FollowLiveView extends BaseHorScrollView implements
        BaseRecyclerAdapter.OnItemClickListener {
    private FollowLiveAdapter adapter;

    public FollowLiveView(Context context) {
        super(context);
    }

    @Override
    public void initChildViews(Context context) {
        // The same dimension pads both the title and the list on the left, so they stay aligned.
        int start = ViewUtils.getDimenPixelSize(context, R.dimen.follow_filter_padding_left);
        mTitle.setPadding(start, 0, 0, 0);

        adapter = new FollowLiveAdapter(context);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(start, 0, 0, 0);
    }

    @Override
    public int getTitleHeight() {
        return ViewUtils.getDimenPixelSize(getContext(), R.dimen.follow_filter_special_height);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.live);
    }

    @Override
    public void onReachEnd() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps that arrive before the adapter exists, or on positions with no item, do nothing.
        if(null == adapter) {
            return;
        }
        LiveResult data = adapter.getItem(position);
        if(null == data) {
            return;
        }
        ViewUtils.openLiveRoom(getContext(), data, adapter.getItems(), "follow");
    }

    public void setList(List<LiveResult> l) {
        // Items are replaced without scrolling back, so a refresh keeps the row's current
        // horizontal offset.
        adapter.setItems(l);
    }

    @Override
    public boolean showDivider() {
        return true;
    }

    @Override
    public int getColumnSpace() {
        return 16;
    }
}
