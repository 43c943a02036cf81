/*
 * Shows a paged message list in a RecyclerView with pull-to-refresh and load-more, backed by
 * LotteryViewModel's message LiveData. Each load path sets or keeps page and then calls
 * requestPage(), which sets requesting and asks the view model for that page. handleMsgResult()
 * receives the answer: it clears requesting through finishLoading(), replaces or appends items and
 * advances page. The loading view moves between LOADING, COMPLETED, NO_DATA and NO_NET to match
 * each outcome, and its retry restarts from page 1.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LotteryMsgAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LotteryMsgResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class LotteryMsgFragment extends BackPressFragment implements DLLoadingView.RetryListener, GeneralRefreshLayout.RefreshListener, TitleBar.OnBarClickListener{
    /**
     * Assigned by the lottery component injection in onActivityCreated(), so it is null until
     * then.
     */
    LotteryViewModel viewModel;

    @BindColor(R.color.color_e0e0e0)
    int DIVIDER_COLOR;

    @BindView(R.id.lm_title)
    TitleBar mTitleBar;
    @BindView(R.id.lm_list)
    RecyclerView mList;
    @BindView(R.id.lm_refresh)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.lm_loading)
    DLLoadingView mLoading;

    private LotteryMsgAdapter adapter;
    /**
     * Next page to request; a value of 1 makes the next result replace the list instead of
     * appending to it.
     */
    private int page;
    /**
     * True while a page request is outstanding; set in requestPage() and cleared only in
     * finishLoading().
     */
    private boolean requesting;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_lottery_msg, container, false);
        ButterKnife.bind( this, view);
        view.setOnTouchListener(( view1, motionEvent) -> true); // 屏蔽遮盖层穿透问题
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryMsgFragment(this);

        // Registers this fragment with the hosting activity for back-press handling when the
        // activity implements BackPressListener.
        if ( getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        mTitleBar.setOnWidgetClickListener( this);
        mRefreshLayout.setRefreshCallback( this);
        mLoading.setRetryListener( this);

        viewModel.getMessageList().observe( this, resource -> handleMsgResult( resource));

        adapter = new LotteryMsgAdapter( getContext());

        mList.setLayoutManager( new LinearLayoutManager( getContext()));
        mList.setHasFixedSize( true);
        mList.addItemDecoration( new SimpleHorizontalDecoration( DIVIDER_COLOR, 0));
        mList.setAdapter( adapter);

        onRetry();
    }

    private void handleMsgResult( DataResource<DataList<LotteryMsgResult>> resource) {
        if ( resource == null) {
            return;
        }

        switch ( resource.getStatus()){
            case DATA_COMPLETE:
                finishLoading();
                DataList<LotteryMsgResult> results = resource.getData();
                List<LotteryMsgResult> list = results.getContent();

                // An empty page leaves the adapter as it is and keeps page unchanged, so the next
                // load-more asks for the same page again; NO_DATA is shown only when the list is
                // already empty.
                if ( ListUtils.sizeOf( list) == 0) {
                    if ( adapter.getItemCount() == 0) {
                        mLoading.setState( DLLoadingView.LoadingState.NO_DATA);
                    }
                    return;
                }

                if( page == 1){
                    adapter.setItems( list);
                }else{
                    adapter.addItems( list);
                }

                // Derived from the page number the server reports, not the one requested: a reply
                // with pageNum 3 sets page to 4.
                page = results.getPageNum() + 1;
                break;
            case DATA_ERROR:
                finishLoading();
                mLoading.setState( DLLoadingView.LoadingState.NO_NET);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the success and error paths, so requesting, the loading view and the refresh
     * spinner always reset together.
     */
    private void finishLoading(){
        requesting = false;
        mLoading.setState( DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing( false);
    }

    @Override
    public boolean handleBackPress() {
        // The activity decides what to do with the back state; returning true tells the caller the
        // press was consumed.
        if ( getActivity() instanceof BackPressListener) {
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
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestPage();
    }

    @Override
    public void onRetry() {
        mLoading.setState( DLLoadingView.LoadingState.LOADING);
        page = 1;
        requestPage();
    }

    private void requestPage() {
        if ( requesting){
            return;
        }

        requesting = true;
        viewModel.loadMessages( page);
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener( this);
    }
}
