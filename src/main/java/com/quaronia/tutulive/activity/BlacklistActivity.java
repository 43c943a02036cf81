/*
 * Shows the user's blacklist and lets them remove an entry. onCreate binds the views, gets the
 * view model injected, observes its blacklist LiveData and then calls reload, so every status
 * update drives the loading view, the progress dialog and the adapter. Tapping a row opens a block
 * dialog tagged with that user. The dialog's action asks the view model to remove the user and
 * shows the progress dialog, which the observer dismisses on the next loading or data update.
 * Retry from the loading view sets LOADING and reloads.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.BlacklistAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.Banner;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.viewmodel.BlacklistViewModel;
import com.quaronia.tutulive.widget.BlockDialogHelper;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;

public class BlacklistActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, DLLoadingView.RetryListener, TitleBar.OnBarClickListener, BlockDialogHelper.Listener {

    @BindView(R.id.listTitle)
    TitleBar mTitleBar;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindString(R.string.blacklist)
    String BLACKLIST;

    @BindColor(R.color.color_303030)
    int DIVIDER_COLOR;

    /**
     * Holds the rows shown. onItemClick reads the tapped user back from it by position.
     */
    private BlacklistAdapter adapter;
    private LoadingDialog2 loadingHelper;
    /**
     * Created on the first row tap and reused after that. Later taps only replace its tag, so the
     * login name passed to create comes from the first user tapped.
     */
    private BlockDialogHelper dialog;

    @BindView(R.id.list_error)
    DLLoadingView mErrorLoading;

    /**
     * Filled by the injection call in onCreate, which must run before the observer is attached and
     * before reload.
     */
    BlacklistViewModel viewModel;

    @BindView(R.id.list_refresh)
    GeneralRefreshLayout mRefreshLayout;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BlacklistActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Returns false without touching the loading view once the inherited destroyed flag is set, so
     * late updates after teardown are ignored.
     */
    private boolean setLoadCompleted() {
        if (destroyed)
            return false;
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_single_list);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        // injects the view model into this activity
        ((DeeliveApplication) getApplication()).getLifecycleComponent(getLifecycle()).injectBlacklistActivity(this);
        mTitleBar.setTitle(BLACKLIST);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(this));
        SimpleHorizontalDecoration decoration = new SimpleHorizontalDecoration(DIVIDER_COLOR, 0);
        // Starts each divider 74dp from the left edge, converted to pixels for this screen's
        // density.
        decoration.setInsets(ScreenUtils.dp2px(this, 74), 0, 0, 0);
        mList.addItemDecoration(decoration);
        adapter = new BlacklistAdapter(this);
        mList.setAdapter(adapter);
        loadingHelper = new LoadingDialog2(this);
        mTitleBar.setOnWidgetClickListener(this);
        adapter.setOnItemClickListener(this);
        mErrorLoading.setRetryListener(this);
        mRefreshLayout.setEnableRefresh(true);
        // The observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        viewModel.getBlacklistData().observe(this, data -> {
            if (data.getStatus() == DataResource.DataStatus.DATA_ERROR) {
                setLoadCompleted();
                // NO_NET replaces COMPLETED only when the adapter already holds rows. With an
                // empty list the error leaves the view in COMPLETED.
                if (adapter.getItemCount() != 0) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                }
            } else if (data.getStatus() == DataResource.DataStatus.DATA_LOADING) {
                mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
                // A loading update also closes the removal progress dialog.
                if (loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
            } else {
                List<Banner> users = data.getData();
                setLoadCompleted();

                if (loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
                // A zero-size result shows NO_DATA and does not call setItems, so the adapter
                // keeps whatever rows it had before.
                if (ListUtils.sizeOf(users) == 0) {
                    mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
                } else {
                    adapter.setItems(users);
                }
            }
        });
        // Runs after observe so the first loading and data updates reach the observer.
        viewModel.reload();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        Banner user = adapter.getItem(position);
        if (dialog == null) {
            dialog = BlockDialogHelper.create(this, this, user.getLoginName());
            dialog.setDialogType(2);
        }
        dialog.setTag(user);
        dialog.show();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    /**
     * The action value is not checked, so any dialog action removes the tagged user. A missing tag
     * returns without doing anything.
     */
    @Override
    public void onDialogAction(int action) {
        if (dialog.getTag() == null) {
            return;
        }
        Banner user = (Banner) dialog.getTag();
        viewModel.removeFromBlacklist(user);
        // The progress dialog stays up until the observer gets the next loading or data update.
        loadingHelper.show();
    }

    @Override
    public void onRetry() {
        // Sets LOADING right away, before the view model reports its own loading update.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        viewModel.reload();
    }
}
