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

/**
 * Lists lottery winners for one treasure id. The list view is built in code, so there is no layout
 * file.
 */
public class LotteryPreFragment extends BaseFragment {
    private int dividerColor;

    private LotteryPreAdapter adapter;
    private RecyclerView recyclerView;
    private String treasureId;

    private boolean loading;
    LotteryViewModel viewModel;

    /**
     * The id is stored under "lottery_treasure" and read back from m() under the same key, so the
     * two keys must match.
     */
    public static LotteryPreFragment newInstance(String treasureId) {
        Bundle args = new Bundle();
        LotteryPreFragment fragment = new LotteryPreFragment();
        args.putString("lottery_treasure", treasureId);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        // 10 dp of horizontal padding on each side and none at the top or bottom.
        recyclerView.setPadding(ScreenUtils.dp2px(container.getContext(), 10), 0, ScreenUtils.dp2px(container.getContext(), 10), 0);
        dividerColor = android.support.v4.content.ContextCompat.getColor(container.getContext(), R.color.color_e0e0e0);
        return recyclerView;
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        ((DeeliveApplication) q().getApplication()).getLotteryComponent(q()).inject(this);
        adapter = new LotteryPreAdapter(o());
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));
        recyclerView.a(new SimpleHorizontalDecoration(dividerColor, 0));
        recyclerView.setAdapter(adapter);
        treasureId = m().getString("lottery_treasure");
        viewModel.getWinnerList().a(this, resourceObserver);
    }

    @Override
    public void F() {
        super.F();
        if (D()) {
            // Loads only when the adapter is empty, so coming back to a list that is already shown
            // does not fetch it again.
            if (adapter.a() == 0) {
                loadData();
            }
        }
    }

    @Override
    public void g(boolean isVisibleToUser) {
        super.g(isVisibleToUser);
        // Loads each time this is called with true, provided E() is non-null and z() holds.
        if (isVisibleToUser && E() != null && z()) {
            loadData();
        }
    }

    @Override
    public void s_() {
        super.s_();
        if(null != viewModel && viewModel.getWinnerList().f()){
            viewModel.getWinnerList().b(resourceObserver);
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
     * A null resource is ignored. Statuses other than complete and error leave the adapter and the
     * flag unchanged.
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
