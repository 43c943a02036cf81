package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.DLHomeTagAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.util.ViewUtils;

import java.util.List;

/**
 * The hot-tag row of the discover list: a titled horizontal strip of tag chips. Tapping a chip
 * opens that tag's videos (DLHomeTagAdapter does it).
 */
public class TagList extends BaseHorScrollView {
    private DLHomeTagAdapter adapter;

    public TagList(Context context) {
        this(context, null);
    }

    public TagList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs initChildViews to have created the adapter. A new list starts at its head.
     */
    public void setList(List<LiveTagResult> tags) {
        adapter.setItems(tags);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void initChildViews(Context context) {
        int start = ScreenUtils.dp2px(context, 8);
        mTitle.setPadding(start, 0, 0, 0);
        adapter = new DLHomeTagAdapter(context);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(start, 0, start, 0);
    }

    /**
     * All tags come in one list, so reaching the end loads nothing.
     */
    @Override
    public void onReachEnd() {
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.hot_tags);
    }

    @Override
    public int getTitleHeight() {
        return ViewUtils.getDimenPixelSize(getContext(), R.dimen.discover_host_title_height);
    }

    @Override
    public int getColumnSpace() {
        return 8;
    }
}
