/*
 * Shows the players of one lottery activity in a RecyclerView built in code, loading them through
 * LotteryViewModel by the activity id passed in the arguments. A load starts when the fragment
 * resumes, when it becomes user-visible while resumed, and whenever the shared lottery detail
 * LiveData emits. requestPlayers() lets only one request run at a time, and playersObserver clears
 * that flag on success or error. The observers are kept in fields so that onDestroyView() can
 * remove the same instances it registered.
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
import com.quaronia.tutulive.adapter.LotteryPlayerAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.LotteryPlayerResult;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;

import java.util.List;

public class LotteryPlayerFragment extends BaseFragment {
    LotteryViewModel viewModel;

    private LotteryPlayerAdapter adapter;
    private String lotteryActivityId;
    /**
     * Set by requestPlayers() and cleared in playersObserver once a DATA_COMPLETE or DATA_ERROR
     * arrives; other statuses leave it set.
     */
    private boolean requesting;

    private RecyclerView list;
    private int dividerColor;

    public static LotteryPlayerFragment newInstance( String lotteryActivityId){
        Bundle bundle = new Bundle();
        LotteryPlayerFragment fragment = new LotteryPlayerFragment();
        // The key matches the one read back from getArguments() in onActivityCreated().
        bundle.putString( "lottery_activity_id", lotteryActivityId);
        fragment.setArguments( bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with 10dp horizontal padding and none vertically. dividerColor
        // is resolved here and used later in onActivityCreated().
        list = new RecyclerView( container.getContext());
        list.setPadding( ScreenUtils.dp2px( container.getContext(), 10), 0, ScreenUtils.dp2px( container.getContext(), 10), 0);
        dividerColor = ContextCompat.getColor( container.getContext(), R.color.color_e0e0e0);
        return list;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
        ((DeeliveApplication) getActivity().getApplication()).getLotteryComponent(getActivity()).injectLotteryPlayerFragment(this);
        // Registered with the fragment as lifecycle owner, so updates arrive only while it is at
        // least started.
        viewModel.getPlayerList().observe( this, playersObserver);
        viewModel.getLotteryDetail().observe( this, detailObserver);

        list.setLayoutManager( new LinearLayoutManager( getContext()));
        list.addItemDecoration( new SimpleHorizontalDecoration( dividerColor, 0));
        lotteryActivityId = getArguments().getString( "lottery_activity_id");

        adapter = new LotteryPlayerAdapter( getContext());
        list.setAdapter( adapter);
    }

    @Override
    public void setUserVisibleHint( boolean visible) {
        super.setUserVisibleHint( visible);
        // setUserVisibleHint can be called before the view exists or while the fragment is paused,
        // and in both cases onResume() requests later anyway; this guard limits the call to a
        // fragment already on screen.
        if ( visible && isResumed() && getView() != null) {
            requestPlayers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( isAdded()) {
            requestPlayers();
        }
    }

    private Observer<DataResource<LotteryResult>> detailObserver = resource -> {
        if ( resource == null) {
            return;
        }
        // Any emission, whatever its status, triggers a reload of the player list, subject to the
        // requesting guard.
        requestPlayers();
    };

    private Observer<DataResource<List<LotteryPlayerResult>>> playersObserver = resource -> {
        if ( resource == null) {
            return;
        }
        switch ( resource.getStatus()) {
            case DATA_COMPLETE:
                // The success case falls into DATA_ERROR so that requesting is reset on both
                // outcomes.
                adapter.setItems( resource.getData());
                // go through
            case DATA_ERROR:
                requesting = false;
                break;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewModel is null when injection in onActivityCreated() never ran.
        if ( viewModel != null) {
            if ( viewModel.getPlayerList().hasActiveObservers()) {
                viewModel.getPlayerList().removeObserver( playersObserver);
            }
            if ( viewModel.getLotteryDetail().hasActiveObservers()) {
                viewModel.getLotteryDetail().removeObserver( detailObserver);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug( "LotteryPlayerFragment", "onPause");
    }

    public void requestPlayers() {
        // A call made while a request is outstanding is dropped, not queued, so the adapter shows
        // the result of the earlier request.
        if ( requesting) {
            return;
        }
        requesting = true;
        viewModel.loadPlayers( lotteryActivityId);
    }
}
