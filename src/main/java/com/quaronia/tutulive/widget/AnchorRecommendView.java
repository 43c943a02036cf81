/*
 * Shows a titled, horizontally scrolling row of recommended anchors and opens a user profile when
 * one is tapped. While attached to a window it observes FollowManager, and each follow-state
 * change is handed to the adapter so the row reflects it. Detaching stops the observing. The
 * adapter exists only after initChildViews has run, and setList and update use it directly, so
 * they rely on that order.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.DLAnchorRecommendAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.ViewUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AnchorRecommendView extends BaseHorScrollView implements
        BaseRecyclerAdapter.OnItemClickListener, Observer {
    private DLAnchorRecommendAdapter adapter;

    public AnchorRecommendView(Context context) {
        this(context, null);
    }

    public AnchorRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregisterObserver in onDetachedFromWindow, so the manager
        // refers to this view only while it is attached.
        FollowManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onReachEnd() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks that arrive before initChildViews has created the adapter are ignored.
        if(null == adapter) {
            return;
        }
        AnchorResult data = adapter.getItem(position);
        if(null == data) {
            return;
        }
        // ContainerActivity gets the profile fragment's simple class name and the anchor's login
        // id; these keys must match what that activity reads.
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name",
                UserProfileFragment.class.getSimpleName());
        bundle.putString("login_id", data.getLoginid());
        ContainerActivity.start(getContext(), bundle);
    }

    public void setList(List<AnchorResult> l) {
        adapter.setItems(l);
        // Jumping to position 0 makes a new list start at its first card instead of keeping the
        // old scroll offset.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public int getColumnSpace() {
        return 16;
    }

    @Override
    public void initChildViews(Context context) {
        // 8 dp in pixels, for example 16 px at density 2, is used as the left inset of both the
        // title and the list so their left edges line up.
        int start = ScreenUtils.dp2px(context, 8);
        mTitle.setPadding(start, 0, 0, 0);

        adapter = new DLAnchorRecommendAdapter(context);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(start, 0, 0, 0);
    }

    @Override
    public int getTitleHeight() {
        return ViewUtils.getDimenPixelSize(getContext(), R.dimen.discover_host_title_height);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.excellent_anchor);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast requires the observable to pass a FollowState; any other argument type throws
        // ClassCastException.
        adapter.updateFollow((FollowState) arg);
    }
}
