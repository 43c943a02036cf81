/*
 * Shows a paged list of pending lotteries in a fragment that answers back presses.
 * onActivityCreated injects the view model, observes its pending-list LiveData and starts the
 * first load. handleResult fills the adapter and advances the page. Retry, refresh and load-more
 * all go through requestPage, where isLoading allows only one request at a time. Tapping a row
 * posts a "change_fragment" event that opens LotteryDetailFragment for that lottery.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LotteryBulletinAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *抽奖结果页
 */

public class LotteryBulletinFragment extends BackPressFragment implements AdapterView.OnItemClickListener, DLLoadingView.RetryListener, GeneralRefreshLayout.RefreshListener, TitleBar.OnBarClickListener{

    /**
     * Read from the arguments and passed on to the detail page; it stays null when there are no
     * arguments.
     */
    private String hostLoginId;
    /**
     * The next page to request. When a result arrives and this is 1, the adapter's items are
     * replaced instead of appended.
     */
    private int pageNum;
    /**
     * True from requestPage until resetLoadingState, whatever the outcome of the request.
     */
    private boolean isLoading;
    /**
     * Filled by the injection in onActivityCreated, which must run before the observe call uses
     * it.
     */
    LotteryViewModel viewModel;

    @BindView(R.id.lb_title) TitleBar mTitle;
    @BindView(R.id.lb_list) ListView mList;
    @BindView(R.id.lb_refresh) GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.lb_loading) DLLoadingView mLoading;
    private LotteryBulletinAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_bulletin, container, false);
        ButterKnife.bind(this, view);
        // Consume all touches so they don't reach the views underneath
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((DeeliveApplication)getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryBulletinFragment(this);
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mTitle.setOnWidgetClickListener(this);
        mLoading.setRetryListener(this);
        mRefreshLayout.setRefreshCallback(this);
        // Observing with the fragment as lifecycle owner delivers results only while it is active.
        viewModel.getPendingList().observe(this, resource -> handleResult(resource));

        adapter = new LotteryBulletinAdapter(getContext());
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);

        if (getArguments() != null) {
            hostLoginId = getArguments().getString("host_login_id", "");
        }
        // Starts the first load as page 1 with the full loading view.
        onRetry();
    }

    private void handleResult(DataResource<DataList<LotteryResult>> resource) {
        if (resource == null) return;

        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                resetLoadingState();
                DataList<LotteryResult> dataList = resource.getData();
                List<LotteryResult> content = dataList.getContent();
                // An empty page shows NO_DATA only if nothing is listed yet. Otherwise the rows
                // stay, and pageNum is not advanced, so the next load-more asks for the same page
                // again.
                if (ListUtils.sizeOf(content) == 0) {
                    if (adapter.getCount() == 0) {
                        mLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                    }
                } else {
                    if (pageNum == 1) {
                        adapter.setItems(content);
                    } else {
                        adapter.addItems(content);
                    }
                    // The next page comes from the server's page number; a response for page 2
                    // makes the next request ask for page 3.
                    pageNum = dataList.getPageNum() + 1;
                }
                break;
            case DATA_ERROR:
                resetLoadingState();
                // On an error, existing rows stay visible; only an empty list switches to NO_NET.
                if (adapter.getCount() == 0) {
                    mLoading.setState(DLLoadingView.LoadingState.NO_NET);
                }
                break;
        }
    }

    /**
     * Runs on both success and error, so a failed request never leaves isLoading stuck at true.
     */
    private void resetLoadingState() {
        isLoading = false;
        mLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean handleBackPress() {
        // This returns true only when getActivity() implements BackPressListener and the close is handed to
        // it.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener)getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onSubClick() {
        // Registers this fragment with TitleBarHelper as the title bar listener.
        TitleBarHelper.setOnTitleBarListener(this);
    }

    @Override
    public void onBackClick() {
        // The title bar's back button takes the same route as a hardware back press.
        handleBackPress();
    }

    @Override
    public void onRetry() {
        pageNum = 1;
        mLoading.setState(DLLoadingView.LoadingState.LOADING);
        requestPage();
    }

    private void requestPage() {
        // Calls made while a request is in flight are dropped. pageNum is read again when the
        // pending response arrives.
        if (isLoading) {
            return;
        }
        isLoading = true;
        viewModel.loadPendingLotteries(pageNum);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        requestPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        requestPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are read through the list's own adapter, and a null item is ignored.
        Adapter listAdapter = parent.getAdapter();
        LotteryResult lotteryResult = (LotteryResult) listAdapter.getItem(position);
        if (lotteryResult == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("lottery_activity_id", lotteryResult.getActivityid());
        bundle.putString("host_login_id", hostLoginId);
        // "fragment_name" tells the event's receiver which fragment to show with this bundle.
        bundle.putString("fragment_name", LotteryDetailFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }
}
