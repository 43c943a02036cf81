/*
 * Shows a paged three-column grid of anchors fetched for the signed-in user, optionally passing a
 * highlight sid taken from the launching intent. Retry, pull-to-refresh and a resume with an empty
 * list reset the page to 1, which replaces the items. Load-more keeps the current page and
 * appends. The loading flag keeps requests from overlapping, and finishLoading clears it when a
 * response arrives. Between onCreate and onDestroy, follow-state changes from FollowManager are
 * pushed into the adapter.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.AnchorChannelAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AnchorChannelActivity extends BaseActivity implements
        DLLoadingView.RetryListener, TitleBar.OnBarClickListener, Observer {
    @BindView(R.id.anchor_channel_title)
    TitleBar mTitleBar;
    @BindView(R.id.anchor_channel_list)
    RecyclerView mListView;
    @BindView(R.id.anchor_channel_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.anchor_channel_refresh)
    GeneralRefreshLayout mRefreshLayout;
    private AnchorChannelAdapter adapter;
    /**
     * Stays null when the intent has no extra, and is sent to the server as it is.
     */
    private String highlightSid;
    /**
     * Next page to request; 1 means the response replaces the list rather than extending it.
     */
    private int pageNum = 1;
    /**
     * True while a request is in flight; only finishLoading sets it back to false.
     */
    private boolean loading = false;
    @BindColor(R.color.color_303030)
    int DIVIDER;
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;

    /**
     * The extra is added only when non-null, so initViews reads null when it was not supplied.
     */
    public static void start(Context context, String highlightSid) {
        Intent intent = new Intent(context, AnchorChannelActivity.class);
        if (highlightSid != null) {
            intent.putExtra("highlight_sid", highlightSid);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anchor_channel);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        initViews();
        // Paired with the unregister call in onDestroy; until then, each notification reaches
        // update.
        FollowManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is still empty after initViews, so the first load also starts here; an empty
        // list on a later resume triggers a reload.
        if (adapter.getItemCount() == 0) {
            onRetry();
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        mTitleBar.setOnWidgetClickListener(this);
        this.highlightSid = intent.getStringExtra("highlight_sid");
        adapter = new AnchorChannelAdapter(this);
        mListView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        SimpleHorizontalDecoration decoration = new SimpleHorizontalDecoration(DIVIDER, 0);
        // 10.5 dp is converted to pixels and applied to the left and right sides of the divider
        // decoration.
        int inset = (int) ScreenUtils.dp2pxFloat(this, 10.5f);
        decoration.setInsets(inset, 0, inset, 0);
        mListView.addItemDecoration(decoration);
        mListView.setLayoutManager(gridLayoutManager);
        mListView.setAdapter(adapter);
        mErrorLoading.setRetryListener(this);
        mRefreshLayout.setRefreshCallback(refreshListener);
    }

    @Override
    public void onRetry() {
        // Shows the loading state before the request; finishLoading switches it to COMPLETED when
        // a response comes back.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        pageNum = 1;
        loadAnchors();
    }

    private void loadAnchors() {
        // destroyed comes from BaseActivity and is set during onDestroy, so no request starts
        // after teardown.
        if (loading || destroyed) {
            return;
        }
        loading = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // No request is made without a signed-in user.
        if (userInfo == null) {
            return;
        }
        OtherApiClient.getInstance().getAnchorList(userInfo.getUserId(),
                highlightSid, pageNum, new NetSubscriber<DataList<AnchorResult>>(
                        ErrorHandlerFactory.createEmailErrorHandler()) {
                    @Override
                    public void handleResult(DataList<AnchorResult> results) {
                        // Once the activity is destroyed, finishLoading returns false, so the
                        // response is dropped without touching any view.
                        if (!finishLoading()) return;
                        List<AnchorResult> anchorResultList = results.getContent();
                        // An empty first page shows the no-data state, while an empty later page
                        // only shows a toast and keeps the items already listed.
                        if (ListUtils.sizeOf(anchorResultList) == 0) {
                            if (pageNum == 1) {
                                mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                            } else {
                                ToastUtil.show(NO_MORE_DATA, true);
                            }
                        } else {
                            if (pageNum == 1) {
                                adapter.setItems(anchorResultList);
                            } else {
                                adapter.addItems(anchorResultList);
                            }
                            // The next page comes from the server's page number, not a local
                            // counter: a response for page 2 sets pageNum to 3, and the next
                            // load-more asks for 3.
                            pageNum = results.getPageNum() + 1;
                        }
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        if (!finishLoading()) return;
                        // Only a failed first page replaces the content with the no-network state;
                        // on later pages the existing list stays visible.
                        if (pageNum == 1) {
                            mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                        }
                        if (callback != null) {
                            callback.checkCode(e.getErrorCode());
                        }
                    }
                });
    }

    /**
     * 同步加载状态
     *
     * @return true加载标签可以操作
     * false 加载标签已经不能操作
     */
    private boolean finishLoading() {
        if (destroyed) return false;
        // COMPLETED is set first so that the result handlers can override it with NO_DATA or
        // NO_NET afterwards.
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        loading = false;
        mRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListView.setAdapter(null);
        // super.onDestroy has already set destroyed, so finishLoading returns before it can reach
        // this nulled field.
        mRefreshLayout = null;
        mErrorLoading.removeAllViews();
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast to FollowState, so a notification carrying any other type throws
        // ClassCastException.
        adapter.updateFollowState((FollowState) arg);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    private final GeneralRefreshLayout.RefreshListener refreshListener = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Pull-down starts again from page 1, so its results replace the list.
            pageNum = 1;
            loadAnchors();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Load-more keeps pageNum as the last response left it, so its results are appended.
            loadAnchors();
        }
    };
}
