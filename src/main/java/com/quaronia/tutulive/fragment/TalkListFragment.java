/*
 * Shows a list of users in a RecyclerView, filled from the LiveData of an injected
 * LetterUsersViewModel. onCreateView() inflates and binds the views, then onActivityCreated()
 * registers for back presses, runs initViews() and wires the title bar and retry listeners.
 * initViews() reads the fragment arguments, sets up the title bar, list and refresh layout, and
 * creates the adapter, whose delete and click callbacks go back to the view model. It then
 * observes the users data and maps each status to a state of the loading view. Loading starts with
 * refreshUsers(), which runs once at setup and again on each retry.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LetterUsersListAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.LetterUsersViewModel;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.SimpleHorizontalDecoration;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Back presses arrive through handleBackPress(), and title bar clicks arrive through onBackClick()
 * and onSubClick().
 */
public class TalkListFragment extends BackPressFragment implements View.OnTouchListener,
        DLLoadingView.RetryListener, TitleBar.OnBarClickListener {

    @BindView(R.id.listTitle)
    TitleBar mTitleBar;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.list_refresh)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.list_error)
    DLLoadingView mErrorLoading;

    /**
     * These four fields are filled from resources by TalkListFragment_ViewBinding when
     * ButterKnife.bind() runs, as a colour int, two pixel sizes and a string; unbind() does not
     * reset them.
     */
    @BindColor(R.color.color_303030)
    int LINE_COLOR;
    @BindDimen(R.dimen.letter_list_user_avatar)
    int AVATAR_SIZE;
    @BindDimen(R.dimen.letter_list_user_margin)
    int AVATAR_MARGIN;
    @BindString(R.string.private_letter)
    String PRIVATE_LETTER;

    /**
     * This is set by the lifecycle component's injectTalkListFragment() at the start of
     * initViews(), so it is null until then.
     */
    LetterUsersViewModel viewModel;
    private LetterUsersListAdapter adapter;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_single_list, container, false);
        // The unbinder is kept so onDestroyView() can clear the bound views. It must be created before onActivityCreated()
        // uses any bound field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment registers for back presses only when getActivity() implements BackPressListener.
        // Otherwise back presses are never routed here.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        initViews();
        bindListeners();
    }

    private void showLoading() {
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
    }

    private void showNoData() {
        // If an error arrives after rows are already shown, they stay on screen instead of being
        // replaced by the empty state.
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
    }

    private void showUserList(List<Resource> list) {
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        // NO_DATA is shown only when the adapter is empty and the new list is empty too; for
        // example, with 3 rows shown and a new list of size 0, the else branch runs and setItems()
        // gets the empty list.
        if (adapter.getItemCount() == 0 && ListUtils.sizeOf(list) == 0) {
            mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
        } else {
            mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
            adapter.setItems(list);
        }
    }

    private void initViews() {
        ((DeeliveApplication) getActivity().getApplication())
                .getLifecycleComponent(getLifecycle()).injectTalkListFragment(this);
        // The fragment must have arguments: getBoolean() is called on the result with no null
        // check.
        Bundle bundle = getArguments();
        // Both flags default to true, so a missing key keeps the back button visible and the title
        // bar registered.
        boolean showBack = bundle.getBoolean("show_back", true);
        boolean fitSystem = bundle.getBoolean("fit_system", true);
        UserResult fixUser = (UserResult) bundle.getSerializable("fix_user");
        if (!showBack) {
            mTitleBar.setBackVisibility(View.GONE);
        }
        if (!fitSystem) {
            mTitleBar.unregister();
        }
        mErrorLoading.setNoDataText("");
        mTitleBar.setTitle(PRIVATE_LETTER);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        // The divider is drawn in LINE_COLOR with the size value 2; with an avatar of 40 px and a
        // margin of 8 px, the left inset is 40 + 8 * 2 = 56 px.
        SimpleHorizontalDecoration decoration = new SimpleHorizontalDecoration(
                LINE_COLOR, 2);
        // Dividers start after the avatar column
        decoration.setInsets(AVATAR_SIZE + AVATAR_MARGIN * 2, 0, 0, 0);
        mList.addItemDecoration(decoration);
        // Pull-to-refresh and load-more are both turned off, so data is only requested by
        // refreshUsers() in this method and in onRetry().
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        adapter = new LetterUsersListAdapter(new LetterUsersListAdapter.OnItemActionListener() {
            @Override
            public void onDelete(int position) {
                Resource resource = adapter.getItem(position);
                // A null item is skipped so that the view model never gets a null resource.
                if (resource == null) {
                    return;
                }
                viewModel.removeUser(resource);
            }

            @Override
            public void onItemClick(View view, int position) {
                Resource resource = adapter.getItem(position);
                if (resource == null) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("user_name", resource.getLoginName());
                args.putString("avatar", resource.getAvatar());
                args.putString("fragment_name", TalkFragment.class.getSimpleName());
                args.putString("login_id", resource.getLoginId());
                // The event carries the chosen user's name, avatar and login id, along with the
                // simple name of TalkFragment as the target.
                EventBus.getDefault().post(new FragmentEvent("change_fragment", args));
                // The item is marked read and passed back through addUser() only after the
                // change_fragment event has been posted.
                resource.setRead(1);
                viewModel.addUser(resource);
            }
        });
        mList.setAdapter(adapter);
        // The fixed user from the arguments is added before the observer is attached and before
        // refreshUsers() is called.
        if (fixUser != null) {
            viewModel.addLoggedInUser(fixUser);
            adapter.setShowBroadcast(true);
        }
        // The observer is tied to this fragment's lifecycle; any status other than these three is
        // ignored.
        viewModel.getUsersData().observe(this, resource -> {
            if (resource.getStatus() == DataResource.DataStatus.DATA_LOADING) {
                showLoading();
            } else if (resource.getStatus() == DataResource.DataStatus.DATA_ERROR) {
                showNoData();
            } else if (resource.getStatus() == DataResource.DataStatus.DATA_COMPLETE) {
                showUserList(resource.getData());
            }
        });
        viewModel.refreshUsers();
    }

    private void bindListeners() {
        mTitleBar.setOnWidgetClickListener(this);
        mErrorLoading.setRetryListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // It returns true for every event, which consumes it.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the four view fields; calling it a second time throws IllegalStateException
        // from the binding.
        unbinder.unbind();
    }

    @Override
    public boolean handleBackPress() {
        // Returns true, meaning handled, only when getActivity() implements BackPressListener and has been
        // told.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick() {
        // The title bar's back button takes the same path as a system back press, and the boolean
        // result is dropped.
        handleBackPress();
    }

    @Override
    public void onRetry() {
        // This reruns the same load as initViews(); the observer shows the loading state and then
        // the result.
        viewModel.refreshUsers();
    }

    @Override
    public void onSubClick() {
        // Passes this fragment as the listener to TitleBarHelper.setOnTitleBarListener().
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
