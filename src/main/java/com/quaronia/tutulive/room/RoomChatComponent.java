/*
 * Drives the chat overlay of a live room. Socket events (chat, emoticons, gifts, likes, bullets,
 * mutes, red packets) become IM items in a concurrent queue. A main-thread timer drains that queue
 * each second into a ListView adapter in portrait, or into a danmaku (scrolling comment) view in
 * landscape. Most items are queued only while socketConnected is true, which
 * socket_connect_success sets. Room lifecycle events pause and resume the timers, and a second
 * timer adds periodic share prompts. attach() must run first: it registers with EventBus, binds
 * views and prepares the danmaku view. detach() unregisters and releases everything.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.ChatListAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.entity.Bullet;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.entity.Mute;
import com.quaronia.tutulive.entity.RedPacketEntity;
import com.quaronia.tutulive.entity.Zan;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.TranslateDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

public class RoomChatComponent extends BaseRoomComponent implements AdapterView.OnItemClickListener, ChatListAdapter.OnChatItemListener, IDanmakuView.OnDanmakuClickListener {

    /**
     * These dimension, view, color and string fields are filled by ButterKnife.bind in attach()
     * and are unset before it. The PORTRAIT_ and LAND_ sizes are applied by the two layout
     * methods.
     */
    @BindDimen(R.dimen.room_chat_list_height)
    int PORTRAIT_LIST_HEIGHT;
    @BindDimen(R.dimen.room_chat_list_height_land)
    int LAND_LIST_HEIGHT;
    @BindDimen(R.dimen.room_chat_view_width)
    int PORTRAIT_CHAT_WIDTH;
    @BindDimen(R.dimen.room_chat_view_width_land)
    int LAND_CHAT_WIDTH;
    @BindDimen(R.dimen.room_chat_bottom)
    int PORTRAIT_BOTTOM;
    @BindDimen(R.dimen.room_chat_bottom_land)
    int LAND_BOTTOM;
    @BindView(R.id.land_danmu_view)
    DanmakuView mChatDanmuView;

    @BindView(R.id.chat_list)
    ListView mList;

    @BindView(R.id.more_msg)
    TextView mMsgNotify;

    /**
     * Colors the "name:" part of user messages in buildUserText.
     */
    @BindColor(R.color.color_fba902)
    int USER_NAME_COLOR;
    /**
     * Content of the system notice that showSystemNotify queues on each fresh connection.
     */
    @BindString(R.string.sys_notify_content)
    String SYS_NOTIFY;

    /**
     * Subscriptions for the drain timer and the share-prompt timer; both are disposed on pause and
     * on release.
     */
    private io.reactivex.disposables.Disposable flushTimer;
    private io.reactivex.disposables.Disposable sharePromptTimer = null;

    /**
     * Socket handlers and the share timer offer items here without taking queueLock; only the
     * drain tick reads and empties the queue.
     */
    private ConcurrentLinkedQueue<IM> pendingMessages = new ConcurrentLinkedQueue<>();

    private ChatListAdapter chatAdapter;

    /**
     * Held only while the drain tick copies and empties the queue.
     */
    private ReentrantLock queueLock = new ReentrantLock();

    /**
     * True when the last list row is off screen. Then new messages are appended without scrolling,
     * and the "more messages" notice is shown instead.
     */
    private boolean userScrolledUp;

    /**
     * Likes already announced; a Zan equal to one in this list is not queued again.
     */
    private ArrayList<Zan> zanList = new ArrayList<>();

    /**
     * Set from the socket_init_followers data or by a matching mute; while true, red-packet
     * messages are skipped.
     */
    private boolean muted = false;

    /**
     * Gates most enqueue methods and resumeChat. It is set by socket_connect_success and cleared
     * by socket_close and release().
     */
    private boolean socketConnected = false;

    private DanmakuContext danmakuContext;

    private TranslateDialog translateDialog;

    @Override
    public void attach(Context context, RelativeLayout root, RoomOrientation orientation, boolean isBroadcaster) {
        super.attach(context, root, orientation, isBroadcaster);
        // Subscribes the two @Subscribe handlers; detach() must unregister, or the bus keeps this
        // component alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_room_chat_component, root, true);
        // Binding must come before the next lines, which use the bound views.
        ButterKnife.bind(this, contentView);
        rootView = (ViewGroup) contentView.findViewById(R.id.chat_root);
        setOrientation2(orientation);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Skips the update when the list has no adapter yet (before the first portrait
                // drain) or the context is gone.
                if (absListView == null || absListView.getAdapter() == null
                        || contextRef.get() == null) {
                    return;
                }

                int lastVisPos = absListView.getLastVisiblePosition();
                // Example: with 50 items, a last visible position of 47 gives 47 < 49, so true; a
                // position of 49 gives false. The value is updated only when the scroll state
                // changes.
                userScrolledUp = lastVisPos < absListView.getAdapter().getCount() - 1;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        mChatDanmuView.setOnDanmakuClickListener(this);
        // The context is created here and configured further below. Its settings are read when
        // danmaku items are drawn.
        danmakuContext = DanmakuContext.create();
        mChatDanmuView.prepare(danmakuParser, danmakuContext);
        translateDialog = new TranslateDialog(context);

        // Limits danmaku type 1, the right-to-left scrolling kind that addDanmaku creates, to 2
        // lines on screen.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 2);

        // Turns on overlap prevention for danmaku types 1 and 5.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // This disables merging of identical danmaku, doubles the scroll speed and leaves a
        // 20-pixel margin between items. SpannedCacheStuffer draws the SpannableStringBuilder text
        // that buildMessageText produces.
        danmakuContext.setDanmakuStyle(2, new float[]{1}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(2.0F).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair).setDanmakuMargin(20)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuEventListener);

        // Exposes the chat list to the guide under key 6; detach() clears the same key with null.
        GuideManager.getInstance().setRoomView(6, mList);
    }

    @Override
    protected void applyPortraitLayout() {
        // Layout calls can arrive before attach() has set rootView or after the context is gone;
        // both cases do nothing.
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        rootView.getLayoutParams().width = PORTRAIT_CHAT_WIDTH;
        ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).bottomMargin = PORTRAIT_BOTTOM;
        mList.getLayoutParams().height = PORTRAIT_LIST_HEIGHT;

        mList.setVisibility(View.VISIBLE);
        // Portrait shows only the list; the danmaku view is both gone and hidden, so it stops
        // drawing.
        mChatDanmuView.setVisibility(View.GONE);
        mChatDanmuView.hide();
    }

    @Override
    protected void applyLandscapeLayout() {
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        // In landscape the chat spans the full screen width, and messages appear only as danmaku.
        rootView.getLayoutParams().width = ScreenUtils.getScreenWidth(contextRef.get());
        ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).bottomMargin = LAND_BOTTOM;

        mList.setVisibility(View.GONE);
        mChatDanmuView.enableDanmakuDrawingCache(true);
        mChatDanmuView.setVisibility(View.VISIBLE);
        mChatDanmuView.show();
    }

    @Override
    public void detach() {
        GuideManager.getInstance().setRoomView(6, null);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // release() runs while mChatDanmuView is still set, since it calls hide() on it; only then
        // is the view released and nulled.
        release();
        if (mChatDanmuView != null) {
            mChatDanmuView.release();
            mChatDanmuView = null;
        }
    }

    @Override
    public void release() {
        // Clearing the flag makes every gated enqueue drop events until the next
        // socket_connect_success.
        socketConnected = false;
        cancelFlushTimer();
        cancelSharePromptTimer();

        if (chatAdapter != null) {
            chatAdapter.clearItems();
            chatAdapter = null;
            // Detaching the adapter means the next portrait drain builds a fresh, empty one.
            mList.setAdapter(null);
        }

        if (zanList != null) {
            zanList.clear();
        }

        if (pendingMessages != null) {
            pendingMessages.clear();
        }

        if (mChatDanmuView != null) {
            mChatDanmuView.hide();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A non-broadcaster's click is ignored while RoomComponentRegistry.isEnabled is set; a
        // broadcaster always gets through.
        if (!RoomComponentRegistry.isBroadcaster) {
            if (RoomComponentRegistry.isEnabled) {
                return;
            }
        }

        IM im = (IM) adapterView.getAdapter().getItem(i);
        if (im == null) {
            return;
        }

        // Other components receive the clicked message through this event.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_im_click", im));
    }

    // Moves queued messages into the chat list (portrait) or the danmaku view (landscape) once a second.
    private void startFlushTimer() {
        cancelFlushTimer();

        // The first tick comes after 2 s and the rest every 1 s, all on the main thread. The
        // cancel above keeps it to one running timer.
        flushTimer = Observable.interval(2000L, 1000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Once the context is gone, the timer stops itself instead of touching
                        // views.
                        if (contextRef.get() == null) {
                            cancelFlushTimer();
                            return;
                        }

                        if (pendingMessages.size() > 0) {
                            // The adapter is created lazily and only in portrait; in landscape it
                            // can stay null, because items go to the danmaku view.
                            if (chatAdapter == null && orientation == RoomOrientation.PORTRAIT) {
                                chatAdapter = new ChatListAdapter(new ArrayList<IM>(), contextRef.get());
                                chatAdapter.setListener(RoomChatComponent.this);
                                mList.setAdapter(chatAdapter);
                            }

                            try {
                                queueLock.lock();
                                // Copies the current queue into result and then empties it, so
                                // each item is shown once.
                                Iterator<IM> iter = pendingMessages.iterator();

                                IM message = null;
                                ArrayList<IM> result = new ArrayList<>();
                                while (iter.hasNext()) {
                                    message = iter.next();
                                    result.add(message);
                                }
                                pendingMessages.clear();

                                // Orientation is checked at drain time, so queued items go to
                                // whichever view is current at that moment.
                                if (orientation == RoomOrientation.PORTRAIT) {
                                    chatAdapter.addItems(result);

                                    // If the user is at the bottom, the list jumps to the new last
                                    // row. Otherwise it stays put and the notice tells of unseen
                                    // messages.
                                    if (!userScrolledUp) {
                                        mMsgNotify.setVisibility(View.GONE);
                                        mList.setSelection(chatAdapter.getCount() - 1);
                                    } else {
                                        mMsgNotify.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    for (IM item : result) {
                                        addDanmaku(item);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure is logged and the lock is released in finally, so the
                                // next tick still runs.
                                Logger.error("RoomChatComponent", e.getMessage());
                            } finally {
                                queueLock.unlock();
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Logger.error("RoomChatComponent", e.getMessage());
                    }
                });
    }

    private void cancelFlushTimer() {
        if (flushTimer != null && !flushTimer.isDisposed()) {
            // The reference is nulled only when a live subscription is disposed.
            flushTimer.dispose();
            flushTimer = null;
        }
    }

    @OnClick(R.id.more_msg)
    public void clickMoreMsgNotify() {
        if (!RoomComponentRegistry.isBroadcaster) {
            if (RoomComponentRegistry.isEnabled) {
                return;
            }
        }

        // Before the first portrait drain there is no list content to jump to.
        if (chatAdapter == null) {
            return;
        }

        mMsgNotify.setVisibility(View.GONE);
        // Reset here because setSelection does not change the scroll state, so the scroll listener
        // would not clear it.
        userScrolledUp = false;

        mList.setSelection(chatAdapter.getCount() - 1);
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleRoomEvent(RoomEvent event) {
        if (contextRef.get() == null || event == null) {
            return;
        }

        // Toolbar shown brings the overlay back; the emoticon, share and gift panels hide it.
        // INVISIBLE keeps the overlay's layout space.
        switch (event.getName()) {
            case "room_show_toolbar": {
                showOverlay();
                break;
            }
            case "room_show_emoticon":
            case "room_share_show": {
                hideOverlay();
                break;
            }
            case "room_gift_panel_show": {
                hideOverlay();
                break;
            }
            case "room_life_pause": {
                pauseChat();
                break;
            }
            case "room_life_resume": {
                resumeChat();
                break;
            }
            case "room_show_start_live": {
                // The data must be a Boolean: true hides the overlay, false shows it.
                if (!(Boolean) event.getData()) {
                    showOverlay();
                } else {
                    hideOverlay();
                }

                break;
            }
        }
    }

    private void showOverlay() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.invalidate();
        }
    }

    private void hideOverlay() {
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    private void pauseChat() {
        // Queued items stay in pendingMessages while paused and are drained after resume.
        cancelFlushTimer();
        cancelSharePromptTimer();
        if (orientation == RoomOrientation.LANDSCAPE) {
            // The danmaku view is paused only in landscape, where it is the one showing messages.
            mChatDanmuView.pause();
        }
    }

    private void resumeChat() {
        // Without a live connection nothing restarts; the next socket_connect_success starts both
        // timers instead. The drain restarts with its 2 s delay.
        if (socketConnected) {
            startFlushTimer();
            startSharePromptTimer();
            if (orientation == RoomOrientation.LANDSCAPE) {
                mChatDanmuView.resume();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleSocketEvent(SocketEvent event) {
        if (contextRef.get() == null || event == null) {
            return;
        }

        switch (event.getName()) {
            case "socket_barrage_send": {
                enqueueBullet((Bullet) event.getData());
                break;
            }
            case "socket_zan": {
                enqueueZan((Zan) event.getData());
                break;
            }
            case "socket_chat_send": {
                enqueueMessage((IM) event.getData());
                break;
            }
            case "socket_mute": {
                enqueueMute((Mute) event.getData());
                break;
            }
            case "socket_close": {
                socketConnected = false;
                break;
            }
            case "socket_send_gift": {
                enqueueGift((GiftModel) event.getData());
                break;
            }
            case "socket_connect_success": {
                // A repeated connect event returns early, so timers are not restarted and the
                // notice is not queued twice.
                if (socketConnected) {
                    return;
                }

                socketConnected = true;
                startSharePromptTimer();
                startFlushTimer();
                // showSystemNotify clears the queue first, so the system notice is the first item
                // shown after connecting.
                showSystemNotify();
                break;
            }
            case "socket_init_followers": {
                Current current = (Current) event.getData();
                // An isMuted value of 1 marks the user as muted; any other value clears the flag.
                muted = current.getIsMuted() == 1;
                break;
            }
            case "socket_send_emoticon":{
                enqueueMessage((IM) event.getData());
                break;
            }
            case "socket_rob_red_packet_info": {
                if (!socketConnected || muted) {
                    break;
                }
                enqueueRedPacket((RedPacketEntity)event.getData());
                break;
            }
        }
    }

    private void enqueueRedPacket(RedPacketEntity packet) {
        if (contextRef == null || contextRef.get() == null || !socketConnected) {
            return;
        }

        // Red-packet items are type 9, which buildMessageText formats like a user message.
        IM item = new IM();
        item.setType(9);
        item.setLoginid(packet.getLoginid());
        item.setLoginname(packet.getLoginname());
        item.setLevel(packet.getLevel());
        String content = null;
        // Packet type 1 uses the ticket string and type 2 the diamond string; both get the count
        // as text (num 5 becomes "5"). Other types leave the content null.
        if (packet.getType() == 1) {
            content = contextRef.get().getResources().getString(R.string.red_packet_get_ticket, packet.getNum() + "");
        } else if (packet.getType() == 2) {
            content = contextRef.get().getResources().getString(R.string.red_packet_get_diamond, packet.getNum() + "");
        }
        item.setContent(content);
        pendingMessages.offer(item);
    }

    private void showSystemNotify() {
        // Items queued before the connection are dropped, so the system notice starts the list.
        pendingMessages.clear();
        IM item = new IM();
        item.setType(1);
        item.setContent(SYS_NOTIFY);
        pendingMessages.offer(item);
    }

    private void enqueueBullet(Bullet bullet) {
        if (!socketConnected) {
            return;
        }

        IM item = new IM();
        item.setLevel(bullet.getLevel());
        item.setLoginid(bullet.getLoginid());
        item.setContent(bullet.getContent());
        item.setLoginid(bullet.getLoginid());
        item.setLoginname(bullet.getLoginname());

        pendingMessages.offer(item);
    }

    private void enqueueZan(Zan zan) {
        // A like already in zanList is dropped, so each liker is announced once until release()
        // clears the list.
        if (zanList.contains(zan) || !socketConnected) {
            return;
        }

        zanList.add(zan);

        IM item = new IM();
        item.setLoginid(zan.getLoginid());
        item.setLoginname(zan.getLoginname());
        item.setType(6);
        item.setLevel(zan.getLevel());

        pendingMessages.offer(item);
    }

    private void enqueueMessage(IM message) {
        if (!socketConnected) {
            return;
        }

        pendingMessages.offer(message);
    }

    private void enqueueMute(Mute mute) {
        // Mute items are queued without the socketConnected check that the other enqueue methods
        // make.
        IM item = new IM();
        item.setType(4);
        item.setContent(mute.getLoginname());
        pendingMessages.offer(item);

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // With no logged-in user, the notice is still queued, but the muted flag is left as it
        // was.
        if (userInfo == null) {
            return;
        }
        if (item.getLoginid().equals(userInfo.getLoginId())) {
            muted = true;
        }
    }

    private void enqueueGift(GiftModel gift) {
        if (!socketConnected) {
            return;
        }

        IM item = new IM();

        // The gift's display name is looked up by its code in GiftManager.
        String giftName = GiftManager.getInstance().getGiftResultByCode(gift.getGiftcode()).getName();

        // The text reads as the send_num_gift string with the count, then a space and the gift
        // name.
        String SENT_GIFT_ = contextRef.get().getResources().getString(R.string.send_num_gift, String.valueOf(gift.getNum()));
        item.setContent(SENT_GIFT_ + " " + giftName);
        item.setType(2);
        item.setLevel(gift.getLevel());
        item.setLoginid(gift.getLoginid());
        item.setLoginname(gift.getLoginname());

        pendingMessages.offer(item);
    }

    // Periodically queues a share prompt (type 8) unless the last listed message already is one.
    private void startSharePromptTimer() {
        cancelSharePromptTimer();

        // The interval is read from preferences in seconds. The first prompt comes after one full
        // interval.
        long interval = DLPreference.getInstance().getLong(DLPreference.PrefID.PREF_SHARE_TIME_INTERVAL);

        sharePromptTimer = Observable.interval(interval, interval, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Does nothing until the portrait list has an adapter with items, so no
                        // prompts are added before the first portrait drain or in landscape.
                        if (chatAdapter == null || chatAdapter.getCount() == 0 || contextRef.get() == null) {
                            return;
                        }

                        // Only the last listed item is checked, which stops two prompts appearing
                        // back to back in the list.
                        IM im = (IM) chatAdapter.getItem(chatAdapter.getCount() - 1);
                        if (im == null || im.getType() == 8) {
                            return;
                        }

                        IM item = new IM();
                        item.setType(8);
                        pendingMessages.offer(item);
                    }
                });
    }

    private void cancelSharePromptTimer() {
        if (sharePromptTimer != null && !sharePromptTimer.isDisposed()) {
            sharePromptTimer.dispose();
        }
    }

    /**
     * The parser returns an empty set, so the danmaku view starts blank and is filled only through
     * addDanmaku.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    /**
     * No-op proxy passed to setCacheStuffer in attach(); no per-item resources are kept.
     */
    private master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy danmakuEventListener = new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {

        @Override
        public void releaseResource(BaseDanmaku d) {

        }

        @Override
        public void prepareDrawing(BaseDanmaku d, boolean b) {

        }
    };

    @Override
    public boolean onDanmakuClick(IDanmakus danmakus) {
        // When several danmaku are under the touch, the last one in the set is used.
        BaseDanmaku item = danmakus.last();
        if (item == null) {
            return false;
        }

        // tag holds the IM stored by addDanmaku.
        IM message = (IM) item.tag;
        // Returning true consumes the click even when it is ignored, matching the gate in
        // onItemClick.
        if (!RoomComponentRegistry.isBroadcaster) {
            if (RoomComponentRegistry.isEnabled) {
                return true;
            }
        }

        if (message == null) {
            return true;
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_im_click", message));
        return true;
    }

    @Override
    public boolean onViewClick(IDanmakuView view) {
        // Returning false leaves clicks on empty danmaku space unconsumed.
        return false;
    }

    @Override
    public boolean onDanmakuLongClick(IDanmakus danmakus) {
        return false;
    }

    private void addDanmaku(IM message) {
        // Type 1 is the right-to-left scrolling danmaku limited to 2 lines in attach().
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        danmaku.tag = message;

        if (message.getType() == 1) {
            // System notices (IM type 1) get priority 1; other items keep the factory default.
            danmaku.priority = 1;
        }

        SpannableStringBuilder spanText = buildMessageText(message);
        // Types without text, such as share prompts, are skipped before reaching the view.
        if (spanText == null) {
            return;
        }

        danmaku.text = spanText;
        // Scheduling 500 ms after the view's current time makes the item enter half a second
        // later.
        danmaku.setTime(mChatDanmuView.getCurrentTime() + 500);
        // 15 sp is converted to pixels for the current display.
        danmaku.textSize = ScreenUtils.sp2px(contextRef.get(), 15);
        danmaku.textColor = Color.WHITE;

        mChatDanmuView.addDanmaku(danmaku);
    }

    // Types without a case (such as the share prompt) are not shown as danmaku.
    private SpannableStringBuilder buildMessageText(IM message) {
        switch (message.getType()) {
            case 0:
            case 2:
            case 5:
            case 9: {
                return buildUserText(message);
            }
            case 4: {
                return buildMuteText(message);
            }
            case 1: {
                return buildNoticeText(message);
            }
            case 3: {
                // Cases 3, 6 and 7 overwrite the IM's own content with fixed text, so the same
                // object shows that text anywhere it is used later.
                message.setContent(TextViewUtil.shareBroadcasterText);
                return buildUserText(message);
            }
            case 6: {
                message.setContent(TextViewUtil.zanBroadcasterText);
                return buildUserText(message);
            }
            case 7: {
                message.setContent(TextViewUtil.followBroadcasterText);
                return buildUserText(message);
            }
        }
        return null;
    }

    private SpannableStringBuilder buildMuteText(IM message) {
        // Reads as the system prefix, the muted user's name, a space, then the mute text, all in
        // white.
        String text = TextViewUtil.sysNotifyText + message.getLoginname() + " " + TextViewUtil.muteByBroadcasterText;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private SpannableStringBuilder buildNoticeText(IM message) {
        // The system prefix comes before the stored content, as with the SYS_NOTIFY item queued on
        // connect.
        String text = TextViewUtil.sysNotifyText + message.getContent();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private SpannableStringBuilder buildUserText(IM message) {
        // Example: name "Ann" and content "hi" give "Ann: hi". The name color covers 0 to 4
        // ("Ann:"), white covers 5 to 7 ("hi"), and the space at 4 gets no span.
        String text = message.getLoginname() + ": " + message.getContent();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(USER_NAME_COLOR), 0,
                message.getLoginname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), message.getLoginname().length() + 2,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onItemClick2(IM message) {
        translateDialog.setMessage(message);
        translateDialog.show();
    }

    @Override
    public void onItemLongClick(IM message) {
        // A long press posts the same event as onItemClick, but without the registry check.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_im_click", message));
    }

    @Override
    public String getViewName() {
        return "RoomChatComponent";
    }
}
