/*
 * Builds and pages the home discover list in a two-column RecyclerView. A page-1 load starts two
 * sources: the tag list from TagManager, recorded by applyTagList, and an initDiscover request
 * whose callback calls buildDisplayList. buildDisplayList merges tags, highlights, hosts and
 * videos into one adapter list once tagLoading and initLoading are both cleared. Later pages call
 * fetchLatestLives with the last item's create_at as a cursor and append what comes back. The
 * requesting flag, cleared in finishLoading, makes loadData return while an earlier load is
 * pending, and pull-to-refresh, onRetry, onResume, becoming visible and a refresh_hot event all
 * restart from page 1.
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
import butterknife.Unbinder;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.EventDetailActivity;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.DLHomeDiscoverAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.DiscoverAnchorResult;
import com.quaronia.tutulive.dlnet.entity.DiscoverTagResult;
import com.quaronia.tutulive.dlnet.entity.HighlightResult;
import com.quaronia.tutulive.dlnet.entity.InitDiscoverResult;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.DiscoverTypeProvider;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.TagManager;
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
 * 发现页面
 */

public class HomeDiscoverFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, DLLoadingView.RetryListener {

    /**
     * Moves between the LOADING, COMPLETED, NO_NET and NO_DATA states during a load, and its retry
     * action calls onRetry.
     */
    @BindView(R.id.discover_loading_error)
    DLLoadingView mErrorLoading;
    @BindView(R.id.discover_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.discover_refresh)
    GeneralRefreshLayout mRefreshLayout;

    /**
     * Shown as a toast when a later page comes back with no items.
     */
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;

    /**
     * Set by ButterKnife.bind in onCreateView and unbound in onDestroyView; a second unbind on the
     * same binding throws.
     */
    Unbinder unbinder;

    private DLHomeDiscoverAdapter adapter;
    /**
     * Live items handed to ViewUtils.openLiveRoom on click. It is replaced by the init response's
     * videos and extended by each later feed page.
     */
    private List<LiveResult> feedList;
    /**
     * Set at the start of loadData and cleared only in finishLoading, so pull-to-refresh,
     * load-more and the refresh_hot event cannot start a second load while one is pending.
     */
    private boolean requesting;
    /**
     * 1 means the next load is the combined tag plus init request. After that it becomes 2 when
     * the init response has videos, or the server's page number plus one after a feed page.
     */
    private int pageNum = 1;
    /**
     * Both are set together on a page-1 load; buildDisplayList does nothing until both are false.
     */
    private boolean initLoading;
    private boolean tagLoading;

    /**
     * A failed init request leaves initResult unchanged, so an older successful response can still
     * be used when the list is rebuilt.
     */
    private DiscoverTagResult tagResult;
    private InitDiscoverResult initResult;

