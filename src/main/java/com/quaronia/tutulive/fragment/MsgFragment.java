package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One box of the message center: the signed-in user's messages of one category (getMsgKey, the
 * category of msg/list and the name of the socket's unread counter), in a paged list with
 * pull-to-refresh, load-more and a retry view. A box loads the first time it is shown. Listing a
 * box marks it read on the server, so its unread mark and its stored counter are cleared then.
 * Subclasses give the category, the row layout and how a row is filled.
 */
public abstract class MsgFragment extends BaseFragment implements GeneralRefreshLayout.RefreshListener,
        DLLoadingView.RetryListener {

    private static final String TAG = "MsgFragment";

    @BindView(R.id.msg_refresh)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.msg_list)
    ListView mList;
    @BindView(R.id.msg_loading)
    DLLoadingView mLoading;

    /**
     * True while the box holds messages the user has not listed yet. updateUnread sets it from a
     * socket status; only a load of the first page clears it.
     */
    boolean hasUnread;

    private Unbinder unbinder;
    private MsgAdapter adapter;
    /**
     * The page the next request asks for; 1 is the first.
     */
    private int page = 1;
    /**
     * True while a request is out. Requests asked for meanwhile are dropped, not queued.
     */
    private boolean requesting;
    /**
     * Set once the first load has started, so showing the box again does not reload it.
     */
    private boolean loaded;

    /**
     * Told when a box's unread mark changes. The message center implements it to mark the box's
     * tab.
     */
    public interface UnreadListener {
        /**
         * @param msgCode the box's getMsgCode
         */
        void onUnreadChanged(int msgCode, boolean unread);
    }

    /**
     * The row layout that the default getItemView inflates; it holds MsgHolder's views.
     */
    abstract int getItemLayout();

    /**
     * The box's place in the message center: 0 live, 1 short video, 2 platform, 3 personal, the
     * order of MsgSocketStatus's counters.
     */
    abstract int getMsgCode();

    /**
     * The category: liveVideoMsg, shortVideoBehaviorMsg, platformMsg or myMsg.
     */
    abstract String getMsgKey();

    /**
     * Fills a plain row made by the default getItemView.
     */
    abstract void bindHolder(SysMsgResult msg, MsgHolder holder);

    /**
     * Sets hasUnread from the status's counter of this box.
     */
    abstract void updateUnread(MsgSocketStatus status);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRefreshLayout.setRefreshCallback(this);
        mLoading.setRetryListener(this);

        adapter = new MsgAdapter();
        mList.setAdapter(adapter);

        // A pager shows one page at a time and sets the hint of the others to false; a box used
        // alone keeps the default true and loads at once.
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // A new view starts from the first page again.
        loaded = false;
        requesting = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadOnce();
        }
    }

    /**
     * Does nothing before the view exists; onActivityCreated calls it again then.
     */
    private void loadOnce() {
        if (loaded || mList == null) {
            return;
        }
        loaded = true;
        onRetry();
    }

    public boolean isUnread() {
        return hasUnread;
    }

    /**
     * Takes a new unread status from the socket. A status only adds marks: the socket's new_message
     * statuses carry one category each, so a zero for this box does not mean it was read. A box
     * that is open and shown lists the new messages at once.
     */
    public void applyStatus(MsgSocketStatus status) {
        if (status == null) {
            return;
        }
        boolean wasUnread = hasUnread;
        updateUnread(status);
        hasUnread = hasUnread || wasUnread;
        if (hasUnread && loaded && mList != null && getUserVisibleHint()) {
            page = 1;
            requestPage();
        } else if (hasUnread != wasUnread) {
            notifyUnread();
        }
    }

    private void notifyUnread() {
        if (getActivity() instanceof UnreadListener) {
            ((UnreadListener) getActivity()).onUnreadChanged(getMsgCode(), hasUnread);
        }
    }

    /**
     * The first page was listed, which the server counts as read: the mark goes, and so does this
     * box's counter in the stored status, so the home screen's new-message mark does not come back
     * for it.
     */
    private void markRead() {
        hasUnread = false;
        MsgSocketStatus status = AccountManager.getInstance().getSocketStatus();
        if (status != null) {
            switch (getMsgKey()) {
                case "liveVideoMsg":
                    status.setLiveVideoMsg(0);
                    break;
                case "shortVideoBehaviorMsg":
                    status.setShortVideoMsg(0);
                    break;
                case "platformMsg":
                    status.setPlatformMsg(0);
                    break;
                case "myMsg":
                    status.setMyMsg(0);
                    break;
            }
        }
        notifyUnread();
    }

    @Override
    public void onRetry() {
        mLoading.setState(DLLoadingView.LoadingState.LOADING);
        page = 1;
        requestPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestPage();
    }

    private void requestPage() {
        if (requesting) {
            return;
        }
        UserInfo user = AccountManager.getInstance().getUserInfo();
        // Signed out: there is no box to list.
        if (user == null) {
            finishLoading();
            mLoading.setState(DLLoadingView.LoadingState.NO_DATA);
            return;
        }
        requesting = true;
        final int requested = page;
        OtherApiClient.getInstance().getSysMsgList(user.getAccessToken(), getMsgKey(), requested,
                new NetSubscriber<DataList<SysMsgResult>>() {
                    @Override
                    public void handleResult(DataList<SysMsgResult> result) {
                        requesting = false;
                        // The view may have gone while the request was out.
                        if (mList == null) {
                            return;
                        }
                        showPage(requested, result);
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        requesting = false;
                        Logger.error(TAG, getMsgKey() + ": " + e.getMessage());
                        if (mList == null) {
                            return;
                        }
                        finishLoading();
                        // Listed messages stay; only an empty box shows the no-network view.
                        if (adapter.getCount() == 0) {
                            mLoading.setState(DLLoadingView.LoadingState.NO_NET);
                        } else {
                            ToastUtil.show(R.string.def_failed_req, true);
                        }
                    }
                });
    }

    /**
     * Page 1 replaces the list, later pages append. An empty later page keeps what is listed.
     */
    private void showPage(int requested, DataList<SysMsgResult> result) {
        finishLoading();
        List<SysMsgResult> list = result == null ? null : result.getContent();
        if (requested == 1) {
            markRead();
            adapter.setItems(list);
        } else if (ListUtils.sizeOf(list) > 0) {
            adapter.addItems(list);
        }
        if (ListUtils.sizeOf(list) > 0) {
            page = result.getPageNum() + 1;
        }
        if (adapter.getCount() == 0) {
            mLoading.setState(DLLoadingView.LoadingState.NO_DATA);
        }
    }

    private void finishLoading() {
        mLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * A plain row: getItemLayout inflated once per row view, with its MsgHolder in the tag, filled
     * by bindHolder. A tap goes to onMessageClick.
     */
    View getItemView(SysMsgResult msg, View convertView, ViewGroup parent) {
        MsgHolder holder;
        if (convertView != null && convertView.getTag() instanceof MsgHolder) {
            holder = (MsgHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(getItemLayout(), parent, false);
            holder = new MsgHolder(convertView);
            convertView.setTag(holder);
        }
        convertView.setOnClickListener(v -> onMessageClick(msg));
        bindHolder(msg, holder);
        return convertView;
    }

    /**
     * What every plain row shows: the sender's avatar and name, the text and when it was sent.
     */
    void bindCommon(SysMsgResult msg, MsgHolder holder) {
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, msg.getAvatar());
        TextViewUtil.setTextOrEmpty(holder.mName, msg.getLoginname());
        TextViewUtil.setTextOrEmpty(holder.mContent, msg.getContent());
        TextViewUtil.setTextOrEmpty(holder.mTime, formatTime(msg.getCreate_at()));
    }

    /**
     * create_at holds epoch milliseconds as text. Today's times show as the time of day, older ones
     * as the date; text that is not a number shows nothing.
     */
    String formatTime(String createAt) {
        if (TextUtils.isEmpty(createAt) || getContext() == null) {
            return "";
        }
        try {
            return ViewUtils.formatRelativeDate(getContext(), Long.parseLong(createAt.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Opens the profile of the user the message is about. A message with no user (a platform
     * notice) does nothing.
     */
    void onMessageClick(SysMsgResult msg) {
        if (msg == null || TextUtils.isEmpty(msg.getLoginid()) || getContext() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("login_id", msg.getLoginid());
        bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        ContainerActivity.start(getContext(), bundle);
    }

    /**
     * The box's messages, newest first as the server sends them. Rows come from getItemView.
     */
    private class MsgAdapter extends BaseAdapter {
        private final List<SysMsgResult> items = new ArrayList<>();

        void setItems(List<SysMsgResult> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        void addItems(List<SysMsgResult> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SysMsgResult getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(items.get(position), convertView, parent);
        }
    }
}
