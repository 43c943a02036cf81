/*
 * Shows a paged list of lottery results under two header rows: one holds shortcut entries to the
 * bulletin, rules, records and messages screens, the other a ViewFlipper that cycles through
 * recent winners. Data comes from LotteryViewModel LiveData observed in onActivityCreated().
 * Retry, pull-to-refresh and load-more all go through requestPage(), and handleListResult() clears
 * the requesting flag, replaces or appends items and advances page. Every tap posts a
 * change_fragment FragmentEvent on EventBus, with a bundle naming the target fragment. The flipper
 * is started and stopped with the fragment's start, stop, hidden and view-destroy transitions.
 */
package com.quaronia.tutulive.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LotteryAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LotteryLatestWinner;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LotteryListFragment extends BackPressFragment implements AdapterView.OnItemClickListener, DLLoadingView.RetryListener, GeneralRefreshLayout.RefreshListener, TitleBar.OnBarClickListener {
    /**
     * Injected by the lottery component in onActivityCreated(), so it is null before that.
     */
    LotteryViewModel viewModel;

    /**
     * Pixel size of default_10_dp, applied to every side of each winner row in the flipper.
     */
    @BindDimen(R.dimen.default_10_dp)
    int padding;

    @BindView(R.id.ll_title)
    TitleBar mTitleBar;
    @BindView(R.id.ll_list)
    ListView mLotteryList;
    @BindView(R.id.ll_refresh)
    GeneralRefreshLayout mRefreshView;
    @BindView(R.id.ll_loading)
    DLLoadingView mLoadingView;

    private LotteryAdapter adapter;
    private ViewFlipper flipper;
    /**
     * True from requestPage() until finishLoading(); while it is set, further requests are
     * ignored.
     */
    private boolean requesting;
    /**
     * Next page to load; a value of 1 makes the next result replace the adapter's items instead of
     * appending to them.
     */
    private int page;
    /**
     * Stays null when the fragment has no arguments, and is empty when the arguments lack the key.
     */
    private String hostLoginId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_list, container, false);
        ButterKnife.bind( this, view);
        view.setOnTouchListener((view1, motionEvent) -> true); // 屏蔽遮盖层穿透问题
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // flipper is assigned only in onActivityCreated(), so every earlier call has to tolerate null.
        if ( flipper != null){
            flipper.stopFlipping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if ( flipper != null){
            flipper.startFlipping();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Mirrors onStart() and onStop() for show and hide, which do not trigger those callbacks.
        if( hidden){
            if ( flipper != null){
                flipper.stopFlipping();
            }
        }else{
            if ( flipper != null){
                flipper.startFlipping();
            }
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryListFragment(this);

        // Hands this fragment to the activity through onBackPress() when the activity implements
        // BackPressListener.
        if ( getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        mTitleBar.setOnWidgetClickListener( this);
        mLoadingView.setRetryListener( this);
        mRefreshView.setRefreshCallback(this);

        viewModel.getHistoryList().observe( this, resource -> handleListResult( resource));
        viewModel.getLatestWinners().observe( this, resource -> showLatestWinners( resource));
        viewModel.getLotteryDetail().observe( this, resource -> showLotteryResult( resource));

        // Header 1
        View header = LayoutInflater.from( getContext()).inflate( R.layout.layout_lottery_list_header, null);
        // Each entry has two clickable ids that share one handler, so a tap on either opens the
        // same screen.
        header.findViewById( R.id.ll_bulletin).setOnClickListener( this::onBulletinClick);
        header.findViewById( R.id.ll_bulletin_text).setOnClickListener( this::onBulletinClick);
        header.findViewById( R.id.ll_rule).setOnClickListener( this::onRuleClick);
        header.findViewById( R.id.ll_rule_text).setOnClickListener( this::onRuleClick);
        header.findViewById( R.id.ll_recording).setOnClickListener( this::onRecordingClick);
        header.findViewById( R.id.ll_recording_text).setOnClickListener( this::onRecordingClick);
        header.findViewById( R.id.ll_message).setOnClickListener( this::onMessageClick);
        header.findViewById( R.id.ll_message_text).setOnClickListener( this::onMessageClick);
        // Headers shift ListView positions: with two headers, position 2 is the adapter's first
        // item.
        mLotteryList.addHeaderView( header);

        // Header 2
        View header2 = LayoutInflater.from( getContext()).inflate( R.layout.layout_lottery_list_flipper, null);
        flipper = header2.findViewById( R.id.ll_flipper);
        mLotteryList.addHeaderView( header2);

        adapter = new LotteryAdapter( getContext());
        mLotteryList.setAdapter( adapter);
        mLotteryList.setOnItemClickListener( this);

        if ( getArguments() != null) {
            hostLoginId = getArguments().getString( "host_login_id", "");
        }

        // onRetry() loads page 1 with the full-screen loading state; the winners load runs
        // independently and fills the flipper.
        onRetry();
        viewModel.loadLatestWinners();
    }

    private void showLotteryResult( DataResource<LotteryResult> resource) {
        if ( resource == null) {
            return;
        }
        switch ( resource.getStatus()) {
            case DATA_COMPLETE:
                LotteryResult result = resource.getData();
                adapter.updateResult( result);
                break;
        }
    }

    private void showLatestWinners( DataResource<List<LotteryLatestWinner>> resource) {
        if ( resource == null) {
            return;
        }
        switch ( resource.getStatus()) {
            case DATA_COMPLETE:
                List<LotteryLatestWinner> winners = resource.getData();
                flipper.setVisibility( ListUtils.sizeOf( winners) == 0 ? View.GONE : View.VISIBLE);

                // Each winner becomes a bold, accent-coloured, vertically centred TextView whose
                // text formats the winner login name and name into lottery_latest_winner_tip.
                for( LotteryLatestWinner winner : winners){
                    TextView textView = new TextView( getContext());
                    TextViewUtil.setTextColorRes( textView, R.color.colorAccent);
                    textView.setTypeface( Typeface.DEFAULT_BOLD);
                    TextViewUtil.setTextOrEmpty( textView, TextViewUtil.getFormattedString( R.string.lottery_latest_winner_tip, winner.getWinner_loginname(), winner.getName()));
                    textView.setPadding( padding, padding, padding, padding);
                    textView.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    flipper.addView( textView);
                }

                // Started after the rows are added, so cycling covers every row from this
                // response.
                flipper.startFlipping();
                break;
        }
    }

    private void handleListResult( DataResource<DataList<LotteryResult>> resource){
        if ( resource == null) {
            return;
        }

        switch ( resource.getStatus()){
            case DATA_COMPLETE:
                finishLoading();

                DataList<LotteryResult> results = resource.getData();

                // page is 1 after a retry or refresh, so those responses replace the list; later
                // pages append.
                if( page == 1){
                    adapter.setItems( results.getContent());
                }else{
                    adapter.addItems( results.getContent());
                }

                // page follows the server's reported pageNum: a reply with pageNum 2 and some
                // items sets page to 3, while an empty reply leaves page unchanged so the next
                // load-more asks for the same page again.
                if( ListUtils.sizeOf( results.getContent()) > 0){
                    page = results.getPageNum() + 1;
                }
                break;
            // finishLoading() sets COMPLETED, which NO_NET replaces straight away; the call is
            // still needed to clear requesting and stop the refresh spinner.
            case DATA_ERROR:
                finishLoading();
                mLoadingView.setState( DLLoadingView.LoadingState.NO_NET);
                break;
            default:
                break;
        }
    }

    private void finishLoading(){
        requesting = false;
        mLoadingView.setState( DLLoadingView.LoadingState.COMPLETED);
        mRefreshView.setRefreshing( false);
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onDestroyView() {
        // Stops the flipper before the base class tears down the view.
        if ( flipper.isFlipping()){
            flipper.stopFlipping();
        }
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPress() {
        // Passes the back press to the activity along with this fragment's back state; returning
        // true marks the press as consumed.
        if ( getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onRetry() {
        // Retry resets to page 1 and shows the full-screen loading state, unlike onRefresh(),
        // which relies on the pull-to-refresh indicator.
        page = 1;
        mLoadingView.setState( DLLoadingView.LoadingState.LOADING);
        requestPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestPage();
    }

    private void requestPage() {
        // A request made while another is outstanding is dropped, not queued.
        if ( requesting){
            return;
        }

        requesting = true;
        viewModel.loadHistory( page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more reuses the current page, which handleListResult() has already advanced past
        // the last page received.
        requestPage();
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int position, long id) {
        // Here getAdapter() returns the header-wrapping adapter, which gives null for the two
        // header rows, so taps on them stop at the null check.
        LotteryResult result = (LotteryResult) adapterView.getAdapter().getItem( position);
        if ( result == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString( "fragment_name", LotteryDetailFragment.class.getSimpleName());
        bundle.putString( "lottery_activity_id", result.getActivityid());
        // hostLoginId is forwarded only when non-empty, so the detail screen gets no key rather
        // than an empty value.
        if ( !TextUtils.isEmpty( hostLoginId)){
            bundle.putString( "host_login_id", hostLoginId);
        }

        EventBus.getDefault().post(new FragmentEvent( "change_fragment", bundle));
    }

    public void onBulletinClick( View view){
        Bundle bundle = new Bundle();
        bundle.putString( "fragment_name", LotteryBulletinFragment.class.getSimpleName());
        // Unlike onItemClick(), this forwards hostLoginId even when it is null or empty.
        bundle.putString( "host_login_id", hostLoginId);

        EventBus.getDefault().post( new FragmentEvent( "change_fragment", bundle));
    }

    public void onRuleClick( View view){
        Bundle bundle = new Bundle();
        bundle.putString( "fragment_name", WebViewFragment.class.getSimpleName());
        // The rules page opens in the generic web view fragment, with a localized title and a
        // fixed address.
        bundle.putString( "web_title", getString( R.string.lottery_rule));
        bundle.putString( "web_url", "http://www.live.example/luckdrop/ruler.html");

        EventBus.getDefault().post( new FragmentEvent( "change_fragment", bundle));
    }

    public void onRecordingClick( View view){
        Bundle bundle = new Bundle();
        bundle.putString( "fragment_name", LotteryRecordFragment.class.getSimpleName());
        bundle.putString( "host_login_id", hostLoginId);

        EventBus.getDefault().post( new FragmentEvent( "change_fragment", bundle));
    }

    public void onMessageClick( View view){
        Bundle bundle = new Bundle();
        // The messages screen receives no host id.
        bundle.putString( "fragment_name", LotteryMsgFragment.class.getSimpleName());

        EventBus.getDefault().post(new FragmentEvent( "change_fragment", bundle));
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener( this);
    }
}
