/*
 * Vertical LinearLayout that inflates a titled, horizontally scrolling RecyclerView and reports
 * once when the last item has been scrolled fully into view. The constructor chain ends in
 * setupView, which binds the views and applies the subclass's text size, title, title height,
 * divider choice and column spacing. It then installs the scroll listener and hands off to
 * initChildViews. These hooks run inside the superclass constructor, before any subclass field
 * initialisers have run. reachedEnd is shared between the listener and subclasses: once it is set,
 * onReachEnd is not called again until a subclass clears it.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public abstract class BaseHorScrollView extends LinearLayout {

    @BindView(R.id.scroll_recyclerView)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.scroll_title)
    protected TextView mTitle;

    @BindView(R.id.scroll_divider)
    View mDivider;

    /**
     * Guards onReachEnd against repeat calls; only the listener sets it, so subclasses reset it to
     * false to allow another end event, e.g. after appending items.
     */
    protected boolean reachedEnd;

    public BaseHorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public BaseHorScrollView(Context context) {
        this(context, null);
    }

    public BaseHorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupView(Context context) {
        setOrientation(VERTICAL);
        // The layout is attached directly to this LinearLayout, so the bound views are children of
        // this view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_hor_scroll, this, true);
        ButterKnife.bind(this, contentView);

        mTitle.setTextSize(getTitleTextSize());
        mTitle.setText(getTitle());
        // The height is written into the existing layout params in place; getTitleHeight is taken
        // as pixels.
        mTitle.getLayoutParams().height = getTitleHeight();
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        mDivider.setVisibility(showDivider() ? VISIBLE : GONE);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(horizontalLayoutManager);
        mRecyclerView.invalidateItemDecorations();
        // getColumnSpace is in dp and is converted to pixels before it is passed as the
        // decoration's second argument.
        mRecyclerView.addItemDecoration(new BaseRecyclerAdapter.SpaceItemDecoration(0, ScreenUtils.dp2px(context, getColumnSpace())));
        // Without clipping, items can draw into the RecyclerView's padding while they scroll.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addOnScrollListener(scrollListener);
        initChildViews(context);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0: scrolling has stopped
            if (newState == 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // With 10 items the last index is 9, so the callback fires only when item 9 is
                // completely visible and reachedEnd was still false.
                if (!reachedEnd && lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    reachedEnd = true;
                    BaseHorScrollView.this.onReachEnd();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Called on the UI thread at most once per reset of reachedEnd.
     */
    public abstract void onReachEnd();
    public abstract void initChildViews(Context context);
    public abstract String getTitle();
    public abstract int getTitleHeight();
    public int getTitleTextSize() {
        return 13;
    }

    public boolean showDivider() {
        return false;
    }

    /**
     * 获取间距
     */
    public abstract int getColumnSpace();
}
