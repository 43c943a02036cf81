/*
 * Shows the followed-content feed as a two-column grid. A first load or reload fetches the user's
 * followed live streams and short videos, and falls back to a recommended list of live hosts and
 * short videos when neither list has anything. Paging state sits in page and loading, which the
 * refresh callback, lifecycle hooks, retry and event handlers all share. loadData sends page 1 to
 * the initial request and later pages to the short-video pager. Network callbacks go through
 * ensureActive before updating the list, and EventBus registration between onStart and onStop lets
 * RefreshEvent messages reload the feed or patch video counters in place.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.DLHomeFollowAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.InitFollowResult;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.RecommendFollowResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowTypeProvider;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页关注
 */
public class HomeFollowFragment extends BaseFragment implements DLHomeFollowAdapter.OnItemClickListener, DLLoadingView.RetryListener {
    @BindView(R.id.follow_list_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.follow_refresh_layout)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.follow_loading_error)
    DLLoadingView mErrorLoading;
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;

    /**
     * Created in setupViews, so it stays null until onActivityCreated has run.
     */
    private DLHomeFollowAdapter adapter;
    /**
     * Set in loadData and cleared only by ensureActive. While set, further loadData calls and the
     * refresh_follow event do nothing.
     */
    private boolean loading = false;
    /**
     * 1 means the next load is the initial request. It becomes 2 once an initial result has short
     * videos, then the server's page number plus one after each further page. Load-more acts only
     * while it is above 1.
     */
    private int page = 1;

    /**
     * The filtered host list from the last recommendation result, handed to openLiveRoom as the
     * room list when a type-4 item is clicked.
     */
    private List<LiveResult> recommendHosts;

    private GeneralRefreshLayout.RefreshListener refreshCallback = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            reload();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Only a followed feed whose initial result held short videos moves page past 1. A
            // live-only or recommendation list therefore never pages.
            if (page > 1) {
                loadData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_follow, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh page-1 load, with the loading indicator, when the fragment resumes with
        // no items shown, such as after a failed first load.
        if ((isAdded()
                && adapter == null)
                || adapter.getItemCount() == 0) {
            page = 1;
            mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the RecyclerView drop it with the destroyed view. setupViews
        // builds a new adapter the next time the view is created.
        mErrorLoading.removeAllViews();
        mRecyclerView.setAdapter(null);
    }

    private void setupViews() {
        mRefreshLayout.setRefreshCallback(refreshCallback);
        mErrorLoading.setRetryListener(this);
        adapter = new DLHomeFollowAdapter(getContext(), this);
        // Two spans per row; the span lookup below decides whether an item fills one span or both.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item's span comes from its view type. A type-5 short video gets 1 of the 2
                // spans, so two sit side by side, while a type-0 live section or type-1 marker
                // gets 2 and fills the row.
                int type = adapter.getItemViewType(position);
                // 类型 4 与 5 占一列,其余占满整行
                return (type == 4 ||
                        type == 5)
                        ? 1 : layoutManager.getSpanCount();
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        // Page 1 goes to the combined follow request, and any later page goes to the short-video
        // pager.
        if (page == 1) {
            loadInitialData();
        } else {
            loadMoreData();
        }
    }

    private void loadInitialData() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a logged-in user no request is made.
        if (userInfo == null) {
            return;
        }
        // Re-enables load-more, which the recommendation path or an empty later page may have
        // turned off.
        mRefreshLayout.setEnableLoadMore(true);
        VideoClient.getInstance().initVideoFollow(userInfo.getAccessToken(), new MainThreadCallback<InitFollowResult>() {
            @Override
            public void handleResult(InitFollowResult result) {
                //刷新关注列表,如果没有则显示推荐列表。
                if (ListUtils.sizeOf(result.getLiveVideos()) == 0
                        && ListUtils.sizeOf(result.getShotVideos()) == 0) {
                    loadRecommendData();
                    return;
                }

                // ensureActive clears the loading flag and stops the refresh spinner; when it
                // returns false the result is dropped.
                if (!ensureActive()) {
                    return;
                }

                // Order is the live section first, then a type-1 marker followed by the short
                // videos. For example, 3 followed lives and 4 shorts give 6 items: one
                // LiveSection, the marker and the 4 videos.
                List<FollowTypeProvider> list = new ArrayList<>();

                if (ListUtils.sizeOf(result.getLiveVideos()) > 0) {
                    LiveSection live = new LiveSection();
                    live.lives = result.getLiveVideos();
                    live.isHeader = true;
                    list.add(live);
                }

                if (ListUtils.sizeOf(result.getShotVideos()) > 0) {
                    list.add(new FollowTypeProvider() {
                        @Override
                        public int getFollowType() {
                            return 1;
                        }
                    });
                    list.addAll(result.getShotVideos());
                    // Moving to page 2 is what lets onLoadMore fetch more short videos.
                    page = 2;
                }

                // setItems replaces the whole list, so a reload discards earlier pages.
                adapter.setItems(list);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                if (!ensureActive()) {
                    return;
                }
                // The full-screen NO_NET state appears only when nothing is shown yet. Otherwise
                // the existing items stay and only the toast appears.
                if (page == 1 && adapter.getItemCount() == 0) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                }
                ToastUtil.show(R.string.def_no_net, true);
                if (callback != null) {
                    // Hands the server error code to the supplied callback for its own handling.
                    callback.checkCode(e.getErrorCode());
                }
            }
        });
    }

    private void loadMoreData() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Requests page + 1 of the followed short videos.
        VideoClient.getInstance().fetchFollowShortVideos(userInfo.getAccessToken(), page + 1, new MainThreadCallback<DataList<ShortVideoResult>>() {
            @Override
            public void handleResult(DataList<ShortVideoResult> item) {
                if (!ensureActive()) {
                    return;
                }
                List<ShortVideoResult> shotList = item.getContent();
                if (ListUtils.sizeOf(shotList) > 0) {
                    adapter.appendItems(new ArrayList<FollowTypeProvider>(shotList));
                    // The next page follows the page number the server reports, not a local
                    // counter.
                    page = item.getPageNum() + 1;
                } else {
                    // An empty page ends paging: load-more stays off until the next initial load
                    // turns it back on.
                    ToastUtil.show(NO_MORE_DATA, true);
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void handleError(DLNetException ex, ResultCallback callback) {
                if (!ensureActive()) {
                    return;
                }
                if (page == 1 && adapter.getItemCount() == 0) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                }
                ToastUtil.show(R.string.def_no_net, true);
                if (callback != null) {
                    callback.checkCode(ex.getErrorCode());
                }
            }
        });
    }

    private void loadRecommendData() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Recommendations come as a single page, so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        VideoClient.getInstance().fetchRecommendFollows(userInfo.getAccessToken(), new NetSubscriber<RecommendFollowResult>() {
            @Override
            public void handleResult(RecommendFollowResult result) {
                if (!ensureActive()) {
                    return;
                }
                // Filtering to status 1 before storing keeps recommendHosts and the displayed
                // hosts the same list.
                result.setHosts(filterLive(result.getHosts()));
                recommendHosts = result.getHosts();
                // Nothing to recommend either, so the full-screen NO_DATA state replaces the list.
                if (ListUtils.sizeOf(recommendHosts) == 0
                        && ListUtils.sizeOf(result.getShortvideos()) == 0) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                } else {
                    List<FollowTypeProvider> datas = new ArrayList<>();

                    // A type-3 marker heads the list, followed by the hosts and then the short
                    // videos.
                    datas.add(new FollowTypeProvider() {
                        @Override
                        public int getFollowType() {
                            return 3;
                        }
                    });
                    if (ListUtils.sizeOf(recommendHosts) > 0) {
                        datas.addAll(recommendHosts);
                    }
                    if (ListUtils.sizeOf(result.getShortvideos()) > 0) {
                        datas.addAll(result.getShortvideos());
                    }
                    adapter.setItems(datas);
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                if (!ensureActive()) {
                    return;
                }
                // This path shows NO_NET without the toast the other two loaders show.
                if (page == 1) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                }
                if (callback != null) {
                    callback.checkCode(e.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onItemClick(FollowTypeProvider item) {
        // Type 4 opens a live room, and types 2 and 5 open the video detail screen. Clicks on any
        // other type are ignored.
        switch (item.getFollowType()) {
            case 4:
                // Relies on every type-4 item being a LiveResult. The whole recommended host list
                // goes along with it.
                ViewUtils.openLiveRoom(getContext(), ((LiveResult) item), recommendHosts,
                        "follow_recommend");
                break;
            case 2:
            case 5:
                ArrayList<ShortVideoResult> shots = new ArrayList<>();
                // Collects every ShortVideoResult in adapter order, followed or recommended, so
                // the detail screen receives the same sequence the grid shows.
                for (FollowTypeProvider data : adapter.getItems()) {
                    if (data instanceof ShortVideoResult) {
                        shots.add(((ShortVideoResult) data));
                    }
                }
                ViewUtils.openVideoDetail(getContext(), ((ShortVideoResult) item), shots);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavMessageHandler(RefreshEvent event) {
        switch (event.getName()) {
            // Ignored while a load is in flight. Otherwise the list scrolls to the top and shows
            // the spinner before reloading from page 1.
            case "refresh_follow":
                if (isAdded()
                        && !loading) {
                    ViewUtils.cancelTouch(mRecyclerView);
                    mRecyclerView.smoothScrollToPosition(0);
                    mRefreshLayout.setRefreshing(true);
                    reload();
                }
                break;
        }
    }

    private boolean ensureActive() {
        // Returns false while hasResumed is set, and the caller then skips the result. Otherwise
        // it marks the loading view completed, clears loading, stops the spinner and returns true.
        if (hasResumed) {
            return false;
        }
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        loading = false;
        mRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onRetry() {
        // Retry from the error view always restarts at page 1.
        reload();
    }

    private void reload() {
        // Resets to page 1 first. loadData still does nothing if a request is already running.
        page = 1;
        loadData();
    }

    /**
     * Type-0 item that carries all followed live streams as one full-width row.
     */
    public class LiveSection implements FollowTypeProvider {
        public boolean isHeader;
        public List<LiveResult> lives;

        @Override
        public int getFollowType() {
            return 0;
        }
    }

    /**
     * 只保留状态为 1 的主播
     */
    private ArrayList<LiveResult> filterLive(List<LiveResult> lives) {
        // Builds a new list and leaves the input unchanged.
        ArrayList<LiveResult> temp = new ArrayList<>();
        for (LiveResult item : lives) {
            if (item.getStatus() == 1) {
                temp.add(item);
            }
        }
        return temp;
    }

    /**
     * 更新视频的评论、浏览与点赞数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshEvent event) {
        // Both subscribers receive every RefreshEvent; this one acts only on update_video.
        switch (event.getName()) {
            case "update_video":
                if (adapter == null) {
                    return;
                }
                // Unchecked cast: the event data must be a list of ShortVideoResult.
                List<ShortVideoResult> list = ((List<ShortVideoResult>) event.getData());
                List<FollowTypeProvider> old = adapter.getItems();
                if (ListUtils.sizeOf(old) == 0 || list == null) {
                    return;
                }
                for (ShortVideoResult itemNew : list) {
                    for (FollowTypeProvider itemOld : old) {
                        // Only types 2 and 5 are treated as short videos and cast; other entries
                        // are skipped.
                        if (itemOld.getFollowType() != 2
                                && itemOld.getFollowType() != 5) {
                            continue;
                        }
                        ShortVideoResult oldItem = (ShortVideoResult) itemOld;
                        // Matches on shortid and copies the three counters into the existing item.
                        // After redrawing that position it stops at the first match for each
                        // incoming video.
                        if (oldItem.getShortid().equals(itemNew.getShortid())) {
                            // 更新评论、浏览与点赞数量
                            oldItem.setNum_comment(itemNew.getNum_comment());
                            oldItem.setNum_scan(itemNew.getNum_scan());
                            oldItem.setNum_zan(itemNew.getNum_zan());
                            adapter.notifyItemChanged(old.indexOf(itemOld));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
