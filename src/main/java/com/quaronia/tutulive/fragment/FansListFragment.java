/*
 * Shows a paged list of either the followers or the followed users of one account, chosen by the
 * "is_followers" argument. Pull-to-refresh, load-more, retry, resume and becoming visible all lead
 * to loadData(), which requests pageNum from UserClient. Its callback either shows an empty or
 * error state, or fills the adapter and moves pageNum forward. Refresh and retry reset pageNum to
 * 1 first, and isLoading holds off a new request while one is running. Between onCreateView() and
 * onDestroyView() the fragment also observes FollowManager to update follow states.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.UserListAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class FansListFragment extends BackPressFragment implements
        AdapterView.OnItemClickListener, DLLoadingView.RetryListener, TitleBar.OnBarClickListener, Observer {
    @BindView(R.id.fans_refresh)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.fans_list)
    ListView mListView;
    @BindView(R.id.fans_title)
    TitleBar mTitleBar;
    @BindView(R.id.fans_loading)
    DLLoadingView mErrorLoading;

    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;
    @BindString(R.string.failed_get_data)
    String FAILED_GET_DATA;
    @BindString(R.string.no_followers)
    String NO_FANS;
    @BindString(R.string.no_following)
    String NO_FOLLOWING;

    /**
     * Created from the first non-empty page and reused afterwards; while it is null, nothing has
     * been shown yet.
     */
    private UserListAdapter adapter;
    private String loginId;
    private boolean isFollowers;
    /**
     * Page to request next, starting at 1; after each non-empty reply it is set to the server's
     * page number plus one.
     */
    private int pageNum = 1;

    /**
     * True while a request is running; finishLoading() clears it when a reply is accepted.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fans_view, container, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister call in onDestroyView().
        FollowManager.getInstance().registerObserver(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        Bundle bundle = getArguments();
        // Arguments must be present. "login_id" picks whose list is fetched, and "is_followers"
        // picks followers (true) or followings (false), which also sets the empty text and the
        // title.
        loginId = bundle.getString("login_id");
        isFollowers = bundle.getBoolean("is_followers");
        if (isFollowers) {
            mErrorLoading.setNoDataText(NO_FANS);
            mTitleBar.setTitle(getString(R.string.fans));
        } else {
            mErrorLoading.setNoDataText(NO_FOLLOWING);
            mTitleBar.setTitle(getString(R.string.follow));
        }
        mErrorLoading.setRetryListener(this);
        mRefreshLayout.setRefreshCallback(refreshCallback);
        mListView.setOnItemClickListener(this);
        mTitleBar.setOnWidgetClickListener(this);
    }


    private GeneralRefreshLayout.RefreshListener refreshCallback = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh restarts at page 1, while load-more keeps the pageNum the last reply left.
            pageNum = 1;
            loadData();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadData();
        }
    };

    // Resets the loading state; returns false if the result should be ignored
    private boolean finishLoading() {
        // hasResumed is inherited; when it is true, both callbacks return at once and leave the
        // list and the loading state unchanged.
        if (hasResumed) {
            return false;
        }
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        isLoading = false;
        mRefreshLayout.setRefreshing(false);
        return true;
    }

    private void loadData() {
        // A call made while a request is running is dropped, so quick repeated triggers send one
        // request.
        if (isLoading) return;
        isLoading = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        NetSubscriber<DataList<UserResult>> callback = new NetSubscriber<DataList<UserResult>>(ErrorHandlerFactory.createEmailErrorHandler()) {

            @Override
            public void handleResult(DataList<UserResult> result) {
                if (!finishLoading()) return;
                // An empty page 1 shows the no-data state, while an empty later page only shows a
                // toast; pageNum stays unchanged in both cases.
                if (ListUtils.sizeOf(result.getContent()) == 0) {
                    if (pageNum == 1) {
                        mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                    } else {
                        ToastUtil.show(NO_MORE_DATA, true);
                    }
                    return;
                }
                // The first result builds the adapter. After that, page 1 replaces the items and
                // later pages append. For example, after a reply with getPageNum() of 2, pageNum
                // becomes 3 and the next load-more asks for page 3.
                if (adapter == null) {
                    adapter = new UserListAdapter(result.getContent(), getContext());
                    mListView.setAdapter(adapter);
                } else {
                    if (pageNum == 1) {
                        adapter.setItems(result.getContent());
                    } else {
                        adapter.addItems(result.getContent());
                    }
                }
                pageNum = result.getPageNum() + 1;
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                if (!finishLoading()) return;
                // Errors are split the same way: page 1 shows the no-network state with its retry,
                // and later pages only show a toast. A non-null ResultCallback then gets the error
                // code to check.
                if (pageNum == 1) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                } else {
                    ToastUtil.show(FAILED_GET_DATA, true);
                }
                if (callback != null) {
                    callback.checkCode(e.getErrorCode());
                }
            }
        };
        // Both endpoints share the same callback and paging; only the request differs.
        if (isFollowers) {
            UserClient.getInstance().fetchFollowers(userInfo.getAccessToken(), loginId, pageNum, callback);
        } else {
            UserClient.getInstance().fetchFollowings(userInfo.getAccessToken(), loginId, pageNum, callback);
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading state and reloads from page 1. onResume() and setUserVisibleHint()
        // also load through this method.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        pageNum = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Loads only when nothing is shown yet, so coming back to a filled list keeps it and
            // its scroll position.
            if (adapter == null || adapter.getCount() == 0) {
                onRetry();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Same rule when the fragment becomes visible; it is skipped while getView() returns null.
        if (getView() == null) return;
        if (visible) {
            if (adapter == null || adapter.getCount() == 0) {
                onRetry();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRefreshLayout = null;
        // Clears the loading view's children, detaches the adapter and ends the FollowManager
        // observation that onCreateView() started.
        mErrorLoading.removeAllViews();
        mListView.setAdapter(null);
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each item is a UserResult from the adapter; the posted RoomEvent carries that user's
        // login id.
        UserResult result = (UserResult) parent.getAdapter().getItem(position);
        EventBus.getDefault().post(new RoomEvent("room_show_user_detail", result.getLoginid()));
    }

    @Override
    public void update(Observable o, Object arg) {
        // FollowManager sends a FollowState as the argument; it is ignored until the adapter
        // exists.
        FollowState followState = (FollowState) arg;
        if (adapter != null) {
            adapter.updateFollowStatus(followState);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returns true only when the host implements BackPressListener, after sending it the back
        // state; otherwise it returns false.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
