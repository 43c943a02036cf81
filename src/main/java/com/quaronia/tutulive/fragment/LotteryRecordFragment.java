/*
 * Shows a paged list of lottery records with pull-to-refresh and load-more, a loading/retry view
 * and an empty view. requestPage asks the view model for the page in pageNum. The list,
 * single-result and vote-list LiveData each feed one handle method, which passes data to the
 * adapter. Page 1 replaces the rows and later pages append; the loading flag stops overlapping
 * requests until finishLoading clears it. Navigation to other lottery screens is done by posting a
 * "change_fragment" FragmentEvent whose bundle names the target fragment.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LotteryRecordAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.dlnet.entity.LotteryVoteList;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.entity.LotteryRecordItem;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LotteryRecordFragment extends BackPressFragment implements AdapterView.OnItemClickListener,
        LotteryRecordAdapter.LotteryActionListener, DLLoadingView.RetryListener,
        GeneralRefreshLayout.RefreshListener, TitleBar.OnBarClickListener {
    @BindView(R.id.lr_title)
    TitleBar mTitleBar;
    @BindView(R.id.lr_list)
    ListView mRecordList;
    @BindView(R.id.lr_refresh)
    GeneralRefreshLayout mRefreshView;
    @BindView(R.id.lr_loading)
    DLLoadingView mLoadingView;
    @BindView(R.id.lr_empty_view)
    LinearLayout mEmptyView;

    private LotteryRecordAdapter recordAdapter;
    /**
     * Set true in requestPage and cleared only in finishLoading, on a completed or failed list
     * load; while it is true, retry, refresh and load-more requests are dropped.
     */
    private boolean loading;
    /**
     * Next page to request. Retry and refresh reset it to 1, and a completed load sets it to the
     * returned page plus one, so a response for page 2 makes the next load-more ask for page 3.
     */
    private int pageNum;
    /**
     * Stays null when no arguments were passed; it is forwarded unchanged to the list and detail
     * screens.
     */
    private String hostLoginId;

    /**
     * Not assigned in this class; the inject call in onActivityCreated must set it before the
     * observe calls below.
     */
    LotteryViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_record, container, false);
        ButterKnife.bind(this, view);
        // consume touches so they do not reach the views underneath
        view.setOnTouchListener((view1, motionEvent) -> true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryRecordFragment(this);

        // Registers this fragment with the activity so that back presses reach handleBackPress.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mTitleBar.setOnWidgetClickListener(this);
        // The ListView shows mEmptyView by itself whenever the adapter has no rows.
        mRecordList.setEmptyView(mEmptyView);
        mLoadingView.setRetryListener(this);
        mRefreshView.setRefreshCallback(this);

        viewModel.getLotteryList().observe(this,(resource) -> handleRecords(resource));
        viewModel.getLotteryDetail().observe(this,(resource) -> handleResult(resource));
        viewModel.getVoteList().observe(this,(resource) -> handleVoteList(resource));

        recordAdapter = new LotteryRecordAdapter(getContext(), this);
        mRecordList.setAdapter(recordAdapter);
        mRecordList.setOnItemClickListener(this);

        if (getArguments() != null) {
            hostLoginId = getArguments().getString("host_login_id");
        }

        // Starts the first load through the same path as the retry button: page 1 with the
        // full-screen loading state.
        onRetry();
    }

    private void handleVoteList(DataResource<LotteryVoteList> resource){
        if(null == resource){
            return;
        }
        // Only DATA_COMPLETE updates the adapter; loading and error states for votes are ignored.
        switch (resource.getStatus()){
            case DATA_COMPLETE:
                recordAdapter.updateVotes(resource.getData());
                break;
        }
    }

    private void handleResult(DataResource<LotteryResult> resource){
        if(null == resource){
            return;
        }
        switch (resource.getStatus()){
            case DATA_COMPLETE:
                recordAdapter.updateResult(resource.getData());
                break;
        }
    }

    private void handleRecords(DataResource<DataList<LotteryResult>> resource){
        if(null == resource){
            return;
        }
        switch (resource.getStatus()){
            case DATA_COMPLETE:
                // Runs before the empty check below, so the spinner and refresh indicator stop
                // even when the page has no rows.
                finishLoading();
                DataList<LotteryResult> response = resource.getData();
                List<LotteryResult> dataList = response.getContent();
                // An empty page returns before the adapter or pageNum is touched, so existing rows
                // stay and the next load-more asks for the same page again.
                if (ListUtils.sizeOf(dataList) == 0) {
                    return;
                }
                List<LotteryRecordItem> list = new ArrayList<>();
                for (LotteryResult result : dataList) {
                    list.add(new LotteryRecordItem(result));
                }
                if (pageNum == 1) {
                    recordAdapter.setItems(list);
                } else {
                    recordAdapter.addItems(list);
                }
                pageNum = response.getPageNum() + 1;
                break;
            case DATA_ERROR:
                finishLoading();
                // The full-screen no-network state is shown only when nothing is listed; if rows
                // exist, they stay visible after the error.
                if (recordAdapter.getCount() == 0) {
                    mLoadingView.setState(DLLoadingView.LoadingState.NO_NET);
                }
                break;
        }
    }

    private void finishLoading(){
        loading = false;
        mLoadingView.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public boolean handleBackPress() {
        // The adapter's timer is cancelled before the back state is sent to the activity. Without
        // a BackPressListener activity it returns false and does nothing.
        if (getActivity() instanceof BackPressListener) {
            if (null != recordAdapter) {
                recordAdapter.cancelTimer();
            }
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @OnClick(R.id.lr_go)
    public void go() {
        // jump to lottery list
        Bundle bundle = new Bundle();
        bundle.putString("host_login_id", hostLoginId);
        bundle.putString("fragment_name", LotteryListFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    @Override
    public void onRetry() {
        pageNum = 1;
        // Unlike a pull-to-refresh, a retry also switches the loading view to LOADING.
        mLoadingView.setState(DLLoadingView.LoadingState.LOADING);
        requestPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        requestPage();
    }

    private void requestPage() {
        if (loading) {
            return;
        }
        loading = true;
        viewModel.loadLotteryList(pageNum);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final LotteryRecordItem item = (LotteryRecordItem) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        // Marks the row with status 0 and redraws the list before navigating away.
        item.setStatus(0);
        recordAdapter.notifyDataSetChanged();

        // Posting defers the navigation event until after this click callback and the redraw
        // request above have returned.
        view.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("lottery_activity_id", item.getResult().getActivityid());
            bundle.putString("host_login_id", hostLoginId);
            bundle.putString("fragment_name", LotteryDetailFragment.class.getSimpleName());
            EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
        });
    }

    @Override
    public void onGetReward(LotteryResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", LotteryInfoFragment.class.getSimpleName());
        // The whole LotteryResult goes into the bundle as a Serializable, so the info screen gets
        // it without a new request.
        bundle.putSerializable("treasure_key", result);
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    @Override
    public void onViewVotes(String text) {
        // The reply comes back through handleVoteList, which passes it to the adapter's
        // updateVotes.
        viewModel.loadVotes(text);
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

}
