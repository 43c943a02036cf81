/*
 * Shows one lottery activity. onActivityCreated injects the view model, reads the activity id and
 * host id from the arguments, subscribes showLotteryResult to the view model's detail data and
 * calls onRetry. onRetry sets the loading view and asks the view model to load, guarded by the
 * requesting flag. The first completed result fills the header, image pager, tabs, the failure or
 * winner panel, and either a link to the next activity or a countdown to the stop time. Later
 * results for the same activity only refresh the remaining count and progress. go and arithmetic
 * post FragmentEvent messages on the EventBus to switch screens, and onDestroyView cancels the
 * countdown.
 */
package com.quaronia.tutulive.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.DLPageAdapter;
import com.quaronia.tutulive.adapter.LotteryImagePagerAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.WebViewProxy;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.CirclePageIndicator;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Desc: 奖券详情</p>
 */
public class LotteryDetailFragment extends BackPressFragment implements DLLoadingView.RetryListener, TitleBar
        .OnBarClickListener {

    @BindView(R.id.fld_title) TitleBar mTitle;

    @BindView(R.id.fld_top_vp) ViewPager mTopVp;

    @BindView(R.id.fld_vp_ind) CirclePageIndicator mVpInd;

    @BindView(R.id.fld_name) TextView mName;

    @BindView(R.id.fld_no) TextView mNo;

    @BindView(R.id.fld_progress) ProgressBar mProgress;

    @BindView(R.id.fld_total) TextView mTotal;

    @BindView(R.id.fld_surplus) TextView mSurplus;

    @BindView(R.id.fld_tabs) TabLayout mTabs;

    @BindView(R.id.fld_bottom_vp) ViewPager mBottomVp;

    @BindView(R.id.fld_hour) TextView mHour;

    @BindView(R.id.fld_minute) TextView mMinute;

    @BindView(R.id.fld_second) TextView mSecond;

    @BindView(R.id.fld_go) TextView mGo;

    @BindView(R.id.fld_loading) DLLoadingView mLoadingView;

    @BindView(R.id.fld_counter) TextView mCounter;

    @BindView(R.id.fld_counter_container) ConstraintLayout mCounterContainer;

    @BindView(R.id.fld_failed) TextView mFailed;

    @BindView(R.id.fld_winner_container) View mWinnerContainer;

    @BindView(R.id.fld_winner_avatar) SimpleDraweeView mWinnerAvatar;

    @BindView(R.id.fld_winner_name) TextView mWinnerName;

    @BindView(R.id.fld_winner_no) TextView mWinnerNo;

    @BindView(R.id.fld_winner_times) TextView mWinnerTimes;

    @BindView(R.id.fld_winner_time) TextView mWinnerTime;

    @BindColor(R.color.color_f05562) int mWinnerColor;

    /**
     * Progress drawable swapped in when the result's status takes the failed branch in
     * showLotteryResult.
     */
    @BindDrawable(R.drawable.lottery_failed_progress_bar) Drawable mFailedProgress;

    /**
     * Made visible together in the failed state; fld_failed is also bound alone as mFailed.
     */
    @BindViews({R.id.fld_failed_line, R.id.fld_failed_top_line, R.id.fld_failed, R.id.fld_failed_bottom_line})
    List<View> mFailedViews;

    /**
     * Hour, minute and second views with their separator dots, hidden as a group when the counter
     * container is reused as a link to the next activity.
     */
    @BindViews({R.id.fld_hour, R.id.fld_hour_dot, R.id.fld_minute, R.id.fld_minute_dot, R.id.fld_second})
    List<View> mCounterViews;

    @BindString(R.string.lottery_tab_detail) String TAB_DETAIL;

    @BindString(R.string.lottery_tab_participants) String TAB_PARTY;

    @BindString(R.string.lottery_tab_result) String TAB_RESULT;

    @BindString(R.string.lottery_tab_ranking) String TAB_RANK;

    /**
     * Same string the go button is given when it links to the next activity; go() compares the
     * button's current text against it to choose which screen to open.
     */
    @BindString(R.string.lottery_go_to_participate) String NEW_ACTIVITY;

    /**
     * Assigned by the lottery component's injection in onActivityCreated, so it must not be used
     * before that call.
     */
    LotteryViewModel viewModel;

    private String activityId;
    private String hostLoginId;

    /**
     * Set only by the first completed result; while it is non-null, later results only update the
     * remaining count and progress.
     */
    private LotteryResult lotteryResult;
    /**
     * Countdown to the stop time; cancelled and cleared before a full render and in onDestroyView.
     */
    private CountdownTimer countDownTimer;

    /**
     * True from requestData until finishLoading, so repeated retries don't start overlapping
     * loads; only a completed result on the full-render path clears it.
     */
    private boolean requesting;

    /**
     * When getActivity() is a BackPressListener the back press is forwarded to it and reported as handled;
     * otherwise false lets the default handling run.
     */
    @Override public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_lottery_detail, container, false);
        ButterKnife.bind(this, ret);
        // Consuming every touch on the root keeps touches from falling through to views beneath
        // this fragment.
        ret.setOnTouchListener((v, event) -> true);
        return ret;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeeliveApplication application = (DeeliveApplication) getActivity().getApplication();
        // Injection must come before the observe call below, which dereferences viewModel.
        application.getLotteryComponent(getActivity()).injectLotteryDetailFragment(this);
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mTitle.setOnWidgetClickListener(this);
        mLoadingView.setRetryListener(this);
        // The activity id comes from the arguments, which must be set; the host id falls back to
        // an empty string when absent.
        activityId = getArguments().getString("lottery_activity_id");
        hostLoginId = getArguments().getString("host_login_id", "");
        // Each DataResource the view model publishes is handed to showLotteryResult, with this
        // fragment as the lifecycle owner.
        viewModel.getLotteryDetail().observe(this, this::showLotteryResult);


        // Starts the first load through the same path the loading view's retry button uses.
        onRetry();

    }

    /**
     * Builds the four bottom pages from the loaded result; titles are added in the same order as
     * fragments, so index i of each list is the same tab: participants, detail, result, ranking.
     */
    private void setupTabs() {
        if (lotteryResult == null) {
            return;
        }

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(LotteryPlayerFragment.newInstance(lotteryResult.getActivityid()));

        fragments.add(LotteryWebFragment.newInstance(lotteryResult.getDesc(), false));

        fragments.add(LotteryPreFragment.newInstance(lotteryResult.getTreasureid()));

        fragments.add(LotteryHostRankFragment.newInstance(lotteryResult.getActivityid()));

        List<String> titles = new ArrayList<>();
        titles.add(TAB_PARTY);
        titles.add(TAB_DETAIL);
        titles.add(TAB_RESULT);
        titles.add(TAB_RANK);

        mBottomVp.setAdapter(new DLPageAdapter(getChildFragmentManager(), fragments, titles));
        mTabs.setupWithViewPager(mBottomVp);
        // setupWithViewPager creates one tab per adapter page, so the custom view and icon are
        // applied to each of them after that call.
        for (int i = 0; i < mTabs.getTabCount(); i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            tab.setCustomView(R.layout.lottery_detail_tab);
            tab.setIcon(R.drawable.primary_tab_ind_selector);
        }
    }

    private void showLotteryResult(DataResource<LotteryResult> dataResult) {
        if (dataResult == null) {
            return;
        }

        // Only DATA_COMPLETE is handled; other statuses leave the screen and the requesting flag
        // unchanged.
        switch (dataResult.getStatus()) {
            case DATA_COMPLETE:
                // Once a result is shown, a later one updates only the remaining count and
                // progress, and only when its activity id matches; a result for a different id is
                // ignored.
                if (lotteryResult != null) {

                    if (dataResult.getData().getActivityid().equals(lotteryResult.getActivityid())) {
                        //更新
                        LotteryResult updated = dataResult.getData();
                        TextViewUtil.setTextOrEmpty(mSurplus, TextViewUtil.getFormattedString(R.string
                                .lottery_ticket_surplus, updated.getRemain()));
                        // Progress is a percentage from float division, truncated to int: 37 of
                        // 120 votes gives 100 * 0.3083 = 30.83, shown as 30.
                        mProgress.setProgress((int) (100 * (float) updated.getCurrent_votes() /
                                (float) updated.getMax_votes()));

                    }
                    return;
                }

                // Clears the loading view and the requesting flag; this is the only place
                // requesting is reset.
                finishLoading();

                // Cancels any earlier countdown so it doesn't keep writing the clock views
                // alongside a new one.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                lotteryResult = dataResult.getData();
                mTopVp.setAdapter(new LotteryImagePagerAdapter(lotteryResult.getImages()));
                mVpInd.setViewPager(mTopVp);

                TextViewUtil.setTextOrEmpty(mName, lotteryResult.getName());
                TextViewUtil.setTextOrEmpty(mNo, TextViewUtil.getFormattedString(R.string.lottery_issue, lotteryResult.getIssue_no()));
                TextViewUtil.setTextOrEmpty(mTotal, TextViewUtil.getFormattedString(R.string.lottery_ticket_total,
                        lotteryResult.getMax_votes()));
                TextViewUtil.setTextOrEmpty(mSurplus, TextViewUtil.getFormattedString(R.string.lottery_ticket_surplus,
                        lotteryResult.getRemain()));
                mProgress.setProgress((int) (100 * (float) lotteryResult.getCurrent_votes() /
                        (float)lotteryResult.getMax_votes()));


                setupTabs();

                // Statuses 4, 5 and 7 show the failed lines and swap the progress drawable;
                // otherwise a non-empty winner id shows the winner panel, replaces the total with
                // the win-total text and clears the remaining count.
                if (lotteryResult.getStatus() == 4 ||
                        lotteryResult.getStatus() == 5 ||
                        lotteryResult.getStatus() == 7) {

                    ButterKnife.apply(mFailedViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
                    mProgress.setProgressDrawable(mFailedProgress);
                } else if (!TextUtils.isEmpty(lotteryResult.getWinner_loginid())) {
                    //显示中奖者
                    showWinner();

                    TextViewUtil.setTextOrEmpty(mTotal, TextViewUtil.getFormattedString(R.string.lottery_win_total,
                            lotteryResult.getMax_votes()));
                    TextViewUtil.setTextOrEmpty(mSurplus, "");
                }

                // With a next activity id and a status other than 0 or 1, the counter container
                // becomes a link: clock views hidden, the underway message shown, and the go
                // button given the text go() checks against NEW_ACTIVITY.
                if (!TextUtils.isEmpty(lotteryResult.getNextActivityId()) &&
                        lotteryResult.getStatus() != 0 && lotteryResult.getStatus() != 1) {
                    mCounterContainer.setVisibility(View.VISIBLE);
                    ButterKnife.apply(mCounterViews, ViewUtils.VISIBILITY_SETTER, View.GONE);
                    TextViewUtil.setTextFromRes(mCounter, R.string.lottery_newest_underway);
                    TextViewUtil.setTextFromRes(mGo, R.string.lottery_go_to_participate);
                } else {
                    // Time left is the stop time minus the current wall-clock milliseconds; a stop
                    // time 90,000 ms ahead gives a 90-second countdown ticking every 1000 ms.
                    long stopAt = lotteryResult.getStop_at() - System.currentTimeMillis();
                    // The countdown runs only while time remains and no winner is set; otherwise
                    // the container is hidden.
                    if (stopAt > 0 && TextUtils.isEmpty(lotteryResult.getWinner_loginid())) {

                        mCounterContainer.setVisibility(View.VISIBLE);


                        countDownTimer = new CountdownTimer(stopAt, 1000) {
                            @Override public void onTick(long millisUntilFinished, long interval) {
                                // The first three elements of splitDuration's result go to the
                                // hour, minute and second views.
                                String[] arr = ViewUtils.splitDuration(millisUntilFinished);
                                TextViewUtil.setTextOrEmpty(mHour, arr[0]);
                                TextViewUtil.setTextOrEmpty(mMinute, arr[1]);
                                TextViewUtil.setTextOrEmpty(mSecond, arr[2]);
                            }

                            @Override public void onFinish() {
                                mCounterContainer.setVisibility(View.GONE);
                            }
                        };
                        countDownTimer.start();
                    } else {
                        mCounterContainer.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the winner panel from lotteryResult, so it must be called only after that field is
     * set.
     */
    private void showWinner() {
        mWinnerContainer.setVisibility(View.VISIBLE);

        TextViewUtil.setTextOrEmpty(mWinnerName, TextViewUtil.getFormattedString(R.string.lottery_winner,
                lotteryResult.getWinner_loginname()));
        DLImageLoader.loadAvatarColored(mWinnerAvatar, lotteryResult.getWinner_avatar(),
                mWinnerColor, ScreenUtils.dp2px(getContext(), 3));
        TextViewUtil.setTextOrEmpty(mWinnerNo, TextViewUtil.getFormattedString(R.string.lottery_win_code,
                lotteryResult.getWinner_serial_no()));
        TextViewUtil.setTextOrEmpty(mWinnerTimes, TextViewUtil.getFormattedString(R.string.lottery_win_times,
                lotteryResult.getWinner_vote()));
        // The open time is formatted as year-month-day hour:minute:second in the device's default
        // time zone and locale.
        TextViewUtil.setTextOrEmpty(mWinnerTime, TextViewUtil.getFormattedString(R.string.lottery_win_time,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lotteryResult.getOpen_at())));
    }

    /**
     * Chooses by the button's text: if it shows NEW_ACTIVITY, this fragment is opened again for
     * the next activity id; otherwise, with a loaded result and a non-zero unit, LotteryFragment
     * opens with the whole result under treasure_key. Both carry the host id.
     */
    @OnClick(R.id.fld_go) public void go() {
        if (NEW_ACTIVITY.equals(mGo.getText().toString())) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", LotteryDetailFragment.class.getSimpleName());
            bundle.putString("lottery_activity_id", lotteryResult.getNextActivityId());
            bundle.putString("host_login_id", hostLoginId);
            EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
        } else if (lotteryResult != null && lotteryResult.getUnit() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", LotteryFragment.class.getSimpleName());
            bundle.putSerializable("treasure_key", lotteryResult);
            bundle.putString("host_login_id", hostLoginId);
            EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
        }
    }

    /**
     * The title bar's back button follows the same path as a system back press.
     */
    @Override public void onBackClick() {
        handleBackPress();
    }

    /**
     * Stops the countdown before super.onDestroyView() so its callbacks stop touching these views.
     */
    @Override public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Called at startup and by the loading view's retry button.
     */
    @Override public void onRetry() {
        mLoadingView.setState(DLLoadingView.LoadingState.LOADING);
        requestData();
    }

    private void requestData() {
        // A load already in flight makes this a no-op until finishLoading runs.
        if (requesting) {
            return;
        }

        requesting = true;
        // The result arrives through the observer registered in onActivityCreated, not as a return
        // value.
        viewModel.loadLotteryDetail(activityId);

    }

    private void finishLoading() {
        mLoadingView.setState(DLLoadingView.LoadingState.COMPLETED);
        requesting = false;
    }

    /**
     * Requires a loaded result with an activity id; the URL builder is given the activityId field
     * read from the arguments, while the check uses the loaded result's id.
     */
    @OnClick(R.id.fld_arithmetic) public void arithmetic() {
        if (lotteryResult != null && !TextUtils.isEmpty(lotteryResult.getActivityid())) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", WebViewFragment.class.getSimpleName());
            bundle.putString("web_title", getString(R.string.calculation_detail));
            bundle.putSerializable("web_url_rebuilder", new
                    LotteryDetailURLBuilder(activityId));
            bundle.putString("web_url", ApiConfig.webServerUrl + "luckdrop/index.html");
            EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
        }
    }

    /**
     * The title bar's secondary action registers this fragment with TitleBarHelper.
     */
    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    /**
     * Rewrites the web page URL; it holds only the activity id so it can travel as a Serializable
     * in the bundle.
     */
    public static class LotteryDetailURLBuilder implements WebViewProxy.CustomWebBuilder {

        private static final long serialVersionUID = 532409034971248302L;

        private String activityId;

        LotteryDetailURLBuilder(String activityId) {
            this.activityId = activityId;
        }

        /**
         * Appends activityid to the given URL and keeps its other parts: index.html becomes
         * index.html?activityid=<id>, or gets &activityid=<id> when a query is already present.
         */
        @Override public String rebuildUrl(String url) {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("activityid", this.activityId);

            return uriBuilder.toString();
        }
    }

}
