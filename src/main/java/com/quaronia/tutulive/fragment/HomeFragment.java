/*
 * Hosts the home screen: a pager with hot and discover tabs under a title bar, a search button and
 * a message-center badge. onActivityCreated builds the two child fragments, titles them with the
 * bound strings and links the tab indicator to the pager. Between onStart and onStop the fragment
 * is registered with EventBus, so navigation and room events switch back to the hot tab and socket
 * events show the badge. onStart also restores the badge from the stored socket status, and onStop
 * hides it.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.SearchUserActivity;
import com.quaronia.tutulive.adapter.DLPageAdapter;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.widget.MessageCenterBar;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.main_viewpager)
    ViewPager mPager;
    @BindView(R.id.tabs)
    TabPageIndicator mTabs;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.msg_bar)
    MessageCenterBar mMsgBar;
    @BindView(R.id.home_search)
    ImageView mSearch;
    @BindString(R.string.home_hot)
    String HOT;
    @BindString(R.string.home_discover)
    String DISCOVER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatusBarHelper.applyStatusBarOffset(getContext(), mTitleBar);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeHotFragment());
        fragments.add(new HomeDiscoverFragment());

        // The child fragment manager makes the pages belong to this fragment. Titles pair with
        // fragments by position, so index 0 is hot and index 1 is discover.
        mPager.setAdapter(new DLPageAdapter(getChildFragmentManager(),
                fragments,
                Arrays.asList(HOT, DISCOVER)));
        // Called after the adapter is set so the indicator can read the page titles.
        mTabs.setViewPager(mPager);

        // 首先定位到热门
        mPager.setCurrentItem(0);
        // 默认的搜索图标
        mSearch.setImageResource(R.drawable.icon_search);
    }

    @OnClick(R.id.home_search)
    public void search(){
        // Opens user search with null as the second argument.
        SearchUserActivity.start(getContext(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        MsgSocketStatus msgSocket = AccountManager.getInstance().getSocketStatus();
        // A null status or no pending message leaves the badge as onStop left it, hidden.
        if (msgSocket != null
                && msgSocket.hasNewMessage()) {
            mMsgBar.showNotify();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Hidden on every stop; onStart shows it again if the stored status still reports a new
        // message.
        mMsgBar.hideNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavMessageHandler(NavigationEvent event) {
        switch (event.getName()) {
            case "navi_to_hot_fragment":
                // Index 0 is the hot tab, the same target as room_go_home.
                mPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Handle room events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomEventMessageHandler(RoomEvent event) {
        switch (event.getName()) {
            case "room_go_home":
                mPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * 接收有新的消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketMessage(SocketEvent event) {
        switch (event.getName()) {
            case "socket_msg_new_message":
                // The badge is only shown when isAdded() returns true.
                if (isAdded()) {
                    mMsgBar.showNotify();
                }
                break;
        }
    }
}
