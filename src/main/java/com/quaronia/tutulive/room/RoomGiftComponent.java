/*
 * Queues incoming gift messages for a live room and shows them in two normal gift slots plus one
 * special gift view. Socket send-gift events are moved onto the main thread, enqueueGift sorts
 * each gift into a priority queue (gift type 1) or the normal queue and keeps a running count per
 * sender and gift code, and dispatchGifts hands queued gifts to whichever views are free. Each
 * gift_show_complete event triggers another dispatch, and that is how the queues advance. release
 * empties the queues and views but stays subscribed, while detach also unsubscribes and drops the
 * views.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.event.GiftShowEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.ListUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomGiftComponent extends BaseRoomOverlay {
    /**
     * These three are filled in pixels by the binding during ButterKnife.bind in attach: the two
     * bottom margins go on rootView per orientation, and GIFT_HEIGHT sets each normal slot's
     * height.
     */
    @BindDimen(R.dimen.room_normal_gift_bottom)
    int PORTRAIT_BOTTOM;
    @BindDimen(R.dimen.room_normal_gift_bottom_land)
    int LAND_BOTTOM;
    @BindDimen(R.dimen.gift_resource)
    int GIFT_HEIGHT;

    /**
     * Normal gifts waiting for a slot, in display order; continuous gifts with the same sender and
     * gift code are kept next to each other.
     */
    private LinkedList<GiftModel> pendingGifts = new LinkedList<>();
    /**
     * Sender login id, then gift code, mapped to the running count; only release and detach clear
     * it, so a combo keeps counting across separate sends.
     */
    private HashMap<String, HashMap<String, Integer>> giftCountsByUser = new HashMap<>();
    private RoomGiftView firstGiftView;
    private RoomGiftView secondGiftView;
    private SpecialGiftView specialGiftView;
    /**
     * Type-1 gifts, started one per dispatch in specialGiftView in arrival order; they are never
     * counted.
     */
    private LinkedList<GiftModel> priorityGifts = new LinkedList<>();

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isImmersive) {
        super.attach(context, parentLayout, orientation, isImmersive);
        EventBus.getDefault().register(this);
        View root = LayoutInflater.from(context).inflate(R.layout.view_room_gift_component,
                this.parentLayout, true);
        // Binding must come before initRoomGiftViews, which reads GIFT_HEIGHT, and rootView must
        // be found before the slots are added to it.
        ButterKnife.bind(this, root);
        rootView = (ViewGroup) root.findViewById(R.id.room_gift_root);

        initRoomGiftViews();
        initSpecialGiftView();
        // specialGiftView already exists here, and both layout methods call into it.
        setOrientation2(orientation);
    }

    private void initSpecialGiftView() {
        specialGiftView = new SpecialGiftView();
        specialGiftView.attach(contextRef.get(), parentLayout, orientation, immersive);
    }

    @Override
    protected void applyPortraitLayout() {
        // Skips when the context is gone or attach has not set rootView yet.
        if (contextRef.get() == null || rootView == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        // Changes the margin on the existing params object in place.
        params.bottomMargin = PORTRAIT_BOTTOM;
        specialGiftView.applyPortraitLayout();
    }

    @Override
    protected void applyLandscapeLayout() {
        if (contextRef.get() == null || rootView == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.bottomMargin = LAND_BOTTOM;
        specialGiftView.applyLandscapeLayout();
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    private void initRoomGiftViews() {
        firstGiftView = new RoomGiftView(contextRef.get());
        secondGiftView = new RoomGiftView(contextRef.get());

        rootView.addView(firstGiftView);
        rootView.addView(secondGiftView);

        // addView has already given each slot default layout params, so getLayoutParams is not
        // null here.
        firstGiftView.getLayoutParams().height = GIFT_HEIGHT;
        secondGiftView.getLayoutParams().height = GIFT_HEIGHT;
    }

    @Override
    public void release() {
        if (firstGiftView != null) {
            firstGiftView.clear();
        }
        if (secondGiftView != null) {
            secondGiftView.clear();
        }
        if (specialGiftView != null) {
            specialGiftView.release();
        }
        pendingGifts.clear();
        priorityGifts.clear();
        giftCountsByUser.clear();
    }


    @Override
    public void detach() {
        // Unregistering first stops gift and show-complete events from reaching views that are
        // about to be nulled.
        EventBus.getDefault().unregister(this);
        if (firstGiftView != null) {
            firstGiftView.release();
            firstGiftView = null;
        }
        if (secondGiftView != null) {
            secondGiftView.release();
            secondGiftView = null;
        }
        if (specialGiftView != null) {
            specialGiftView.detach();
            specialGiftView = null;
        }
        pendingGifts.clear();
        priorityGifts.clear();
        giftCountsByUser.clear();
    }

    private void enqueueGift(GiftModel model) {
        // Unknown gift codes are dropped. The count update below runs before dispatchGifts, so the
        // queued model already carries its running total when a slot shows it.
        GiftResult giftResult = GiftManager.getInstance().getGiftResultByCode(model.getGiftcode());
        if (giftResult == null) {
            return;
        }
        if (giftResult.getType() == 1) {
            priorityGifts.add(model);
        } else {
            // A one-off gift, or any gift when the queue is empty, goes to the tail.
            if (model.getContinuous() == 0 || ListUtils.sizeOf(pendingGifts) == 0) {
                pendingGifts.add(model);
            } else {
                boolean added = false;
                // Scans from the tail for the latest queued gift with the same sender and code and
                // inserts right after it, e.g. [A:x, B:y] plus a continuous A:x gives [A:x, A:x,
                // B:y].
                for (int i = pendingGifts.size() - 1; i >= 0; i--) {
                    GiftModel tmp = pendingGifts.get(i);
                    if (model.getLoginid().equals(tmp.getLoginid()) && model.getGiftcode().equals(tmp.getGiftcode())) {
                        pendingGifts.add(i + 1, model);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    pendingGifts.add(model);
                }
            }
            // 保存该用户的当前礼物数量
            if (!giftCountsByUser.containsKey(model.getLoginid())) {
                giftCountsByUser.put(model.getLoginid(), new HashMap<>());
            }
            HashMap<String, Integer> map = giftCountsByUser.get(model.getLoginid());
            // A one-off gift resets the stored count to its own number, with 0 read as 1.
            if (model.getContinuous() == 0) {
                if (model.getNum() == 0) {
                    model.setNum(1);
                    map.put(model.getGiftcode(), 1);
                } else {
                    map.put(model.getGiftcode(), model.getNum());
                }
            } else {
                // The first continuous gift for this code starts the count at its number, again
                // with 0 read as 1.
                if (!map.containsKey(model.getGiftcode())) {
                    if (model.getNum() == 0) {
                        model.setNum(1);
                    } else {
                        model.setNum(model.getNum());
                    }
                    map.put(model.getGiftcode(), model.getNum());
                } else {
                    // Later continuous gifts add to the stored total: three continuous sends with
                    // num 0 get 1, 2 and 3; after a one-off of 5, a continuous send of 2 becomes
                    // 7.
                    int num = map.get(model.getGiftcode());
                    if (model.getNum() == 0) {
                        model.setNum(num + 1);
                    } else {
                        model.setNum(num + model.getNum());
                    }
                    map.put(model.getGiftcode(), model.getNum());
                }
            }
        }
        dispatchGifts();
    }

    /**
     * Runs after every enqueue and every gift_show_complete event, filling only the views that are
     * free.
     */
    private void dispatchGifts() {
        // 派发优先级礼物
        if (specialGiftView != null && !specialGiftView.isShowing()) {
            // At most one priority gift starts per call; it is polled before its result is looked
            // up, so a code that no longer resolves is dropped.
            GiftModel priorityGift = priorityGifts.pollFirst();
            if (priorityGift != null) {
                GiftResult giftResult = GiftManager.getInstance().getGiftResultByCode(priorityGift.getGiftcode());
                if (giftResult != null) {
                    specialGiftView.showGift(giftResult, priorityGift.getLoginname());
                }
            }
        }

        // 派发普通礼物
        GiftModel model = pendingGifts.peekFirst();
        if (model != null) {
            Logger.debug("RoomGiftComponent", String.format("model, continues:%d, name:%s", model.getContinuous(), model.getLoginname()));
        }
        // Continuous gifts at the head that already match a slot go straight to it first, which
        // can empty the queue, hence the size check below.
        drainGiftQueue(model);
        if (model != null && pendingGifts.size() != 0) {
            // While slot 2 shows a gift, slot 1 takes the earliest queued gift from a different
            // sender, so both slots do not start on one sender; if none qualifies, slot 1 stays
            // empty.
            if (!firstGiftView.isShowing()) {
                GiftModel tmpModel = secondGiftView.getCurrentGift();
                if (tmpModel != null) {
                    for (int i = 0; i < pendingGifts.size(); i++) {
                        if (!pendingGifts.get(i).getLoginid().equals(tmpModel.getLoginid())) {
                            GiftModel giftModel = pendingGifts.remove(i);
                            firstGiftView.showGift(giftModel);
                            // After removal, index i points at the following gift, or at the new
                            // last one if i was the tail: with [A(user1), B(user2)] and slot 2 on
                            // user1, i is 1, B is shown, size becomes 1, so position 0 passes A
                            // on; an emptied queue gives -1 and is skipped.
                            int position = i == pendingGifts.size() ? (pendingGifts.size() - 1) : (i);
                            if (position >= 0) {
                                GiftModel nextGift = pendingGifts.get(position);
                                drainGiftQueue(nextGift);
                            }
                            break;
                        }
                    }
                } else {
                    // When slot 2 reports no current gift, slot 1 simply takes the head.
                    GiftModel giftModel = pendingGifts.pollFirst();
                    if (giftModel != null) {
                        firstGiftView.showGift(giftModel);
                        GiftModel nextGift = pendingGifts.peekFirst();
                        drainGiftQueue(nextGift);
                    }
                }
            }

            // Same rule with the slots swapped, checked after slot 1 may just have been filled.
            if (!secondGiftView.isShowing()) {
                GiftModel tmpModel = firstGiftView.getCurrentGift();
                if (tmpModel != null) {
                    for (int i = 0; i < pendingGifts.size(); i++) {
                        if (!pendingGifts.get(i).getLoginid().equals(tmpModel.getLoginid())) {
                            GiftModel giftModel = pendingGifts.remove(i);
                            secondGiftView.showGift(giftModel);
                            int position = i == pendingGifts.size() ? (pendingGifts.size() - 1) : (i);
                            if (position >= 0) {
                                GiftModel nextGift = pendingGifts.get(position);
                                drainGiftQueue(nextGift);
                            }
                            break;
                        }
                    }
                } else {
                    GiftModel giftModel = pendingGifts.pollFirst();
                    if (giftModel != null) {
                        secondGiftView.showGift(giftModel);
                        GiftModel nextGift = pendingGifts.peekFirst();
                        drainGiftQueue(nextGift);
                    }
                }
            }
        }
    }

    /**
     * 把队列里的连击礼物优先排完，使之尽快派发下一个礼物
     *
     * @param model 待检查的礼物模型
     */
    private void drainGiftQueue(GiftModel model) {
        // The first check uses the given model, but each pass shows the current head of
        // pendingGifts in the chosen slot and then checks the new head; it stops at the first head
        // that maps to 0, or when the queue is empty and peekFirst gives null.
        int index = getGiftSlot(model);
        Logger.debug("RoomGiftComponent", "index:" + index);
        while (index != 0 && model != null) {
            showGiftInSlot(index, pendingGifts.pollFirst());
            model = pendingGifts.peekFirst();
            index = getGiftSlot(model);
        }

    }

    private int getGiftSlot(GiftModel model) {
        // Null gives 0, which ends the drainGiftQueue loop.
        if (model == null) {
            return 0;
        }
        // A gift goes to a slot only when it is continuous and that slot's isCoverCached accepts
        // it; slot 1 is checked first, so a gift both slots accept gets 1.
        if (firstGiftView.isCoverCached(model) && model.getContinuous() == 1) {
            return 1;
        } else if (secondGiftView.isCoverCached(model) && model.getContinuous() == 1) {
            return 2;
        }
        return 0;
    }

    private void showGiftInSlot(int slot, GiftModel model) {
        // Any slot other than 1 or 2 is ignored.
        if (slot == 1) {
            firstGiftView.showGift(model);
        } else if (slot == 2) {
            secondGiftView.showGift(model);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGiftEvent(GiftShowEvent event) {
        // A finished gift is what pulls the next queued gifts into the free views.
        if (event.getName().equals("gift_show_complete")) {
            dispatchGifts();
        }
    }

    @Subscribe
    public void handleSocketEvent(SocketEvent event) {
        // No thread mode is given, so this runs on whatever thread posts the event.
        if (contextRef.get() == null) {
            return;
        }
        String name = event.getName();
        switch (name) {
            case "socket_send_gift": {
                GiftModel model = (GiftModel) event.getData();
                postGiftWithDelay(model);
                break;
            }
        }
    }

    private void postGiftWithDelay(final GiftModel model) {
        // A 0 ms timer on the Android main thread moves enqueueGift, and with it every queue
        // change and view call, onto the main thread; errors are only logged.
        Observable.timer(0L, TimeUnit.MILLISECONDS,
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(delay -> enqueueGift(model),
                        throwable -> Logger.error("RoomGiftComponent", throwable.getMessage()));

    }


    @Subscribe
    public void handleRoomEvent(RoomEvent event) {
        if (contextRef.get() == null) {
            return;
        }
        if (event == null) return;
        String eventName = event.getName();
        switch (eventName) {
            // After a swipe close both slots re-measure and redraw; all other room events are
            // ignored.
            case "room_swipe_close":
                if (firstGiftView != null) {
                    firstGiftView.requestLayout();
                    firstGiftView.postInvalidate();
                }
                if (secondGiftView != null) {
                    secondGiftView.requestLayout();
                    secondGiftView.postInvalidate();
                }
                break;
            default:
                break;

        }
    }

}
