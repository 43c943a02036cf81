package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.DLPageAdapter;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.fragment.MsgFragment;
import com.quaronia.tutulive.fragment.MsgFragmentFactory;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message center: four message boxes (live, short video, platform, personal) in a pager under
 * radio tabs kept in step with it. A tab carries a mark while its box has unread messages. The
 * marks come from the socket status stored in AccountManager and from new-message events while the
 * screen is shown; a box clears its own mark once it has listed its messages.
 */
public class MessageCenterActivity extends BaseFragmentActivity implements TitleBar.OnBarClickListener,
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, MsgFragment.UnreadListener {

    /**
     * The boxes in the order of their message codes 0 to 3, which is also the order of the pages
     * and of mTabs.
     */
    private static final String[] BOXES = {"MsgLiveFragment", "MsgVideoFragment", "MsgPlatformFragment",
            "MsgPersonalFragment"};

    @BindView(R.id.message_center_title)
    TitleBar mTitleBar;
    @BindView(R.id.message_center_tab)
    RadioGroup mTab;
    @BindView(R.id.message_center_pager)
    ViewPager mViewPager;
    @BindViews({R.id.msg_tab_live, R.id.msg_tab_video, R.id.msg_tab_platform, R.id.msg_tab_personal})
    List<RadioButton> mTabs;

    @BindString(R.string.message_center)
    String TITLE;
    @BindString(R.string.msg_tab_live)
    String LIVE;
    @BindString(R.string.msg_tab_video)
    String VIDEO;
    @BindString(R.string.msg_tab_platform)
    String PLATFORM;
    @BindString(R.string.msg_tab_personal)
    String PERSONAL;

    private final List<MsgFragment> boxes = new ArrayList<>();

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);

        mTitleBar.setOnWidgetClickListener(this);
        mTitleBar.setTitle(TITLE);

        List<String> titles = new ArrayList<>();
        titles.add(LIVE);
        titles.add(VIDEO);
        titles.add(PLATFORM);
        titles.add(PERSONAL);
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < BOXES.length; i++) {
            // After a restart the pager's fragments come back from the fragment manager under the
            // tags FragmentPagerAdapter gives them; those are the ones shown, so they are used.
            Fragment restored = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.message_center_pager + ":" + i);
            Fragment box = restored instanceof MsgFragment ? restored : MsgFragmentFactory.createFragment(BOXES[i], null);
            boxes.add((MsgFragment) box);
            pages.add(box);
            mTabs.get(i).setText(titles.get(i));
        }

        // The stored status marks the boxes before they are shown, so the first page opened is
        // the first box with unread messages.
        applyStatus(AccountManager.getInstance().getSocketStatus());
        int first = 0;
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isUnread()) {
                first = i;
                break;
            }
        }

        mViewPager.setAdapter(new DLPageAdapter(getSupportFragmentManager(), pages, titles));
        // All four boxes stay alive, so a box is listed once per visit.
        mViewPager.setOffscreenPageLimit(BOXES.length - 1);
        mViewPager.addOnPageChangeListener(this);
        mTab.setOnCheckedChangeListener(this);
        mViewPager.setCurrentItem(first);
        mTabs.get(first).setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Events sent while the screen was hidden were missed; the stored status has them.
        applyStatus(AccountManager.getInstance().getSocketStatus());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(SocketEvent event) {
        if ("socket_msg_new_message".equals(event.getName()) && event.getData() instanceof MsgSocketStatus) {
            applyStatus((MsgSocketStatus) event.getData());
        }
    }

    private void applyStatus(MsgSocketStatus status) {
        if (status == null) {
            return;
        }
        for (MsgFragment box : boxes) {
            box.applyStatus(status);
        }
        // Boxes not attached yet cannot report back, so the marks are drawn from their state.
        for (int i = 0; i < boxes.size(); i++) {
            showUnread(i, boxes.get(i).isUnread());
        }
    }

    @Override
    public void onUnreadChanged(int msgCode, boolean unread) {
        showUnread(msgCode, unread);
    }

    /**
     * The mark is a dot drawn at the end of the tab's title.
     */
    private void showUnread(int index, boolean unread) {
        if (mTabs == null || index < 0 || index >= mTabs.size()) {
            return;
        }
        mTabs.get(index).setCompoundDrawablesWithIntrinsicBounds(0, 0, unread ? R.drawable.icon_msg_unread_dot : 0, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).getId() == checkedId) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTabs.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
