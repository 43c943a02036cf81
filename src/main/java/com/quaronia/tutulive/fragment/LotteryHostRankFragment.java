/*
 * Lists the host ranking for one lottery activity in a RecyclerView built in code, not inflated.
 * newInstance stores the activity id; onActivityCreated injects the view model, observes its host
 * list and sets up the adapter. A load starts on resume and when the fragment becomes visible to
 * the user. The loading flag allows only one request at a time until the observer sees COMPLETE or
 * ERROR. onDestroyView detaches the observer, so results stop reaching a destroyed view.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LotteryHostRankAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.LotteryHostResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;

import java.util.List;

public class LotteryHostRankFragment extends BaseFragment {

    /**
     * Set by the injectLotteryHostRankFragment call in onActivityCreated.
     */
    LotteryViewModel viewModel;

    private String activityId;
    private LotteryHostRankAdapter rankAdapter;
    private RecyclerView recyclerView;
    private int dividerColor;
    /**
     * Set by requestRank and cleared only when the observer receives COMPLETE or ERROR. A LOADING
     * status leaves it set, so further calls are ignored.
     */
    private boolean loading;

    /**
     * The id is stored under the same key that onActivityCreated reads back. Creating the fragment any other way
     * leaves it without an activity id.
     */
    public static LotteryHostRankFragment newInstance(String activityId) {
        Bundle args = new Bundle();
        LotteryHostRankFragment fragment = new LotteryHostRankFragment();
        args.putString("lottery_activity_id", activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses container's context, so the fragment must be added with a parent container.
        recyclerView = new RecyclerView(container.getContext());
        // 10dp of horizontal padding on both sides and none at the top or bottom.
        recyclerView.setPadding(ScreenUtils.dp2px(container.getContext(), 10), 0,
                ScreenUtils.dp2px(container.getContext(), 10), 0);
        // The divider color is resolved here so onActivityCreated can build the decoration without a context
        // lookup of its own.
        dividerColor = ContextCompat.getColor(container.getContext(), R.color.color_e0e0e0);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DeeliveApplication) getActivity().getApplication())
                .getLotteryComponent(getActivity()).injectLotteryHostRankFragment(this);
        // Observing before rankAdapter is assigned is fine: LiveData delivers only once this
        // fragment is started, which happens after this method returns.
        viewModel.getHostList().observe(this, resultObserver);
        // Reads the key that newInstance wrote; a fragment built another way gets null here.
        activityId = getArguments().getString("lottery_activity_id");
        rankAdapter = new LotteryHostRankAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleHorizontalDecoration(dividerColor, 0));
        recyclerView.setAdapter(rankAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment becomes visible, isResumed() holds and the view exists. Otherwise
        // recyclerView and the adapter may not be ready.
        if (isVisibleToUser && isResumed() && getView() != null) {
            requestRank();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, both paths can fire at once; the loading flag in
        // requestRank turns them into a single request.
        if (isAdded()) {
            requestRank();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is removed only when the host list reports active observers.
        if (viewModel != null && viewModel.getHostList().hasActiveObservers()) {
            viewModel.getHostList().removeObserver(resultObserver);
        }
    }

    /**
     * Public, so a caller can trigger a refresh; any call made while a load is pending returns
     * without a request.
     */
    public void requestRank() {
        if (loading) {
            return;
        }
        loading = true;
        viewModel.loadHosts(activityId);
    }

    private Observer<DataResource<List<LotteryHostResult>>> resultObserver = (resource) -> {
        if (resource == null) {
            return;
        }
        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                // The list is replaced only on COMPLETE; an ERROR keeps the rows already shown.
                rankAdapter.setItems(resource.getData());
                // fall through: the request is finished either way
            case DATA_ERROR:
                loading = false;
                break;
        }
    };
}
