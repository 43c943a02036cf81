/*
 * Drives the room header overlay: the host ID label, the live date label and a horizontal list of
 * audience members. Socket events feed mAudiences, and each change sets mDirty. A main-thread
 * timer then publishes the audience count. When the list is dirty and either empty or scrolled to
 * its start, the timer sorts the list, pushes it to the adapter, drops pending removals and trims
 * it to 50 entries. Scrolling to the list's end posts a request for the next page, which arrives
 * back through addAudiencePage. Room events toggle the list and host-info visibility and rebuild
 * the user-info subview whenever the room type changes.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.RoomFollowerAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.Audience;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.entity.LiveHouseAudience;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.MyRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间头部用户信息
 */

public class RoomHeadComponent extends BaseRoomOverlay implements RoomFollowerAdapter.OnItemClickListener {
    @BindView(R.id.follower_list)
    MyRecyclerView mAudienceList;
    /**
     * Shows the LIVE_NUM prefix followed by the host's pid, set in updateUserInfo.
     */
    @BindView(R.id.live_num)
    TextView mHostPID;
    /**
     * Gets today's date as text only when attach runs in non-immersive mode.
     */
    @BindView(R.id.live_date)
    TextView mLiveDate;
    @BindView(R.id.user_info_root)
    RelativeLayout mUserRoot;
    /**
     * A one-element list holding the same follower list view, so ButterKnife.apply can switch its
     * visibility in one call.
     */
    @BindViews(R.id.follower_list)
    List<View> mViews;
    /**
     * Label prefix for the host ID; release resets the label to this prefix alone.
     */
    @BindString(R.string.live_num)
    String LIVE_NUM;
    /**
     * Held by initAudiences, addAudience and removeAudience while they change mAudiences and
     * mPendingAudiences.
     */
    private final Lock mListLock = new ReentrantLock();
    /**
     * Working audience list, sorted with AudienceComparator and cut back to 50 entries whenever
     * the list is seen at its first page.
     */
    private LinkedList<Audience> mAudiences = new LinkedList<>();
    /**
     * Audiences already taken out of mAudiences but still shown by the adapter; the next dirty
     * refresh removes them from the adapter and clears this list.
     */
    private LinkedList<Audience> mPendingAudiences = new LinkedList<>();
    private RoomFollowerAdapter mFollowerAdapter;
    private BaseRoomOverlay mUserInfoView;
    /**
     * True when mAudiences has changed since it was last pushed to the adapter.
     */
    private boolean mDirty = false;
    /**
     * Latest audience total from the socket, reposted on every non-scrolling tick.
     */
    private long mAudienceNum = 0;
    private UserResult mUserResult;
    //已加载到的页数
    private int mPage = 1;
    /**
     * Set when a page request is posted and cleared when addAudiencePage receives the answer, so
     * an idle scroll at the end cannot post a second request meanwhile.
     */
    private boolean mRequestingPage = false;
    /**
     * True while the list is not idle; refresh ticks return early during that time.
     */
    private boolean mScrolling = false;
    /**
     * Last value from room_show_start_live; while it is true, room_show_toolbar does not bring the
     * list back.
     */
    private boolean mLiveStarted;
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // At the end of the list the next page is requested; for example, with mPage 1 the
            // request asks for page 2. mPage itself only rises once a non-empty page arrives. Back
            // at the first item, paging restarts and only the top 50 sorted entries are kept.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mScrolling = false;
                LinearLayoutManager layoutManager = (LinearLayoutManager) mAudienceList.getLayoutManager();
                int lastVisibleItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition();
                if (!mRequestingPage && lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    mRequestingPage = true;
                    EventBus.getDefault().post(new RoomEvent("room_request_page_user", mPage + 1));
                } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    mPage = 1;
                    Collections.sort(mAudiences, new AudienceComparator());
                    if (mAudiences.size() > 50) {
                        mAudiences = new LinkedList<>(mAudiences.subList(0, 50));
                    }
                }
            } else {
                mScrolling = true;
            }
        }
    };
    /**
     * Last value from room_type_changed; types 2 and 3 keep host info hidden.
     */
    private int mRoomType;
    /**
     * First tick comes after 2000 ms, then one every 3000 ms on the main thread; errors are only
     * logged.
     */
    private Disposable mRefreshDisposable = Observable.interval(2000L, 3000L, TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()).subscribe(tick -> {
        Logger.debug("RoomHeadComponent", "update: dirty start:" + mDirty);
        // mDirty stays set, so pending changes are applied on a later tick once the list is idle.
        if (mScrolling) {
            return;
        }

        Logger.debug("RoomHeadComponent", "recycled view count:" + mAudienceList.getRecycledViewPool().getRecycledViewCount(0));

        // Posted on every tick that is not skipped, whether or not the list changed.
        EventBus.getDefault().post(new RoomEvent("room_update_audience_num", mAudienceNum));

        LinearLayoutManager layoutManager = (LinearLayoutManager) mAudienceList.getLayoutManager();
        int firstVisibleItemPosition =
                layoutManager.findFirstVisibleItemPosition();
        // Changes are pushed only for the first fill or while the first item is visible, so a user
        // looking at later entries sees no reordering until they scroll back.
        if (mDirty && (mFollowerAdapter.getItemCount() == 0 || firstVisibleItemPosition == 0)) {
            Collections.sort(mAudiences, new AudienceComparator());
            if (mFollowerAdapter.getItemCount() == 0) {
                // The adapter receives a copy of the sorted list rather than mAudiences itself.
                mFollowerAdapter.addData(new ArrayList<>(mAudiences), false);
            } else {
                mFollowerAdapter.promoteData(new ArrayList<>(mAudiences), false);
            }
            // If removals are pending, they go through removeData and the pending list is emptied;
            // otherwise the adapter is refreshed with notifyDataSetChanged.
            if (mPendingAudiences.size() > 0) {
                mFollowerAdapter.removeData(mPendingAudiences, true);
                mPendingAudiences.clear();
            } else {
                mFollowerAdapter.notifyDataSetChanged();
            }

            // Trimming happens only at the first page, so entries loaded by paging survive while
            // the user is further along.
            if (firstVisibleItemPosition == 0) {
                mPage = 1;
                if (mAudiences.size() > 50) {
                    mAudiences = new LinkedList<>(mAudiences.subList(0, 50));
                }
            }
            mDirty = false;
        }
        Logger.debug("RoomHeadComponent", "update dirty end");

    }, throwable -> Logger.error("RoomHeadComponent", throwable.getMessage()));

    /**
     * Inflates view_room_userinfo into the container and binds views before any view is used. It
     * registers on the bus and sets up the list with a horizontal layout manager, the scroll
     * listener and an empty adapter. It finishes by applying the current orientation.
     */
    @Override
    public void attach(Context context, RelativeLayout container, RoomOrientation orientation, boolean
            immersive) {
        Logger.debug("RoomHeadComponent", "create");
        super.attach(context, container, orientation, immersive);
        View root = LayoutInflater.from(context).inflate(R.layout.view_room_userinfo, container, true);

        ButterKnife.bind(this, root);

        EventBus.getDefault().register(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date();
        // Immersive mode shows the date view without setting its text; otherwise the date is
        // filled in but kept invisible, still taking up its space.
        if (this.immersive) {
            mLiveDate.setVisibility(View.VISIBLE);
        } else {
            TextViewUtil.setTextOrEmpty(mLiveDate, sdf.format(currentTime));
            mLiveDate.setVisibility(View.INVISIBLE);
        }

        LinearLayoutManager followerLayoutManager = new LinearLayoutManager(context);
        followerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAudienceList.setLayoutManager(followerLayoutManager);
        mAudienceList.addOnScrollListener(mScrollListener);
        mFollowerAdapter = new RoomFollowerAdapter(context, new ArrayList<>());
        mFollowerAdapter.setOnItemClickListener(this);
        mAudienceList.setAdapter(mFollowerAdapter);

        TextViewUtil.applyShadow(mHostPID);
        TextViewUtil.applyShadow(mLiveDate);
        setOrientation2(orientation);
    }

    /**
     * Unlike release, detach also unregisters from the bus and disposes the refresh timer, so no
     * further ticks run.
     */
    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        mAudiences.clear();
        mFollowerAdapter.clearData();
        if (mUserInfoView != null) {
            mUserInfoView.detach();
        }
        mRefreshDisposable.dispose();
    }

    /**
     * Empties the list and resets the labels but stays registered, and the timer keeps running.
     */
    @Override
    public void release() {
        mAudiences.clear();
        mDirty = false;
        mFollowerAdapter.clearData();
        if (mUserInfoView != null) {
            mUserInfoView.release();
        }
        TextViewUtil.setTextOrEmpty(mHostPID, LIVE_NUM + "");
    }

    /**
     * Portrait always shows host info; the logged expression is only computed for the log.
     */
    @Override
    protected void applyPortraitLayout() {
        Logger.debug("RoomHeadComponent", "changePortrait:visible: " + (!immersive || mUserResult == null || mUserResult
                .getIs_signed() != 1));
        setUserInfoVisible(true);

        if (mUserInfoView != null) {
            mUserInfoView.applyPortraitLayout();
        }
    }

    /**
     * Landscape leaves host-info visibility as it is and only forwards to the subview.
     */
    @Override
    protected void applyLandscapeLayout() {
        if (mUserInfoView != null) {
            mUserInfoView.applyLandscapeLayout();
        }
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        // Events are ignored once the context has been released.
        if (contextRef.get() == null) {
            return;
        }
        switch (event.getName()) {
            case "room_update_user":
                updateUserInfo((UserResult) event.getData());
                break;
            case "room_show_start_live":
                mLiveStarted = (boolean) event.getData();
                // While live has started, the list and host info are hidden. Otherwise the list
                // returns, and host info returns if the view is non-immersive, the host is
                // unsigned or the orientation is portrait, unless isSpecialRoom is set.
                if (mLiveStarted) {
                    ButterKnife.apply(mViews, ViewUtils.VISIBILITY_SETTER, View.INVISIBLE);
                    setUserInfoVisible(false);
                } else {
                    ButterKnife.apply(mViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
                    if (!immersive || (mUserResult != null && mUserResult.getIs_signed() != 1) || orientation ==
                            RoomOrientation
                                    .PORTRAIT) {
                        if (!RoomComponentRegistry.isSpecialRoom) {
                            setUserInfoVisible(true);
                        }
                    }
                }
                break;
            case "room_show_rec_control_bar":
                // Records where the date label sits on screen.
                saveLiveDateLocation();
                break;
            case "room_show_input":
                // Input only hides the header in non-immersive mode: the list, host info and the
                // user-info subview root.
                if (!immersive) {
                    if (mViews != null) {
                        ButterKnife.apply(mViews, ViewUtils.VISIBILITY_SETTER, View.INVISIBLE);
                        setUserInfoVisible(false);
                    }
                    if (mUserInfoView != null)
                        mUserInfoView.getRootView().setVisibility(View.INVISIBLE);
                }
                break;
            case "room_show_toolbar":
                if (!mLiveStarted) {
                    if (mViews != null) {
                        ButterKnife.apply(mViews, ViewUtils.VISIBILITY_SETTER, View.VISIBLE);
                    }
                    if (mUserInfoView != null) {
                        if (mUserInfoView.getRootView() != null)
                            mUserInfoView.getRootView().setVisibility(View.VISIBLE);
                    }
                }
                // Host info is restored for non-immersive views or unsigned hosts, even while live
                // has started, except in room types 2 and 3.
                if (!immersive || (mUserResult != null && mUserResult.getIs_signed() != 1)) {
                    // 房间类型 2 和 3 不显示主播信息
                    if (mRoomType != 2 && mRoomType != 3) {
                        setUserInfoVisible(true);
                    }
                }
                break;

            case "room_type_changed":
                handleRoomTypeChanged((int) event.getData());
                break;
        }
    }

    /**
     * Shows or hides host info for the new type, then always rebuilds the user-info subview, even
     * if the type is unchanged. The old subview is detached, and the new one is attached into
     * mUserRoot with the current orientation and immersive flag.
     */
    private void handleRoomTypeChanged(int roomType) {
        Logger.debug("RoomHeadComponent", "handleRoomTypeChanged:" + roomType);
        mRoomType = roomType;
        if (roomType == 2 || mRoomType == 3) {
            setUserInfoVisible(false);
        } else {
            if (!immersive || (mUserResult != null && mUserResult.getIs_signed() != 1)) {
                setUserInfoVisible(true);
            }
        }
        if (mUserInfoView != null) {
            mUserInfoView.detach();
        }
        // 房间类型 1 使用 LiveHouse 的用户信息视图
        if (roomType == 1) {
            mUserInfoView = new LiveHouseRoomUserInfoView();
        } else {
            mUserInfoView = new NormalUserInfoView();
        }
        mUserInfoView.attach(contextRef.get(), mUserRoot, orientation, immersive);
    }

    /**
     * Stores a point 30 px left of the date label's left edge and 10 px below its bottom in
     * TextViewUtil.screenSize. For example, a label at (100, 200) that is 40 px tall gives (70,
     * 250).
     */
    private void saveLiveDateLocation() {
        if (mLiveDate.getVisibility() == View.GONE) {
            return;
        }
        int[] location = new int[2];
        // 获取控件在屏幕上的位置
        mLiveDate.getLocationOnScreen(location);
        // 将信息保存到全局变量当中
        TextViewUtil.screenSize = new Point(location[0] - 30, location[1] + mLiveDate.getHeight() + 10);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, not necessarily the
     * main one; the list-changing handlers take mListLock.
     */
    @Subscribe
    public void handleSocketEvent(SocketEvent socketEvent) {
        if (contextRef.get() == null || socketEvent == null) {
            return;
        }
        switch (socketEvent.getName()) {
            case "socket_init_followers":
                initAudiences((Current) socketEvent.getData());
                break;
            case "socket_add_user":
                addAudience((Audience) socketEvent.getData());
                break;
            case "socket_remove_user":
                removeAudience((Audience) socketEvent.getData());
                break;
            case "socket_audience_page":
                // 增加新页的人数
                addAudiencePage((ArrayList<Audience>) socketEvent.getData());
                break;
            case "socket_live_house_audience":
                LiveHouseAudience liveHouseAudience = (LiveHouseAudience) socketEvent.getData();
                initAudiences(liveHouseAudience.getCurrent());
                break;
        }
    }

    /**
     * Clears the request flag first, so an empty page still lets a later scroll ask again; mPage
     * stays unchanged in that case. Entries already in the adapter are removed from the passed
     * list in place. The merged list is sorted but not trimmed, so it can exceed 50 entries until
     * the list is back at its start.
     */
    private void addAudiencePage(ArrayList<Audience> audiences) {
        mRequestingPage = false;
        if (audiences == null || audiences.size() == 0) {
            return;
        }
        mPage += 1;
        // 去掉当前已有的用户
        List<Audience> followerAudiences = mFollowerAdapter.getAudiences();
        for (int i = 0; i < audiences.size(); i++) {
            Audience audience = audiences.get(i);
            if (followerAudiences.contains(audience)) {
                audiences.remove(i);
                // Steps back so the element that shifted into index i is also checked; for
                // example, in [A, B, C] with B shown, removing B puts C at index 1, which is
                // tested next.
                i--;
            }
        }
        mAudiences.addAll(audiences);
        Collections.sort(mAudiences, new AudienceComparator());
        mDirty = true;
    }

    private void removeAudience(Audience audience) {
        try {
            mListLock.lock();
            if (audience == null) {
                return;
            }
            // The count is updated even when the audience is not in the list; returning inside try
            // still unlocks through finally.
            mAudienceNum = audience.getNum_audience();
            if (mAudiences.size() == 0) {
                return;
            }
            // Only a listed audience is moved to the pending list, so the next refresh removes it
            // from the adapter.
            if (mAudiences.contains(audience)) {
                mAudiences.remove(audience);
                mPendingAudiences.add(audience);
                mDirty = true;
            }
        } finally {
            mListLock.unlock();
        }
    }

    private void addAudience(Audience audience) {
        try {
            mListLock.lock();
            // The count is updated even for a duplicate. New entries are appended unsorted; the
            // next refresh tick sorts them.
            mAudienceNum = audience.getNum_audience();
            if (mAudiences.contains(audience)) {
                return;
            }
            mAudiences.add(audience);
            mDirty = true;
        } finally {
            mListLock.unlock();
        }
    }

    /**
     * Merges the snapshot into the existing list rather than replacing it, skipping equal entries.
     * The total comes from the snapshot, and the result is sorted and cut to the top 50.
     */
    private void initAudiences(Current current) {
        try {
            mListLock.lock();
            mAudienceNum = current.getTotal();
            for (Audience audience : current.getContents()) {
                if (!mAudiences.contains(audience)) {
                    mAudiences.add(audience);
                }
            }
            Collections.sort(mAudiences, new AudienceComparator());
            if (mAudiences.size() > 50) {
                mAudiences = new LinkedList<>(mAudiences.subList(0, 50));
            }
            mDirty = true;
            Logger.debug("RoomHeadComponent", "setInitData end");
        } finally {
            mListLock.unlock();
        }
    }

    /**
     * Sets the label to the prefix plus the pid. In immersive mode a signed host (is_signed 1)
     * hides host info and any other value shows it; non-immersive mode leaves visibility
     * unchanged.
     */
    private void updateUserInfo(UserResult userResult) {
        if (userResult == null) return;
        mUserResult = userResult;
        TextViewUtil.setTextOrEmpty(mHostPID, LIVE_NUM + userResult.getPid());
        if (immersive) {
            if (mUserResult.getIs_signed() == 1) {
                setUserInfoVisible(false);
            } else {
                setUserInfoVisible(true);
            }
        }
    }

    @OnClick(R.id.room_close)
    public void onClose() {
        // room_close is posted unless isBroadcaster and isEnabled are both true.
        if (!RoomComponentRegistry.isBroadcaster || !RoomComponentRegistry.isEnabled) {
            EventBus.getDefault().post(new RoomEvent("room_close", null));
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // A profile is opened only for broadcasters or while the registry is not enabled; a
        // position with no audience is ignored.
        if (RoomComponentRegistry.isBroadcaster || !RoomComponentRegistry.isEnabled) {
            Audience audience = mFollowerAdapter.getAudience(position);
            if (audience == null) return;
            // 打开用户信息页面
            EventBus.getDefault().post(new RoomEvent("room_show_user_profile", audience.getLoginid()));
        }
    }

    /**
     * The date label is shown only when showing host info in immersive mode; in non-immersive mode
     * it stays invisible either way.
     */
    private void setUserInfoVisible(boolean visible) {
        if (visible) {
            mHostPID.setVisibility(View.VISIBLE);
            if (immersive) {
                mLiveDate.setVisibility(View.VISIBLE);
            } else {
                mLiveDate.setVisibility(View.INVISIBLE);
            }
        } else {
            mHostPID.setVisibility(View.INVISIBLE);
            mLiveDate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Orders audiences by rank and experience for the sorts above. Any exception thrown while
     * comparing is logged and returns -1, placing the first argument before the second.
     */
    private class AudienceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareAudience((Audience) o1, (Audience) o2);
        }

        public int compareAudience(Audience audience1, Audience audience2) {
            try {
                // A ranked audience (rank above 0) comes before an unranked one.
                if (audience1.getRank() > 0 && audience2.getRank() == 0) {
                    return -1;
                } else if (audience1.getRank() == 0 && audience2.getRank() > 0) {
                    return 1;
                } else if (audience1.getRank() > 0 && audience1.getRank() > 0) {
                    // Between ranked audiences the lower rank comes first, so rank 1 precedes rank
                    // 3.
                    return Integer.valueOf(audience1.getRank()).compareTo(Integer
                            .valueOf(audience2.getRank()));
                } else {
                    // Unranked audiences are ordered by experience, highest first, so 500 precedes
                    // 200.
                    Long source1 = audience1.getNum_exp();
                    Long source2 = audience2.getNum_exp();
                    return Long.valueOf(source2).compareTo(source1);
                }
            } catch (Exception e) {
                Logger.error("RoomHeadComponent", e.getMessage());
                return -1;
            }
        }
    }
}
