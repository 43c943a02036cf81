/*
 * Shows the signed-in user's short videos in a two-column staggered grid, loading them page by
 * page from VideoClient. onCreate binds the views, wires the adapter and refresh callbacks, then
 * calls onRetry, which starts the first load while the list is empty. loadVideos requests the page
 * held in `page`. Its subscriber replaces the list for page 1 or appends for later pages, then
 * sets the next page from the server's page number. The `loading` flag blocks overlapping
 * requests, `destroyed2` turns late responses into no-ops, and an "update_video" RefreshEvent from
 * EventBus can replace the whole list.
 */
package com.quaronia.tutulive.activity;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVideoActivity extends BaseFragmentActivity implements BaseRecyclerAdapter.OnItemClickListener, DLLoadingView.RetryListener, TitleBar.OnBarClickListener {

    /**
     * A null bundle opens the screen with no extras.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, MyVideoActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.my_video_title)
    TitleBar mTitleBar;

    @BindView(R.id.my_video_loading)
    DLLoadingView mErrorLoading;

    @BindView(R.id.my_video_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.my_video_refresh)
    GeneralRefreshLayout mRefreshLayout;
    /**
     * The binding class fills these from string resources; GET_STARTED also acts as a marker,
     * since onRetry compares the retry text against it.
     */
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;
    @BindString(R.string.get_started)
    String GET_STARTED;
    private DLVideoAdapter adapter;
    /**
     * Next page to request, starting at 1; refresh and retry reset it to 1, and a non-empty
     * response sets it to the server's pageNum + 1.
     */
    private int page = 1;
    /**
     * True while a request is in flight; loadVideos returns early while it is set, and
     * finishLoading clears it.
     */
    private boolean loading = false;
    /**
     * Set in onDestroy so that network callbacks arriving afterwards skip all view work.
     */
    private boolean destroyed2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives RefreshEvent on the main thread until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_video);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Must run before initViews, which uses every bound view.
        ButterKnife.bind(this);
        initViews();
        // On first start the adapter is empty and the retry text is not GET_STARTED, so this shows
        // LOADING and requests page 1.
        onRetry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed2 = true;
        mRecyclerView.setAdapter(null);
        refreshListener = null;
        mErrorLoading.removeAllViews();
    }

    private void initViews() {
        mTitleBar.setOnWidgetClickListener(this);
        mTitleBar.getImgSub().setImageResource(R.drawable.icon_record_video);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // With no signed-in user the adapter, retry listener and refresh callback stay unset.
        if (userInfo == null) {
            return;
        }
        adapter = new DLVideoAdapter(this);
        adapter.setShowType(DLVideoAdapter.ShowType.TIME);
        mRecyclerView.setAdapter(adapter);
        mErrorLoading.setRetryListener(this);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(this);
        // refreshListener is a field initializer, so it is already assigned by the time onCreate
        // calls this.
        mRefreshLayout.setRefreshCallback(refreshListener);
    }

    private GeneralRefreshLayout.RefreshListener refreshListener = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting to page 1 makes the response replace the adapter's items instead of
            // appending to them.
            page = 1;
            loadVideos();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadVideos();
        }
    };

    // Returns false when the activity has been destroyed in the meantime
    private boolean finishLoading() {
        if (destroyed2) {
            return false;
        }
        // Shared by the success and error paths: clears the busy flag and stops both the loading
        // view and the pull-to-refresh spinner.
        loading = false;
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
        return true;
    }

    private void loadVideos() {
        if (loading || destroyed2) {
            return;
        }
        loading = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The subscriber below runs once per request, with either the page result or the error.
        VideoClient.getInstance().fetchUserShortVideos(userInfo.getAccessToken(), userInfo.getLoginId(), page,
                new NetSubscriber<DataList<ShortVideoResult>>(ErrorHandlerFactory.createEmailErrorHandler()) {
                    @Override
                    public void handleResult(DataList<ShortVideoResult> result) {
                        if (!finishLoading()) {
                            return;
                        }
                        int count = ListUtils.sizeOf(result.getContent());
                        // An empty first page shows NO_DATA with the GET_STARTED retry text. An
                        // empty later page only shows a toast. In both cases `page` is not
                        // advanced.
                        if (count == 0) {
                            if (page == 1) {
                                mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                                mErrorLoading.setRetryText(GET_STARTED);
                            } else {
                                ToastUtil.show(NO_MORE_DATA, true);
                            }
                            return;
                        }
                        if (page == 1) {
                            adapter.setItems(result.getContent());
                        } else {
                            adapter.addItems(result.getContent());
                        }
                        // Uses the server's page number rather than a local count: if the response
                        // reports pageNum 2, the next load-more asks for page 3.
                        page = result.getPageNum() + 1;
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback listener) {
                        if (!finishLoading()) {
                            return;
                        }
                        // Only a failed first page replaces the screen with NO_NET; on later pages
                        // the items already shown stay.
                        if (page == 1) {
                            mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                        }
                        if (listener != null) {
                            // Forwards the error code to the callback supplied with the error,
                            // when there is one.
                            listener.checkCode(e.getErrorCode());
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshEvent refreshEvent) {
        String name = refreshEvent.getName();
        switch (name) {
            // Only this event name is handled; any other name is ignored.
            case "update_video":
                if (adapter == null) {
                    return;
                }
                // Unchecked cast: the event's data must be a List of ShortVideoResult.
                List<ShortVideoResult> newData = (List<ShortVideoResult>) refreshEvent.getData();
                adapter.setItems(newData);
                // An empty replacement list gives the same NO_DATA and GET_STARTED state as an
                // empty first page.
                if (ListUtils.sizeOf(newData) == 0) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                    mErrorLoading.setRetryText(GET_STARTED);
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
        // Opens VideoPreProcessActivity and closes this screen.
        VideoPreProcessActivity.start(this, null);
        finish();
    }

    @Override
    public void onRetry() {
        // The retry text is GET_STARTED only after an empty result, and then retry opens
        // VideoPreProcessActivity. Otherwise it reloads from page 1, but only while the list is
        // empty.
        if (GET_STARTED.equals(mErrorLoading.getRetryText())) {
            VideoPreProcessActivity.start(this, null);
            finish();
        } else {
            if (adapter.getItemCount() == 0) {
                mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
                page = 1;
                loadVideos();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // A position with no item is ignored; otherwise the detail screen gets the tapped item
        // together with the full list.
        ShortVideoResult item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        ViewUtils.openVideoDetail(this, item, adapter.getItems());
    }

}