    /**
     * Pull-to-refresh restarts from page 1, and load-more fetches page pageNum. It is set to null
     * in onDestroyView.
     */
    private GeneralRefreshLayout.RefreshListener refreshCallback = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refreshFromStart();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadData();
        }
    };
    /**
     * Each callback is created on first use and then reused for every later request of its kind.
     */
    private NetSubscriber<InitDiscoverResult> initCallback;
    private NetSubscriber<DataList<LiveResult>> feedCallback;

    private void refreshFromStart() {
        // Resetting pageNum before loadData makes loadData take the tag plus init branch instead
        // of the feed branch.
        pageNum = 1;
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView has bound the views, because initViews uses mRecyclerView,
        // mRefreshLayout and mErrorLoading.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_discover, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are detached before unbinder.unbind(), because unbind sets mRecyclerView and
        // mErrorLoading to null.
        refreshCallback = null;
        mRecyclerView.setAdapter(null);
        mErrorLoading.removeAllViews();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            //还没有绑定视图, 跳过
            return;
        }

        if (isVisibleToUser) {
            onRetry();
        } else {
            // When hidden, the adapter is cut back to its first item, so becoming visible again
            // reloads the rest through onRetry.
            DiscoverTypeProvider typeProvider = adapter.getItem(0);

            adapter.clear();
            adapter.addItem(typeProvider);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the call in onStop().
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
        // Reloads only when isAdded() is true and the list is empty.
        if (isAdded() && adapter.getItemCount() == 0) {
            onRetry();
        }
    }

    private void initViews() {
        // The adapter is created here, so onResume and setUserVisibleHint depend on initViews
        // having run first.
        feedList = new ArrayList<>();
        mRefreshLayout.setRefreshCallback(refreshCallback);
        adapter = new DLHomeDiscoverAdapter(getContext());
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // Types 7 and 2 fill one of the two columns; every other type spans
                // layoutManager.getSpanCount().
                return type == 7 || type == 2
                        ? 1 : layoutManager.getSpanCount();
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mErrorLoading.setRetryListener(this);
    }

    private void loadData() {
        if (requesting || hasResumed) {
            return;
        }

        requesting = true;
        UserInfo account = AccountManager.getInstance().getUserInfo();
        if (account == null) {
            return;
        }
        // Page 1 starts the tag and init sources together. Otherwise the next feed page is
        // fetched.
        if (pageNum == 1) {
            initLoading = true;
            tagLoading = true;
            // Tags are fetched only when TagManager holds none. Both outcomes apply whatever list
            // TagManager holds afterwards, so a failed fetch yields an empty list and no tag
            // section.
            if (ListUtils.sizeOf(TagManager.getInstance().getTags()) == 0) {
                TagManager.getInstance().loadTags(false, new TagManager.TagListener() {
                    @Override
                    public void onLoaded(List<LiveTagResult> tags) {
                        applyTagList(TagManager.getInstance().getTags());
                    }

                    @Override
                    public void onFailure() {
                        applyTagList(TagManager.getInstance().getTags());
                    }
                });
            } else {
                applyTagList(TagManager.getInstance().getTags());
            }

            if (initCallback == null) {
                initCallback = new MainThreadCallback<InitDiscoverResult>() {
                    @Override
                    public void handleResult(InitDiscoverResult result) {
                        initResult = result;
                        initLoading = false;
                        buildDisplayList();
                    }

                    @Override
                    public void handleError(DLNetException error, ResultCallback resultCallback) {
                        initLoading = false;
                        buildDisplayList();
                        // The no-network toast appears only when checkCode rejects the error code.
                        // The list is rebuilt either way, so tag results still show.
                        if (!resultCallback.checkCode(error.getErrorCode())) {
                            ToastUtil.show(com.quaronia.tutulive.R.string.def_no_net, true);
                        }

                    }
                };
            }
            OtherApiClient.getInstance().initDiscover(account.getAccessToken(), initCallback);
        } else {
            // The last adapter item is cast to LiveResult, and its create_at is sent as the paging
            // cursor, or "" when the item is null.
            LiveResult last = (LiveResult) adapter.getItem(adapter.getItemCount() - 1);
            if (feedCallback == null) {
                feedCallback = new MainThreadCallback<DataList<LiveResult>>() {
                    @Override
                    public void handleResult(DataList<LiveResult> result) {
                        if (!finishLoading()) {
                            return;
                        }

                        // An empty page leaves pageNum unchanged, so the next load-more asks for
                        // the same page again.
                        if (ListUtils.sizeOf(result.getContent()) == 0) {
                            ToastUtil.show(NO_MORE_DATA, false);
                            return;
                        }

                        ArrayList<DiscoverTypeProvider> temp = new ArrayList<>(result.getContent());
                        // If a refresh has set pageNum back to 1 before this page arrives, a type
                        // 6 header item goes in front of the appended items.
                        if (pageNum == 1) {
                            temp.add(0, new DiscoverTypeProvider() {
                                @Override
                                public int getDiscoverType() {
                                    return 6;
                                }
                            });
                        }
                        adapter.addItems(temp);
                        feedList.addAll(result.getContent());
                        // The next page comes from the server's own page number: a response
                        // reporting page 3 sets pageNum to 4.
                        pageNum = result.getPageNum() + 1;
                    }

                    @Override
                    public void handleError(DLNetException error, ResultCallback resultCallback) {
                        if (!finishLoading()) {
                            return;
                        }

                        if (!resultCallback.checkCode(error.getErrorCode())) {
                            ToastUtil.show(R.string.failed_get_data, true);
                        }
                    }
                };
            }
            LiveApi.getInstance().fetchLatestLives(
                    account.getAccessToken(),
                    pageNum,
                    last == null ? "" : last.getCreate_at(), feedCallback);
        }

    }

    /**
     * Only records the tags and clears tagLoading. The list itself is built when the init callback
     * calls buildDisplayList.
     */
    private void applyTagList(List<LiveTagResult> tags) {
        // tagResult is null when there are no tags or isAdded() is false, and the tag section is then
        // left out.
        if (ListUtils.sizeOf(tags) != 0 && isAdded()) {
            tagResult = new DiscoverTagResult();
            tagResult.setContent(tags);
            tagResult.setLoaded(false);
        } else {
            tagResult = null;
        }
        tagLoading = false;
    }

    private void buildDisplayList() {
        // Called only from the init callback. It returns early while the tag branch is still
        // loading, and the list is then not built for that load.
        if (tagLoading || initLoading) {
            return;
        }

        if (!finishLoading()) {
            return;
        }

        // finishLoading has already set the loading view to COMPLETED, so the NO_NET state set
        // here replaces it. Existing items are kept when both sources are missing.
        if (initResult == null && tagResult == null) {
            //网络请求异常
            if (adapter.getItemCount() == 0) {
                mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
            }
        } else {
            List<DiscoverTypeProvider> temp = new ArrayList<>();
            // The tag section is a type 0 item followed by the DiscoverTagResult itself.
            if (tagResult != null) {
                temp.add(new DiscoverTypeProvider() {
                    @Override
                    public int getDiscoverType() {
                        return 0;
                    }
                });
                temp.add(tagResult);
            }
            if (initResult != null) {
                List<HighlightResult> highlights = initResult.getHighlights();
                int size = ListUtils.sizeOf(highlights);
                if (size > 0) {
                    // The type 0 item goes in front of the highlights only when the tag section
                    // has not already added one.
                    if (tagResult == null) {
                        temp.add(new DiscoverTypeProvider() {
                            @Override
                            public int getDiscoverType() {
                                return 0;
                            }
                        });
                    }
                    // With 5 highlights, the first 4 are added unchanged and the fifth is copied
                    // into a type 3 item. With 1 highlight, only that type 3 copy is added,
                    // because size > 2 is false.
                    if (size % 2 == 0) {
                        temp.addAll(highlights);
                    } else {
                        //如果返回的是奇数个卡片, 在UI上会很难看
                        //先添加偶数部分到列表里面
                        if (size > 2) {
                            temp.addAll(highlights.subList(0, size - 1));
                        }
                        // The copy takes only the cover, highlightsid, housename and order_no
                        // fields. onItemClick reads highlightsid and housename from it.
                        HighlightResult front = new HighlightResult() {
                            @Override
                            public int getDiscoverType() {
                                return 3;
                            }
                        };
                        HighlightResult end = highlights.get(size - 1);
                        front.setCover(end.getCover());
                        front.setHighlightsid(end.getHighlightsid());
                        front.setHousename(end.getHousename());
                        front.setOrder_no(end.getOrder_no());
                        temp.add(front);
                    }
                }

                // A type 4 item follows when tags or highlights were added. It goes in before the
                // hosts and videos.
                if (temp.size() > 0) {
                    temp.add(new DiscoverTypeProvider() {
                        @Override
                        public int getDiscoverType() {
                            return 4;
                        }
                    });
                }

                List<AnchorResult> hosts = initResult.getHosts();
                if (ListUtils.sizeOf(hosts) > 0) {
                    DiscoverAnchorResult anchorResult = new DiscoverAnchorResult();
                    anchorResult.setContent(hosts);
                    anchorResult.setLoaded(false);
                    temp.add(anchorResult);
                }

                // feedList is replaced by the init response's videos. Setting pageNum to 2 makes
                // the next load-more fetch the feed instead of repeating the init request.
                feedList = initResult.getVideos();
                if (ListUtils.sizeOf(feedList) > 0) {
                    temp.add(new DiscoverTypeProvider() {
                        @Override
                        public int getDiscoverType() {
                            return 6;
                        }
                    });
                    temp.addAll(feedList);
                    pageNum = 2;
                }
            } else {
                // With tags but no init response, a single type 4 item follows the tag section.
                temp.add(new DiscoverTypeProvider() {
                    @Override
                    public int getDiscoverType() {
                        return 4;
                    }
                });
            }

            // NO_DATA is shown only when nothing was built and the adapter is empty. A non-empty
            // build replaces all adapter items.
            if (temp.size() == 0 && adapter.getItemCount() == 0) {
                mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
            } else if (temp.size() > 0) {
                adapter.setItems(temp);
            }
        }
    }


    /**
     * While hasResumed is set, the result is dropped and nothing is reset. Otherwise loading state
     * is cleared first, and the caller touches the adapter only when isAdded() is true.
     */
    private boolean finishLoading() {
        if (hasResumed) {
            return false;
        }
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        requesting = false;
        mRefreshLayout.setRefreshing(false);
        return isAdded();
    }

    @Override
    public void onRetry() {
        // Shows the LOADING state before reloading from page 1.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        refreshFromStart();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        DiscoverTypeProvider provider = adapter.getItem(position);
        // Type 7 opens the live room with feedList labelled "latest". Types 2 and 3 open event
        // details from the highlight's id and house name, and all other types ignore clicks.
        switch (provider.getDiscoverType()) {
            case 7:
                ViewUtils.openLiveRoom(getContext(), (LiveResult) provider, feedList, "latest");
                break;
            case 2:
            case 3:
                HighlightResult result = (HighlightResult) provider;
                EventDetailActivity.start(getContext(), result.getHighlightsid(), result.getHousename());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavMessageHandler(RefreshEvent dataEvent) {
        String code = dataEvent.getName();
        switch (code) {
            case "refresh_hot":
                // Skipped while a load is pending. Otherwise the list scrolls to the top, shows
                // the refresh indicator and reloads from page 1.
                if (isAdded() && !requesting) {
                    ViewUtils.cancelTouch(mRecyclerView);
                    mRecyclerView.smoothScrollToPosition(0);
                    mRefreshLayout.setRefreshing(true);
                    refreshFromStart();
                }
                break;
        }
    }
}
