/*
 * Shows the signed-in user's own profile screen. It has a collapsing header with avatar, name and
 * follow/gift counts, and a vertical list of entries that open other screens. Each resume, and
 * each retry from the loading view, requests the user record and the revenue list. The user result
 * fills the header, the counts and the entry list, and the revenue list is kept for the ranking
 * screen. An unread-message flag from the injected view model marks the first entry, and a
 * full-screen avatar overlay is opened from the header and closed by tapping it.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.BindAccountActivity;
import com.quaronia.tutulive.activity.CheckInActivity;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.activity.EditUserActivity;
import com.quaronia.tutulive.activity.LevelActivity;
import com.quaronia.tutulive.activity.MyVideoActivity;
import com.quaronia.tutulive.activity.SettingActivity;
import com.quaronia.tutulive.activity.WebViewActivity;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.UserSetAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.SettingItem;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.AppBarStateChangeListener;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.RoomViewModel;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.MyInfoHead;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.UserInfoDynamic;
import com.quaronia.tutulive.widget.UserInfoToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the entry list, the loading view's retry, the header, the counts panel
 * and the toolbar, so their clicks all land in the methods of this class.
 */
public class HomeMyFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, DLLoadingView.RetryListener, MyInfoHead.ClickListener, UserInfoDynamic.OnFollowClickListener, UserInfoDynamic.OnGiftClickListener, UserInfoToolBar.OnToolBarClickListener {

    @BindView(R.id.my_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.my_setting_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.my_toolbar)
    UserInfoToolBar mToolbar;
    @BindView(R.id.my_app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.my_head_info)
    MyInfoHead mUserInfo;
    @BindView(R.id.my_dynamic)
    UserInfoDynamic mDynamic;
    @BindView(R.id.full_avatar)
    SimpleDraweeView mFullAvatar;
    @BindView(R.id.full_avatar_root)
    FrameLayout mFullAvatarRoot;
    /**
     * The divider color and entry titles are filled in at bind time. The titles also serve as
     * keys, since onItemClick and the unread observer identify entries by comparing against them.
     */
    @BindColor(R.color.color_303030)
    int DIVIDER_COLOR;
    @BindString(R.string.private_letter)
    String MSG;
    @BindString(R.string.my_video)
    String VIDEO;
    @BindString(R.string.task)
    String TASK;
    @BindString(R.string.wallet)
    String WALLET;
    @BindString(R.string.check_in)
    String CHECK_IN;
    @BindString(R.string.connected_account)
    String BIND;
    @BindString(R.string.setting)
    String SETTING;
    RoomViewModel viewModel;

    /**
     * Revenue entries from the last successful fetch. This stays null until then and is passed
     * as-is to the ranking screen.
     */
    private ArrayList<RevenueResult> revenueList;
    /**
     * Set when a user request starts and cleared in completeLoading, so repeated resumes or
     * retries do not start overlapping requests.
     */
    private boolean requesting;
    private UserSetAdapter settingAdapter;
    /**
     * Both network callbacks are built on first use and reused for every later request.
     */
    private NetSubscriber<UserResult> userInfoCallback;
    private NetSubscriber<List<RevenueResult>> revenueCallback;
    /**
     * Created on the first hide and reused afterwards.
     */
    private Animation.AnimationListener hideAnimationListener;

