/*
 * Shows the signed-in user's short videos as a paged two-column staggered grid, loading one page
 * at a time through VideoClient with the user's access token. Pull-to-refresh, the loading view's
 * retry and the "refresh_video" event reset the page to 1. Pull-up requests the next page. One
 * lazily built NetSubscriber handles every response: it replaces the items for page 1, appends
 * them for later pages and advances the page. The isLoading flag lets only one request run at a
 * time until finishLoading clears it. EventBus handlers are registered only while the view exists.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.DLVideoAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频列表
 */
public class HomeVideoListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener,
        DLLoadingView.RetryListener {

    @BindView(R.id.video_title)
    TitleBar mTitleBar;
    @BindView(R.id.discover_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.video_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_view)
    GeneralRefreshLayout mRefreshLayout;
    /**
     * Toast text shown when a page after the first comes back empty.
     */
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;
    /**
     * True from the start of a request until finishLoading runs; it blocks overlapping loads and
     * makes the "refresh_video" event do nothing.
     */
    private boolean isLoading = false;
    private DLVideoAdapter videoAdapter;
    /**
     * 1-based number of the next page to request. It only advances after a non-empty result, so an
     * empty or failed page is requested again on the next pull-up.
     */
    private int page = 1;
    /**
     * Built on the first load and reused for every later request; it reads page when the response
     * arrives to choose between replacing and appending.
     */
    private NetSubscriber<List<ShortVideoResult>> videoCallback;
    /**
     * Pull-down reloads from page 1; pull-up fetches whatever page currently holds.
     */
    private GeneralRefreshLayout.RefreshListener refreshListener = new GeneralRefreshLayout
            .RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshList();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadVideos();
        }
    };

    /**
     * With page reset to 1 the response replaces the adapter contents instead of appending to
     * them.
     */
    private void refreshList() {
        page = 1;
        loadVideos();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the subscribers, which touch views, only
        // run while the view is bound.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_home_video_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        refreshListener = null;
        // Detaches the adapter so the RecyclerView no longer holds it after the view is gone.
        mRecyclerView.setAdapter(null);
        mErrorLoading.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoAdapter is created in initView from onActivityCreated, which runs before onResume;
        // an empty list here triggers a fresh page-1 load with the loading state shown.
        if (isAdded()) {
            if (videoAdapter.getItemCount() == 0) {
                onRetry();
            }
        }
    }

    private void initView() {
        mTitleBar.setTitle(getString(R.string.video).toUpperCase());
        mErrorLoading.setRetryListener(this);
        videoAdapter = new DLVideoAdapter(getContext());
        videoAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(videoAdapter);

        // Two columns that scroll vertically; items of different heights pack into the shorter
        // column.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRefreshLayout.setRefreshCallback(refreshListener);
    }

    /**
     * Requests the current page. It is skipped while a request is pending or after hasResumed is
     * set.
     */
    private void loadVideos() {
        if (!isLoading && !hasResumed) {
            isLoading = true;
            // A request needs the user's access token, so nothing is fetched without a user.
            UserInfo user = AccountManager.getInstance().getUserInfo();
            if (user == null) {
                return;
            }
            if (videoCallback == null) {
                videoCallback = new NetSubscriber<List<ShortVideoResult>>(ErrorHandlerFactory
                        .createEmailErrorHandler()) {
                    @Override
                    public void handleResult(List<ShortVideoResult> objects) {
                        // finishLoading first sets the loading view to COMPLETED; the branches
                        // below may then override it with NO_DATA or NO_NET.
                        if (!finishLoading()) {
                            return;
                        }
                        // For example, an empty page 1 shows the NO_DATA state, while an empty
                        // page 3 only shows a toast and leaves page at 3.
                        if (ListUtils.sizeOf(objects) == 0) {
                            if (page == 1) {
                                mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                            } else {
                                ToastUtil.show(NO_MORE_DATA, true);
                            }
                        } else {
                            if (page == 1) {
                                videoAdapter.setItems(objects);
                            } else {
                                videoAdapter.addItems(objects);
                            }
                            // After page 2 is appended, page becomes 3, which the next pull-up
                            // requests.
                            page++;
                        }
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        if (!finishLoading()) {
                            return;
                        }
                        if (page == 1) {
                            mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                        }
                        if (callback != null) {
                            // Hands the server error code to the supplied callback.
                            callback.checkCode(e.getErrorCode());
                        }
                    }
                };
            }
            VideoClient.getInstance().fetchShortVideoList(user.getAccessToken(), page, videoCallback);
        }
    }

    /**
     * Returns false once hasResumed is set, so late network results never touch views. Otherwise
     * it ends the loading and refreshing indicators and allows the next request.
     */
    private boolean finishLoading() {
        if (hasResumed) {
            return false;
        }
        isLoading = false;
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onRetry() {
        // Reached both from the loading view's retry button and from onResume when the list is
        // empty.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        refreshList();
    }

    @Override
    public void onItemClick(View view, int position) {
        ShortVideoResult result = videoAdapter.getItem(position);
        // Taps on a position the adapter returns no item for are ignored; otherwise the detail
        // screen receives the tapped item and the whole current list.
        if (result == null) {
            return;
        }
        ViewUtils.openVideoDetail(getContext(), result, videoAdapter.getItems());
    }

    /**
     * Both subscribers take RefreshEvent, so every such event reaches both, and each acts only on
     * its own name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshEvent event) {
        String eventName = event.getName();
        switch (eventName) {
            case "update_video":
                // The event data must be a List<ShortVideoResult>; an empty list, or an event
                // before initView has built the adapter, leaves the grid unchanged.
                List<ShortVideoResult> list = (List<ShortVideoResult>) event.getData();
                if (videoAdapter == null || ListUtils.sizeOf(list) == 0) {
                    return;
                }
                videoAdapter.setItems(list);
                break;
            default:
                return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavMessageHandler(RefreshEvent event) {
        String eventName = event.getName();
        switch (eventName) {
            case "refresh_video":
                // Ignored while detached or while a request is pending. Otherwise it drops any
                // touch in progress, scrolls to the top, shows the refresh indicator and reloads
                // page 1.
                if (!isAdded() || isLoading) {
                    return;
                }
                ViewUtils.cancelTouch(mRecyclerView);
                mRecyclerView.smoothScrollToPosition(0);
                mRefreshLayout.setRefreshing(true);
                refreshList();
                break;
            default:
                return;
        }
    }
}
