/*
 * Shows a two-column staggered grid of short videos that match the tag passed in the "tag_key"
 * extra, fetched page by page through VideoClient.searchVideos. Pull-to-refresh and retry reset
 * the page to 1 so results replace the list, while load-more asks for the stored next page and
 * appends. The loading flag keeps requests from overlapping: loadVideos sets it and finishLoad
 * clears it, and each network callback runs finishLoad first, skipping all view work once the
 * activity is destroyed. Refresh events posted on the EventBus with the name "update_video"
 * replace the shown list.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.BaseActivity;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.DLVideoAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagDetailActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, DLLoadingView.RetryListener, TitleBar.OnBarClickListener {

    /**
     * Read from the "tag_key" extra in initViews; it is null when start was called with a null
     * tag, because start then puts no extra.
     */
    private String tagKey;

    /**
     * Launches the screen for one tag; a null tag leaves the extra out rather than storing a null
     * value.
     */
    public static void start(Context context,String tag){
        Intent intent = new Intent(context,TagDetailActivity.class);
        if(tag != null) {
            intent.putExtra("tag_key",tag);
        }
        context.startActivity(intent);
    }
    @BindView(R.id.discover_loading)
    DLLoadingView mErrorLoading;

    @BindView(R.id.video_rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_view)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.video_title)
    TitleBar mTitleBar;
    private DLVideoAdapter videoAdapter;

    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;

    /**
     * The next page to request; 1 means the response replaces the adapter items instead of being
     * appended.
     */
    private int page = 1;
    /**
     * True while a search request is in flight; loadVideos refuses to start another until
     * finishLoad clears it.
     */
    private boolean loading = false;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built and unregistered in onDestroy, so
        // handleRefreshEvent gets RefreshEvent posts on the main thread while the activity lives.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_home_video_list);

        StatusBarHelper.setTranslucentStatusBar(this);
        // Binding must follow setContentView so the annotated views exist before initViews uses
        // them.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the refresh callback, adapter and loading-view children so the destroyed activity
        // keeps no view references through them.
        refreshListener = null;
        mRecyclerView.setAdapter(null);
        mErrorLoading.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews starts no request, so the first load happens here: an empty adapter on resume
        // triggers onRetry, which also reloads after an earlier empty or failed first page.
        if(videoAdapter.getItemCount() == 0) {
            onRetry();
        }
    }

    private void initViews() {
        tagKey = getIntent().getStringExtra("tag_key");
        mTitleBar.setTitle(ViewUtils.addHashPrefix(tagKey));
        mErrorLoading.setRetryListener(this);
        mTitleBar.setOnWidgetClickListener(this);
        mTitleBar.setBackVisibility(View.VISIBLE);
        videoAdapter = new DLVideoAdapter(this);
        videoAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(videoAdapter);
        // Two staggered columns scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRefreshLayout.setRefreshCallback(refreshListener);
    }
    /**
     * onRefresh sets page to 1 before loading so handleResult replaces the list; onLoadMore keeps
     * the current page so the result is appended.
     */
    private GeneralRefreshLayout.RefreshListener refreshListener = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            loadVideos();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadVideos();
        }
    };

    private void loadVideos() {
        // destroyed is inherited from BaseActivity; a request already in flight or a destroyed
        // activity makes this call a no-op.
        if(loading || destroyed) {
            return;
        }
        loading = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if(userInfo == null) {
            return;
        }
        // The access token of the signed-in user authorises the search for tagKey at the current
        // page.
        VideoClient.getInstance().searchVideos(userInfo.getAccessToken(), page, tagKey,new NetSubscriber<DataList<ShortVideoResult>>(ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(DataList<ShortVideoResult> dataList) {
                // finishLoad resets the loading state first; a false result means the activity is
                // destroyed and no view may be touched.
                if (!finishLoad()) return;

                // An empty first page shows the NO_DATA state, while an empty later page only
                // toasts; page stays unchanged, so the next load-more asks for the same page
                // again.
                if (ListUtils.sizeOf(dataList.getContent()) == 0) {
                    if (page == 1) {
                        mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                    } else {
                        ToastUtil.show(NO_MORE_DATA,true);
                    }
                } else {
                    if(page == 1) {
                        videoAdapter.setItems(dataList.getContent());
                    } else {
                        videoAdapter.addItems(dataList.getContent());
                    }
                    // The next page comes from the server's page number, e.g. pageNum 3 sets page
                    // to 4.
                    page = dataList.getPageNum() + 1;
                }
            }
            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                if (!finishLoad()) {
                    return;
                }
                // Only a failed first page replaces the screen with NO_NET; a failed load-more
                // keeps the videos already shown.
                if (page == 1) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                }
                // The error handler given to NetSubscriber may arrive as callback and checks the
                // error code.
                if (callback != null) {
                    callback.checkCode(e.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onRetry() {
        // Starts over from the first page and shows the LOADING state until finishLoad sets
        // COMPLETED.
        page = 1;
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        loadVideos();
    }

    @Override
    public void onItemClick( View view, int position) {
        ShortVideoResult result = videoAdapter.getItem(position);
        // A null item for the clicked position is ignored.
        if (result == null) {
            return;
        }
        // Passes the whole list along with the clicked video to the detail screen.
        ViewUtils.openVideoDetail(this, result,videoAdapter.getItems());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshEvent event) {
        String type = event.getName();
        // Only "update_video" is handled; its data is cast unchecked to a video list, and an empty
        // or null list leaves the adapter as it is.
        switch (type) {
            case "update_video":
                List<ShortVideoResult> videoResults = (List<ShortVideoResult>)event.getData();
                if(videoAdapter != null && ListUtils.sizeOf(videoResults) > 0) {
                    videoAdapter.setItems(videoResults);
                }
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    /**
     * Returns false without touching anything once destroyed; otherwise clears loading, sets
     * COMPLETED and stops the refresh spinner, after which the caller may still switch the state
     * to NO_DATA or NO_NET.
     */
    private boolean finishLoad() {
        if (destroyed) {
            return false;
        }
        loading = false;
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
        return true;
    }
}
