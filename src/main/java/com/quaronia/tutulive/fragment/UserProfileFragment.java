/*
 * Shows one user's profile as a RecyclerView grid: a revenue ranking row, a divider, a video
 * heading, then the user's short videos two per row, with pull-to-refresh and load-more. A full
 * reload (pageNum 1) sends three requests at once: the user, their revenues and the first video
 * page. Each response clears its own loading flag and calls bindData(), which builds the whole
 * list only after all three flags are clear. Later pages go through loadVideoPage() alone and are
 * appended to the adapter. The refreshing flag lets one load run at a time, and
 * finishLoadingIfAlive() clears it. Follow changes arrive through the FollowManager observer, and
 * video count updates arrive through EventBus.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.RecordVideoActivity;
import com.quaronia.tutulive.activity.RoomAudienceActivity;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.dlnet.follow.UserProfileItemProvider;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.view.EmptyTipView;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.RankingLayout;
import com.quaronia.tutulive.widget.UserInfoHead;
import com.quaronia.tutulive.widget.UserInfoToolBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileFragment extends BackPressFragment implements AppBarLayout.OnOffsetChangedListener, View.OnTouchListener,
        DLLoadingView.RetryListener, UserInfoToolBar.OnToolBarClickListener, Observer {

    /**
     * Follow and private-letter controls; initViews() hides all six when the profile shown is the
     * signed-in user's own.
     */
    @BindViews({R.id.mid_line, R.id.ver_line, R.id.add_follow, R.id.add_follow_flag,
            R.id.letter_flag, R.id.send_letter}) List<View> mBottomViews;
    @BindString(R.string.no_more_data) String NO_MORE_DATA;
    /**
     * Plus sign beside the follow text, shown only while the user is not followed (see
     * updateFollowButton()).
     */
    @BindView(R.id.add_follow_flag) ImageView mFollowFlag;

    @BindView(R.id.add_follow) TextView mAddFollow;
    @BindView(R.id.user_toolbar) UserInfoToolBar mToolbar;
    @BindView(R.id.user_head_info) UserInfoHead mUserInfo;
    @BindView(R.id.video_list) RecyclerView mRecyclerView;
    @BindView(R.id.user_loading) DLLoadingView mErrorLoading;
    @BindView(R.id.user_app_bar) AppBarLayout mAppBar;
    @BindView(R.id.user_refresh) GeneralRefreshLayout mRefreshLayout;

    private ProfileAdapter adapter;
    /**
     * Set at the start of loadUserData() and cleared only by finishLoadingIfAlive(); while it is
     * set, further load requests are dropped.
     */
    private boolean refreshing = false;
    /**
     * Next video page to request; 1 means a full reload. bindData() sets it to 2 after the first
     * page, and the load-more path sets it to the returned page number plus one.
     */
    private int pageNum = 1;
    private String loginId;
    private boolean isHost = false;

    private UserResult userResult;
    private DataList<ShortVideoResult> videoResult;
    /**
     * Each flag is true while its page-1 request is outstanding. videoLoading also tells
     * loadVideoPage() whether a response belongs to a full reload or to load-more.
     */
    private boolean videoLoading, userLoading, revenueLoading;
    private List<RevenueResult> revenueList;

    /**
     * The error path also clears revenueLoading so bindData() is not held back; revenueList then
     * keeps its earlier value, which is null on the first load.
     */
    private NetSubscriber<List<RevenueResult>> revenueCallback = new NetSubscriber<List<RevenueResult>>() {
        @Override
        public void handleResult(List<RevenueResult> revenueResults) {
            UserProfileFragment.this.revenueList = revenueResults;
            UserProfileFragment.this.revenueLoading = false;
            bindData();
        }

        @Override
        public void handleError(DLNetException e, ResultCallback resultCallback) {
            UserProfileFragment.this.revenueLoading = false;
            bindData();
        }
    };

    /**
     * onRefresh resets pageNum so the whole profile reloads; onLoadMore keeps it, so only the next
     * video page is fetched.
     */
    private GeneralRefreshLayout.RefreshListener refreshCallback = new GeneralRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNum = 1;
            loadUserData();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadUserData();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // onTouch() returns true, so touches that reach the root view are consumed there and do
        // not pass to views behind the fragment.
        view.setOnTouchListener(this);
        // Both registrations here are undone in onDestroyView().
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        FollowManager.getInstance().registerObserver(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Listener added in initViews(); removed with the other registrations before super.onDestroyView().
        mAppBar.removeOnOffsetChangedListener(this);
        FollowManager.getInstance().unregisterObserver(this);
        super.onDestroyView();
    }

    /**
     * Runs from onActivityCreated(), after onCreateView() has bound the views. It needs arguments
     * carrying "login_id" and "is_host".
     */
    private void initViews() {
        // Registers this fragment with the host activity as the handler for back presses.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mToolbar.setShowType(1);
        mToolbar.setOnWidgetClickListener(this);
        mAppBar.addOnOffsetChangedListener(this);
        adapter = new ProfileAdapter(getContext());
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Video cells (type 3) take one of the two grid columns; every other item type
                // uses the span from layoutManager.getSpanCount().
                return adapter.getItemViewType(position) == 3 ? 1 : layoutManager.getSpanCount();
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        // 1 is the vertical orientation constant, so the grid scrolls vertically.
        layoutManager.setOrientation(1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mErrorLoading.setRetryListener(this);
        Bundle bundle = getArguments();
        loginId = bundle.getString("login_id");
        isHost = bundle.getBoolean("is_host");
        mRefreshLayout.setRefreshCallback(refreshCallback);
        // Viewing your own profile, so the follow and letter controls are hidden.
        if (AccountManager.getInstance().getUserInfo().getLoginId().equals(loginId)) {
            ButterKnife.apply(mBottomViews, ViewUtils.VISIBILITY_SETTER, View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    // Fades the toolbar in and out as the app bar collapses.
    private void updateToolbarAlpha(int scrollAlpha) {
        // The value is the number of pixels left before the app bar collapses. With a scroll range
        // of 400 and an offset of -300 it is 100: the toolbar gets 155, the name alpha is about
        // 0.61 and the back background gets 100. Any value above 255 (far from collapse) gives a
        // toolbar of 0, a name of 0 and a background of 255. A negative value is treated as 0.
        if (scrollAlpha <= 255) {
            if (scrollAlpha <= 0) {
                scrollAlpha = 0;
            }
            mToolbar.setAlpha(255 - scrollAlpha);
            mToolbar.getUserName().setAlpha(1f - ((float) scrollAlpha / 255f));
            mToolbar.getUserBack().getBackground().setAlpha(scrollAlpha);
        } else {
            mToolbar.setAlpha(0);
            mToolbar.getUserName().setAlpha(0);
            mToolbar.getUserBack().getBackground().setAlpha(255);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while nothing has been shown yet and isAdded() holds.
        if (isAdded() && adapter.getItemCount() == 0) {
            // Goes through onRetry() so the loading view is shown and a full page-1 reload starts.
            onRetry();
        }
    }

    @Override
    public void onRetry() {
        // Also reached from the DLLoadingView retry button and from onResume(); it always forces a
        // full reload from page 1.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        pageNum = 1;
        loadUserData();
    }

    // Fills the list once the user, revenue and first video page requests have all finished.
    private void bindData() {
        // loadUserData() sets all three flags before sending any request, so whichever response
        // comes first returns here, and only the last one to finish builds the list.
        if (videoLoading || revenueLoading || userLoading) {
            return;
        }
        // When finishLoadingIfAlive() declines, no view is touched.
        if (!finishLoadingIfAlive()) {
            return;
        }
        // The error view appears when the user failed, or when revenues and videos both failed. If
        // only one of those two failed, the list is still built; for example, a failed revenue
        // request passes a null revenue list to the ranking row.
        if (userResult == null || (revenueList == null && this.videoResult == null)) {
            mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
        } else {
            mUserInfo.bindUser(userResult);
            UserInfo myInfo = AccountManager.getInstance().getUserInfo();
            TextViewUtil.setTextOrEmpty(mToolbar.getUserName(), userResult.getLoginname());
            List<UserProfileItemProvider> provider = new ArrayList<>();
            // The live badge appears only for another user who has a non-empty live id.
            if (!TextUtils.isEmpty(userResult.getLiveid()) && !myInfo.getLoginId().equals(userResult.getLoginid())) {
                mToolbar.setLiveStatusVisibility(View.VISIBLE);
            } else {
                mToolbar.setLiveStatusVisibility(View.GONE);
            }
            // The follow button is updated only for other users, because initViews() hides it on
            // your own profile.
            if (!myInfo.getLoginId().equals(userResult.getLoginid())) {
                updateFollowButton();
            }
            // Fixed header rows in order: ranking (type 0), divider (type 1) and video heading
            // (type 2). The lambdas are UserProfileItemProvider instances that return only their
            // type.
            RankingItem rankingItem = new RankingItem();
            rankingItem.revenues = revenueList;
            rankingItem.loginId = userResult.getLoginid();
            provider.add(rankingItem);
            provider.add(() -> 1);
            provider.add(() -> 2);
            // The ShortVideoResult items go straight into the list as type-3 grid cells. pageNum
            // becomes 2 because page 1 is already shown. With no videos, a single empty tip row
            // (type 4) is added and load-more is turned off.
            if (videoResult != null && ListUtils.sizeOf(videoResult.getContent()) > 0) {
                mRefreshLayout.setEnableLoadMore(true);
                provider.addAll(videoResult.getContent());
                pageNum = 2;
            } else {
                provider.add(() -> 4);
                mRefreshLayout.setEnableLoadMore(false);
            }
            // Replaces every item, so a pull-to-refresh rebuilds the list from the new results.
            adapter.setItems(provider);
        }
    }

    private void updateFollowButton() {
        // isfollow 1 shows the stop-follow text and hides the plus flag; any other value shows the
        // follow text and the flag.
        if (userResult.getIsfollow() == 1) {
            TextViewUtil.setTextFromRes(mAddFollow, R.string.stop_follow);
            mFollowFlag.setVisibility(View.GONE);
        } else {
            TextViewUtil.setTextFromRes(mAddFollow, R.string.follow);
            mFollowFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the call while another load is running. Otherwise it either starts a full reload
     * (pageNum 1) or fetches only the next video page.
     */
    private void loadUserData() {
        if (refreshing) {
            return;
        }
        // Set before any request is sent; it is cleared in finishLoadingIfAlive() once bindData()
        // or a load-more response completes.
        refreshing = true;
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            return;
        }
        // All three flags are raised before the first request is sent, so a fast response cannot
        // pass the check in bindData() while the other requests are still pending.
        if (pageNum == 1) {
            userLoading = true;
            revenueLoading = true;
            videoLoading = true;
            UserClient.getInstance().showUser(info.getAccessToken(), loginId, new MainThreadCallback<UserResult>() {
                @Override
                public void handleResult(UserResult userResult) {
                    UserProfileFragment.this.userResult = userResult;
                    UserProfileFragment.this.userLoading = false;
                    bindData();
                }

                @Override
                public void handleError(DLNetException e, ResultCallback resultCallback) {
                    // The toast shows only when resultCallback.checkCode() returns false for the
                    // error code.
                    if (!resultCallback.checkCode(e.getErrorCode())) {
                        ToastUtil.show(R.string.def_no_net, true);
                    }
                    UserProfileFragment.this.userLoading = false;
                    bindData();
                }
            });
            UserClient.getInstance().fetchRevenues(info.getAccessToken(), loginId, revenueCallback);
            loadVideoPage();
        } else {
            loadVideoPage();
        }
    }

    /**
     * Requests page pageNum of the profile user's short videos. The same callback handles both the
     * first page of a full reload and later load-more pages.
     */
    private void loadVideoPage() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            return;
        }
        VideoClient.getInstance()
                .fetchUserShortVideos(info.getAccessToken(), loginId, pageNum,
                        new NetSubscriber<DataList<ShortVideoResult>>(ErrorHandlerFactory.createEmailErrorHandler()) {
                            @Override
                            public void handleResult(DataList<ShortVideoResult> videoResults) {
                                // While videoLoading is set, this response is page 1 of a full
                                // reload; it is stored for bindData() rather than appended.
                                if (videoLoading) {
                                    videoResult = videoResults;
                                    videoLoading = false;
                                    bindData();
                                } else {
                                    if (!finishLoadingIfAlive()) {
                                        return;
                                    }
                                    List<ShortVideoResult> list = videoResults.getContent();
                                    // An empty page turns load-more off and shows the no-more-data
                                    // toast; pageNum stays as it was.
                                    if (ListUtils.sizeOf(list) == 0) {
                                        mRefreshLayout.setEnableLoadMore(false);
                                        ToastUtil.show(NO_MORE_DATA, true);
                                        return;
                                    }
                                    // The page is copied into a new list before being appended.
                                    // The next page comes from the server's page number; for
                                    // example, page 2 returned means page 3 is requested next.
                                    adapter.addItems(new ArrayList<>(list));
                                    pageNum = videoResults.getPageNum() + 1;
                                }
                            }

                            @Override
                            public void handleError(DLNetException e, ResultCallback resultCallback) {
                                // On a page-1 failure, videoResult keeps its earlier value and
                                // bindData() decides what to show.
                                if (videoLoading) {
                                    videoLoading = false;
                                    bindData();
                                    return;
                                }
                                if (!finishLoadingIfAlive()) {
                                    return;
                                }
                                if (!resultCallback.checkCode(e.getErrorCode())) {
                                    ToastUtil.show(R.string.def_no_net, true);
                                }
                            }
                        });
    }

    /**
     * When the inherited hasResumed flag is set, it returns false and changes nothing. Otherwise
     * it clears refreshing, stops the refresh spinner, marks the loading view completed and
     * returns true, which lets the caller go on and update views.
     */
    private boolean finishLoadingIfAlive() {
        if (hasResumed) {
            return false;
        }
        refreshing = false;
        mRefreshLayout.setRefreshing(false);
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to minus the scroll range when collapsed, so
        // the sum is the number of pixels left before collapse.
        updateToolbarAlpha(appBarLayout.getTotalScrollRange() + verticalOffset);
    }

    @OnClick({R.id.add_follow, R.id.add_follow_flag})
    public void addFollow() {
        // Only asks FollowManager to toggle; the new state comes back through update(), which
        // updates the button and the follower count.
        FollowManager.getInstance().toggleFollow(userResult);
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onEditClick() {
    }

    /**
     * When the activity is a BackPressListener, this sends it this fragment's back state and
     * reports the press as handled; otherwise it returns false.
     */
    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity())
                    .onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onLiveStatusClick() {
        // Does nothing while the application reports itself busy.
        if (DeeliveApplication.getInstance()
                .getBusy()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("liveid", userResult.getLiveid());
        bundle.putString("avatar", userResult.getAvatar());
        bundle.putInt("type", 101);
        bundle.putInt("push_rebuild", 1);
        // When hosted in RecordVideoActivity, that activity is finished before the room is opened.
        if (getActivity() instanceof RecordVideoActivity) {
            getActivity().finish();
        }
        RoomAudienceActivity.start(getContext(), bundle);
    }

    /**
     * Needs the user to be loaded; it posts a change_fragment event that opens TalkFragment with
     * this user's name, id, avatar, level and gender.
     */
    @OnClick({R.id.letter_flag, R.id.send_letter})
    public void sendLetter() {
        if (userResult == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", TalkFragment.class.getSimpleName());
        bundle.putString("user_name", userResult.getLoginname());
        bundle.putString("login_id", loginId);
        bundle.putString("avatar", userResult.getAvatar());
        bundle.putInt("level", userResult.getLevel());
        bundle.putInt("user_gender", userResult.getSex());
        EventBus.getDefault()
                .post(new FragmentEvent("change_fragment", bundle));
    }

    /**
     * FollowManager observer. It returns early when hasResumed is set, when the state is for
     * another user, or when the follow value has not changed, so repeated notifications do not
     * change the count twice.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (hasResumed) {
            return;
        }
        FollowState followState = (FollowState) arg;
        if (followState != null && userResult != null
                && followState.getLoginid().equals(userResult.getLoginid())) {
            if (followState.getIsfollow() == userResult.getIsfollow()) {
                return;
            }
            // The follower count is adjusted locally rather than reloaded. isfollow 0 subtracts
            // one but never goes below zero, so 0 stays 0; any other value adds one and posts
            // room_user_follow.
            long numFollower = userResult.getNum_follower();
            userResult.setIsfollow(followState.getIsfollow());
            updateFollowButton();
            if (followState.getIsfollow() == 0) {
                numFollower -= numFollower > 0 ? 1 : 0;
            } else {
                numFollower += 1;
                EventBus.getDefault().post(new RoomEvent("room_user_follow", followState.getLoginid()));
            }
            mUserInfo.setFansCount(numFollower);
            userResult.setNum_follower(numFollower);
        }
    }

    /**
     * For "update_video", copies comment, view and like counts from the event's ShortVideoResult
     * list onto grid items with the same shortid, and redraws each changed row. Other event names
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshEvent refreshEvent) {
        switch (refreshEvent.getName()) {
            case "update_video":
                if (adapter == null) {
                    return;
                }
                List<ShortVideoResult> resultList = (List<ShortVideoResult>) refreshEvent.getData();
                List<UserProfileItemProvider> list = adapter.getItems();
                if (ListUtils.sizeOf(list) == 0 || resultList == null) {
                    return;
                }
                for (ShortVideoResult result1 : resultList) {
                    for (UserProfileItemProvider provider : list) {
                        // Only items reporting type 3 are treated as videos; the header rows are
                        // skipped.
                        if (provider.getUserProfileItem() == 3) {
                            ShortVideoResult result2 = (ShortVideoResult) provider;
                            if (result2.getShortid().equals(result1.getShortid())) {
                                result2.setNum_comment(result1.getNum_comment());
                                result2.setNum_scan(result1.getNum_scan());
                                result2.setNum_zan(result1.getNum_zan());
                                adapter.notifyItemChanged(list.indexOf(provider));
                                // Stops at the first matching item for each incoming result.
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Data for the type-0 ranking row: the revenue list and the login id, which onBindViewHolder()
     * passes to RankingLayout.
     */
    class RankingItem implements UserProfileItemProvider {

        @Override
        public int getUserProfileItem() {
            return 0;
        }

        List<RevenueResult> revenues;
        String loginId;
    }

    /**
     * Builds a view for each item type: 0 is the ranking row, 1 is a 10dp divider, 2 is a 45dp
     * video heading, 3 is an inflated video cell, and 4 is the empty tip. Only types 0 and 3 are
     * filled with data at bind time.
     */
    class ProfileAdapter extends BaseRecyclerAdapter<UserProfileItemProvider> {

        ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 when the list is empty; otherwise it uses the type the item reports.
            return ListUtils.sizeOf(items) == 0 ? 0 : items.get(position).getUserProfileItem();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // A 1.5dp margin shared by the ranking row, the heading icon and the empty tip.
            int margin = (int) ScreenUtils.dp2pxFloat(parent.getContext(), 1.5f);
            switch (type) {
                case 0: {
                    RankingLayout rankingLayout = new RankingLayout(parent.getContext());
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            new ViewGroup.MarginLayoutParams(-1, ViewUtils.getDimenPixelSize(parent.getContext(),
                                    R.dimen.ranking_height));
                    marginLayoutParams.leftMargin = margin;
                    marginLayoutParams.rightMargin = margin;
                    rankingLayout.setLayoutParams(marginLayoutParams);
                    return new GenericHolder(rankingLayout);
                }
                case 1: {
                    View view = new View(parent.getContext());
                    view.setBackgroundResource(R.color.colorPrimaryDark);
                    view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenUtils
                            .dp2px(parent.getContext(), 10)));
                    return new GenericHolder(view);
                }
                case 2: {
                    LinearLayout linearLayout = new LinearLayout(parent.getContext());
                    linearLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(-1,
                            ScreenUtils.dp2px(parent.getContext(), 45)));
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    ImageView icon = new ImageView(parent.getContext());
                    icon.setImageResource(R.drawable.icon_user_video);
                    // -2 is WRAP_CONTENT for both the icon and the label.
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
                    iconParams.leftMargin = margin + ScreenUtils.dp2px(parent.getContext(), 13);
                    linearLayout.addView(icon, iconParams);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
                    textParams.leftMargin = ScreenUtils.dp2px(parent.getContext(), 13);
                    TextView textView = new TextView(parent.getContext());
                    textView.setText(R.string.video);
                    textView.setAllCaps(true);
                    TextViewUtil.setTextColorRes(textView, R.color.colorPrimary);
                    linearLayout.addView(textView, textParams);
                    return new GenericHolder(linearLayout);
                }
                case 3: {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_video_item, parent, false);
                    return new VideoHolder(view);
                }
                case 4: {
                    EmptyTipView tipView = new EmptyTipView(parent.getContext());
                    tipView.getIcon().setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
                    layoutParams.topMargin = margin;
                    layoutParams.leftMargin = margin;
                    layoutParams.rightMargin = margin;
                    tipView.setLayoutParams(layoutParams);
                    return new GenericHolder(tipView);
                }
            }
            // Reached for any type other than 0 to 4.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserProfileItemProvider provider = items.get(position);
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    RankingItem rankingItem = (RankingItem) provider;
                    RankingLayout rankingLayout = (RankingLayout) ((GenericHolder) holder).itemView;
                    rankingLayout.setRevenueData(rankingItem.revenues, rankingItem.loginId);
                }
                break;
                case 3: {
                    final ShortVideoResult videoResult = (ShortVideoResult) provider;
                    VideoHolder videoHolder = (VideoHolder) holder;
                    DLImageLoader.loadVideoCover(videoHolder.mCover, videoResult.getThumbnail());
                    String tempText = ViewUtils.addHashPrefix(videoResult.getTags());
                    // The tag line is hidden when the hash-prefixed tag text is empty.
                    videoHolder.mTag.setVisibility(tempText.length() == 0 ? View.GONE : View.VISIBLE);
                    TextViewUtil.setTextOrEmpty(videoHolder.mTag, tempText);
                    TextViewUtil.setTextOrEmpty(videoHolder.mScanNum, ViewUtils.formatCount(videoResult.getNum_scan()));
                    TextViewUtil.setTextOrEmpty(videoHolder.mCreateTime, ViewUtils.timeAgo(videoResult.getCreate_at()));
                    // Ignored when isHost is set. Otherwise it collects every ShortVideoResult in
                    // the adapter, in list order, and posts a change_fragment event that opens
                    // VideoPagerFragment on the clicked video with that list.
                    videoHolder.itemView.setOnClickListener(view -> {
                        if (isHost) return;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("video_detail_key", videoResult);
                        List<UserProfileItemProvider> list = adapter.getItems();
                        ArrayList<ShortVideoResult> result = new ArrayList<>();
                        for (UserProfileItemProvider provider1 : list) {
                            if (provider1 instanceof ShortVideoResult) {
                                result.add(((ShortVideoResult) provider1));
                            }
                        }
                        bundle.putParcelableArrayList("video_list_key", result);
                        bundle.putString("fragment_name", VideoPagerFragment.class.getSimpleName());
                        EventBus.getDefault()
                                .post(new FragmentEvent("change_fragment", bundle));
                    });
                }
                break;
            }
        }
    }

    /**
     * The four fields are bound through ButterKnife when the holder is created, by
     * UserProfileFragment$VideoHolder_ViewBinding.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_cover) SimpleDraweeView mCover;
        @BindView(R.id.video_tag) TextView mTag;
        @BindView(R.id.video_time) TextView mCreateTime;
        @BindView(R.id.video_scan_num) TextView mScanNum;

        VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for rows built in code that need no field lookups.
     */
    static class GenericHolder extends RecyclerView.ViewHolder {
        GenericHolder(View itemView) {
            super(itemView);
        }
    }

}