    // Fades the toolbar in and the header out as the app bar collapses
    private AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffSet) {
            super.onOffsetChanged(appBarLayout, verticalOffSet);
            // getTotalScrollRange plus the non-positive offset gives the pixels of collapse still
            // left. For example, a range of 400 and an offset of -300 gives 100, so the toolbar
            // receives 155, its name 1 - 100/255 ≈ 0.61 and the header ≈ 0.39.
            int alpha = appBarLayout.getTotalScrollRange() + verticalOffSet;
            if (alpha <= 255) {
                mToolbar.setAlpha(255 - alpha);
                mToolbar.getUserName().setAlpha(1 - (alpha / 255f));
                mUserInfo.setAlpha(alpha / 255f);
            } else {
                mToolbar.setAlpha(0);
                mToolbar.getUserName().setAlpha(0f);
                mUserInfo.setAlpha(1f);
            }
        }

        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_my, container, false);
        // Fills the view fields and the resource values that onActivityCreated relies on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the profile every time the fragment comes back to the foreground.
        onRetry();
    }

    private void setupViews() {
        ((DeeliveApplication) getActivity().getApplication()).getLifecycleComponent((Lifecycle) null).injectHomeMyFragment(this);

        // The injection call above runs first. viewModel is assigned nowhere in this class and is
        // observed below, so it depends on that call.
        mErrorLoading.setRetryListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        settingAdapter = new UserSetAdapter(getContext());
        mRecyclerView.setAdapter(settingAdapter);
        SimpleHorizontalDecoration horizontalDecoration = new SimpleHorizontalDecoration(DIVIDER_COLOR,
                Color.TRANSPARENT);
        horizontalDecoration.setInsets(ScreenUtils.dp2px(getContext(), 55), 0, 0, 0);
        mRecyclerView.addItemDecoration(horizontalDecoration);
        settingAdapter.setOnItemClickListener(this);
        mDynamic.setOnFollowClickListener(this);
        mDynamic.setOnGiftClickListener(this);
        mUserInfo.setOnWidgetClickListener(this);
        mToolbar.setOnWidgetClickListener(this);
        mAppBar.addOnOffsetChangedListener(appBarListener);
        StatusBarHelper.applyStatusBarOffset(getContext(), mUserInfo);
        // Observed with this fragment as lifecycle owner. The flag only touches position 0, and
        // only when that entry is the message entry, which refreshSettingItems always puts first.
        // Updates that arrive before the list is filled are dropped.
        viewModel.getHasUnread().observe(this, hasUnread -> {
            Logger.log("HomeMyFragment", hasUnread.toString());
            if (settingAdapter == null || settingAdapter.getItemCount() == 0) return;
            SettingItem settingItem = settingAdapter.getItem(0);
            if (!settingItem.getItemTitle().equals(MSG)) return;
            if (hasUnread) {
                settingItem.setHasNewMessage(true);
            } else {
                settingItem.setHasNewMessage(false);
            }
            settingAdapter.notifyDataSetChanged();
        });
        // Starts in the loading state. completeLoading later switches it to COMPLETED, and
        // handleError to NO_NET.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
    }

    @Override
    public void onDestroyView() {
        // Detaches the offset listener so it stops touching header views once the view is gone.
        // Also dismisses the letter guide.
        mAppBar.removeOnOffsetChangedListener(appBarListener);
        GuideManager.getInstance().dismissLetterGuide();
        super.onDestroyView();
    }

    /**
     * Returns true when a network result should be applied. If the inherited hasResumed flag is
     * set, it returns false and leaves both the loading state and requesting unchanged. Otherwise
     * it marks loading complete and clears requesting.
     */
    private boolean completeLoading() {
        boolean flag = true;
        if (hasResumed) {
            flag = false;
        } else {
            mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
            requesting = false;
        }
        return flag;
    }

    @OnClick(R.id.full_avatar_root)
    public void clickFullAvatar() {
        showFullAvatar(false);
    }

    /**
     * Showing makes the overlay visible before its animation starts. Hiding runs the animation
     * while the overlay is still visible and only removes it from layout at the end.
     */
    private void showFullAvatar(boolean show) {
        if (show) {
            mFullAvatarRoot.setVisibility(View.VISIBLE);
            AnimationUtil.startAnimation(mFullAvatarRoot, R.anim.anim_full_avatar_show, 0l, null);
        } else {
            // The hide listener sets the overlay GONE once the animation finishes.
            if (hideAnimationListener == null) {
                hideAnimationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mFullAvatarRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
            }
            AnimationUtil.startAnimation(mFullAvatarRoot, R.anim.anim_full_avatar_hide, 0l, hideAnimationListener);
        }
    }

    /**
     * Rebuilds the whole entry list from each user result. The order is fixed: message, video,
     * wallet, task only when getIs_signed() is 1, check-in, then setting, giving five or six
     * entries. Each entry gets -1 as its number.
     */
    private void refreshSettingItems(UserResult userResult) {
        ArrayList<SettingItem> settingItems = new ArrayList<>();

        SettingItem messageItem = new SettingItem();
        messageItem.setIconRes(R.drawable.icon_private_letter);
        messageItem.setItemTitle(MSG);
        messageItem.setNumber(-1);
        settingItems.add(messageItem);

        SettingItem videoItem = new SettingItem();
        videoItem.setIconRes(R.drawable.icon_video);
        videoItem.setItemTitle(VIDEO);
        videoItem.setNumber(-1);
        settingItems.add(videoItem);

        SettingItem item = new SettingItem();
        item.setIconRes(R.drawable.icon_wallet);
        item.setItemTitle(WALLET);
        item.setNumber(-1);
        settingItems.add(item);

        if (userResult.getIs_signed() == 1) {
            item = new SettingItem();
            item.setIconRes(R.drawable.icon_task);
            item.setItemTitle(TASK);
            item.setNumber(-1);
            settingItems.add(item);
        }

        item = new SettingItem();
        item.setIconRes(R.drawable.icon_check_in);
        item.setItemTitle(CHECK_IN);
        item.setNumber(-1);
        settingItems.add(item);

        item = new SettingItem();
        item.setIconRes(R.drawable.icon_setting);
        item.setItemTitle(SETTING);
        item.setNumber(-1);
        settingItems.add(item);

        settingAdapter.setItems(settingItems);
    }

    @Override
    public void onRetry() {
        // Ignores calls while a user request is still outstanding.
        if (requesting) return;
        requesting = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a signed-in user, no request is sent.
        if (userInfo == null) return;
        if (userInfoCallback == null) {
            userInfoCallback = new MainThreadCallback<UserResult>() {

                @Override
                public void handleResult(final UserResult result) {
                    // Results are dropped whenever completeLoading says not to apply them.
                    if (!completeLoading()) return;
                    final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    // Merges the fresh result into the stored account record before the views are
                    // filled from it.
                    AccountManager.getInstance().updateUserInfo(userInfo, result);
                    DLImageLoader.loadLiveCover(mFullAvatar, result.getAvatar());
                    mUserInfo.bindUser(result);
                    TextViewUtil.setTextOrEmpty(mToolbar.getUserName(), result.getLoginname());
                    mDynamic.setCounts(result.getNum_following(), result.getNum_follower(), result.getNum_consume(),
                            result.getNum_revenue());
                    refreshSettingItems(result);
                    viewModel.disconnect();
                }

                @Override
                public void handleError(DLNetException appException, ResultCallback callback) {
                    if (!completeLoading()) return;
                    // The loading view shows NO_NET, and its retry calls onRetry again. The error
                    // code is passed to the supplied callback when there is one.
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                    if (callback != null) {
                        callback.checkCode(appException.getErrorCode());
                    }
                }
            };
        }
        // The user and revenue requests start together. Only the user request drives the loading
        // state.
        UserClient.getInstance().showUser(userInfo.getAccessToken(), userInfo.getLoginId(), userInfoCallback);
        loadRevenue();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Entries are matched by title instead of position because the task entry is optional. For
        // example, check-in sits at position 4 when task is present and at 3 when it is not.
        SettingItem settingItem = settingAdapter.getItem(position);
        if (settingItem.getItemTitle().equals(WALLET)) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", WalletFragment.class.getSimpleName());
            ContainerActivity.start(getContext(), bundle);
        } else if (settingItem.getItemTitle().equals(SETTING)) {
            SettingActivity.start(getContext(), null);
        } else if (settingItem.getItemTitle().equals(TASK)) {
            Bundle bundle = new Bundle();
            bundle.putString("web_title", getString(R.string.task));
            // The task entry opens a web page at webServerUrl + "progress".
            bundle.putString("web_url", ApiConfig.webServerUrl + "progress");
            WebViewActivity.start(getContext(), bundle);
        } else if (settingItem.getItemTitle().equals(CHECK_IN)) {
            CheckInActivity.start(getContext(), null);
        } else if (settingItem.getItemTitle().equals(VIDEO)) {
            MyVideoActivity.start(getContext(), null);
        } else if (settingItem.getItemTitle().equals(BIND)) {
            BindAccountActivity.start(getContext(), null);
        } else if (settingItem.getItemTitle().equals(MSG)) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", TalkListFragment.class.getSimpleName());
            ContainerActivity.start(getContext(), bundle);
        }
    }

    private void loadRevenue() {
        // Without a signed-in user, revenue is not requested.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) return;
        if (revenueCallback == null) {
            revenueCallback = new MainThreadCallback<List<RevenueResult>>() {

                @Override
                public void handleResult(List<RevenueResult> result) {
                    // The cast assumes the client delivers an ArrayList. The list is kept for
                    // openRankingList.
                    revenueList = (ArrayList<RevenueResult>) result;
                }

                @Override
                public void handleError(DLNetException appException, ResultCallback callback) {
                    // Revenue errors are only forwarded and leave the loading view unchanged.
                    if (callback != null) {
                        callback.checkCode(appException.getErrorCode());
                    }
                }
            };
        }
        UserClient.getInstance().fetchRevenues(userInfo.getAccessToken(), userInfo.getLoginId(), revenueCallback);
    }

    @Override
    public void onAvatarClick() {
        showFullAvatar(true);
    }

    /**
     * Back and live-status taps do nothing on this screen.
     */
    @Override
    public void onBackClick() {

    }

    @Override
    public void onLiveStatusClick() {

    }

    @Override
    public void onEditClick() {
        EditUserActivity.start(getContext(), null);
    }

    @Override
    public void onFollowingClick() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", FansListFragment.class.getSimpleName());
        // getUserInfo() is dereferenced directly, so this assumes a signed-in account. The two
        // follow handlers differ only in is_followers.
        bundle.putString("login_id", AccountManager.getInstance().getUserInfo().getLoginId());
        bundle.putBoolean("is_followers", false);
        ContainerActivity.start(getContext(), bundle);
    }

    @Override
    public void onFollowerClick() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", FansListFragment.class.getSimpleName());
        bundle.putString("login_id", AccountManager.getInstance().getUserInfo().getLoginId());
        bundle.putBoolean("is_followers", true);
        ContainerActivity.start(getContext(), bundle);
    }

    @Override
    public void onLevelClick() {
        LevelActivity.start(getContext(), null);
    }

    @Override
    public void onSendClick() {
        // Sent maps to is_receive false and received to true, over the same revenue list.
        openRankingList(false);
    }

    @Override
    public void onReceiveClick() {
        openRankingList(true);
    }

    private void openRankingList(boolean isReceive) {
        Bundle bundle = new Bundle();
        // revenueList is null if no revenue fetch has succeeded yet.
        bundle.putParcelableArrayList("fans_rank", revenueList);
        bundle.putString("fragment_name", RankingListFragment.class.getSimpleName());
        bundle.putBoolean("is_receive", isReceive);
        ContainerActivity.start(getContext(), bundle);
    }
}
