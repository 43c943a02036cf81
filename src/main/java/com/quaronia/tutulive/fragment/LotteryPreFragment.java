/*
 * Shows the winner list for one lottery treasure in a RecyclerView that is built in code rather
 * than inflated. The treasure id comes in through the arguments, the view model is injected in
 * onActivityCreated, and results reach the adapter through resourceObserver on the view model's
 * winner LiveData. A load starts from onResume while the adapter is still empty, and again
 * whenever the page becomes visible to the user while resumed. The observer is removed again in
 * onDestroyView.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LotteryPreAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.LotteryWinnerResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;

import java.util.List;

public class LotteryPreFragment extends BaseFragment {
    /**
     * Resolved in onCreateView from the container's context but only used in onActivityCreated,
     * which runs later, to build the divider decoration.
     */
    private int dividerColor;

    private LotteryPreAdapter adapter;
    private RecyclerView recyclerView;
    private String treasureId;

    private boolean loading;
    /**
     * Not assigned anywhere in this class; the inject call in onActivityCreated must fill it
     * before getWinnerList() or loadWinners() is reached.
     */
    LotteryViewModel viewModel;

    /**
     * The id is stored under "lottery_treasure" and read back from getArguments() under the same key, so the
     * two keys must match.
     */
    public static LotteryPreFragment newInstance(String treasureId) {
        Bundle args = new Bundle();
        LotteryPreFragment fragment = new LotteryPreFragment();
        args.putString("lottery_treasure", treasureId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from container, so the fragment must be attached to a non-null parent;
        // the RecyclerView is the whole layout.
        recyclerView = new RecyclerView(container.getContext());
        // Pads 10 dp on the left and right, converted to pixels for the current screen density;
        // top and bottom stay 0.
        recyclerView.setPadding(ScreenUtils.dp2px(container.getContext(), 10), 0, ScreenUtils.dp2px(container.getContext(), 10), 0);
        dividerColor = android.support.v4.content.ContextCompat.getColor(container.getContext(), R.color.color_e0e0e0);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryPreFragment(this);
        adapter = new LotteryPreAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleHorizontalDecoration(dividerColor, 0));
        recyclerView.setAdapter(adapter);
        treasureId = getArguments().getString("lottery_treasure");
        // The observer is tied to this fragment's lifecycle, and onDestroyView also removes it
        // explicitly.
        viewModel.getWinnerList().observe(this, resourceObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Loads only while the list is empty, so resuming with rows already shown keeps them
            // without a new request.
            if (adapter.getItemCount() == 0) {
                loadData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads each time this is called with true, provided getView() is non-null and isResumed() holds.
        if (isVisibleToUser && getView() != null && isResumed()) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onActivityCreated, and so the injection, never ran.
        if(null != viewModel && viewModel.getWinnerList().hasActiveObservers()){
            viewModel.getWinnerList().removeObserver(resourceObserver);
        }
    }

    public void loadData(){
        if (loading) {
            return;
        }
        loading = false;
        viewModel.loadWinners(treasureId);
    }

    /**
     * A null resource is ignored, and any status other than DATA_COMPLETE or DATA_ERROR leaves
     * both the list and loading untouched.
     */
    private Observer<DataResource<List<LotteryWinnerResult>>> resourceObserver = (resource) -> {
        if(null == resource){
            return;
        }
        switch (resource.getStatus()) {
            case DATA_COMPLETE:
                adapter.setItems(resource.getData());
                // falls through: loading is finished either way
            case DATA_ERROR:
                loading = false;
                break;
        }
    };
}
