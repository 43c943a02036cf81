/*
 * Shows incoming barrage messages as danmaku rows over the room. A "socket_barrage_send"
 * SocketEvent becomes a DanmuEntity. It is moved to the main thread, appended to pendingDanmu and
 * passed to the current strategy, which shows queued messages in up to two DanmuItemView rows. A
 * "barrage_complete" ChatEvent makes the strategy try again, so the queue drains as rows free up.
 * Each orientation change removes the old container and builds a new strategy, which inflates its
 * own container: stacked rows in portrait, side-by-side rows in landscape.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.Bullet;
import com.quaronia.tutulive.entity.DanmuEntity;
import com.quaronia.tutulive.event.ChatEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.ViewUtils;

import io.reactivex.Observable;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomDanmuComponent extends BaseRoomOverlay {

    /**
     * FIFO queue shared by both strategies, which poll from its head.
     */
    private LinkedList<DanmuEntity> pendingDanmu = new LinkedList<>();

    /**
     * Replaced on every orientation change, and null until the first layout call.
     */
    private DanmuStrategy strategy;
    private LinearLayout.LayoutParams barrageParams; //弹幕条的参数

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive) {
        super.attach(context, parentLayout, orientation, immersive);
        EventBus.getDefault().register(this);
        // The width -2 is WRAP_CONTENT, so each row is as wide as its content, with the fixed
        // barrage height.
        int hg = ViewUtils.getDimenPixelSize(context, R.dimen.room_barrage_size);
        barrageParams = new LinearLayout.LayoutParams(-2, hg);
        // barrageParams is set before this call because both strategy constructors add their rows
        // with it.
        setOrientation2(orientation);
    }

    public void release() {
        // Empties the queue and hides rows, but leaves the container views in place.
        clearDanmu();
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        release();
    }

    private void clearDanmu() {
        if (pendingDanmu != null) {
            pendingDanmu.clear();
        }
        if (strategy != null) {
            strategy.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBarrageMessage(ChatEvent chatEvent) {
        // Runs on the main thread, the same thread enqueueDanmu uses, so queue access stays on one
        // thread.
        if (chatEvent.getName().equals("barrage_complete")) {
            Logger.debug("RoomDanmuComponent", "barrage complete");
            if (strategy != null) {
                strategy.startNext();
            }
        }
    }


    @Subscribe
    public void handleSocketEvent(SocketEvent socketEvent) {
        // Events arriving after the context has gone are ignored.
        if (contextRef.get() == null || socketEvent == null) {
            return;
        }
        String eventName = socketEvent.getName();
        switch (eventName) {
            case "socket_barrage_send":
                Logger.debug("RoomDanmuComponent", "SOCKET_BARRAGE_SEND");
                // The data must be a Bullet; any other type throws ClassCastException.
                Bullet message = (Bullet) socketEvent.getData();
                sendDanmu(message);
                break;
            default:
                break;
        }
    }

    private void sendDanmu(Bullet message) {
        Logger.debug("RoomDanmuComponent", "add danmu");
        DanmuEntity entity = new DanmuEntity();
        // This path only handles messages from the socket, so each entity is marked not local.
        entity.setLocal(false);
        entity.setMessage(message.getContent());
        entity.setLoginId(message.getLoginid());
        entity.setLoginName(message.getLoginname());
        entity.setAvatar(message.getAvatar());

        // The subscriber above runs on the posting thread, so queueing is moved to the Android
        // main thread; errors are only logged.
        Observable.just(entity).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(item -> {
            enqueueDanmu(item);
        }, e -> {
            Logger.error("RoomDanmuComponent", e.getMessage());
        });

    }

    private void enqueueDanmu(DanmuEntity entity) {
        pendingDanmu.offer(entity);
        // Tries to show the new message at once if a row is free.
        if (strategy != null) {
            strategy.startNext();
        }
    }

    /**
     * Every message is shown at the fixed speed 1.0.
     */
    private float getSpeed() {
        float speed = 1.0f;
        return speed;
    }


    protected void applyPortraitLayout() {

        if (contextRef.get() == null || parentLayout == null) {
            return;
        }
        // The old container is removed first; otherwise the new strategy's inflate would add a
        // second container beside it.
        if (rootView != null) {
            parentLayout.removeView(rootView);
        }
        strategy = new DanmuPortrait();
    }

    protected void applyLandscapeLayout() {
        if (contextRef.get() == null || parentLayout == null) {
            return;
        }
        if (rootView != null) {
            parentLayout.removeView(rootView);
        }
        strategy = new DanmuLandscape();
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * startNext moves queued messages into free rows; clear hides rows.
     */
    interface DanmuStrategy {
        void startNext();

        void clear();
    }

    /**
     * Landscape: two rows side by side at the bottom. Each startNext call shows at most one
     * message, in the first free row, with offset zero.
     */
    class DanmuLandscape implements DanmuStrategy {
        @BindDimen(R.dimen.room_danmu_view_bottom_land)
        int BOTTOM;

        private DanmuItemView firstBallistic;
        private DanmuItemView secondBallistic;
        private ConstraintLayout firstRow;
        private ConstraintLayout secondRow;

        DanmuLandscape() {
            LayoutInflater inflater = LayoutInflater.from(contextRef.get());
            View rootView = inflater.inflate(R.layout.view_dammu_container, parentLayout, true);
            // Binding fills BOTTOM through the generated binding class; it must run before BOTTOM
            // is read below.
            ButterKnife.bind(this, rootView);

            // Since inflate returned parentLayout, the new container is found by id and becomes
            // the component's rootView.
            RoomDanmuComponent.this.rootView = (ViewGroup) rootView.findViewById(R.id.room_danmu_root);
            ((LinearLayout) RoomDanmuComponent.this.rootView).setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams rootDanmuLp = (RelativeLayout.LayoutParams) RoomDanmuComponent.this.rootView.getLayoutParams();
            rootDanmuLp.bottomMargin = BOTTOM;
            rootDanmuLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            firstRow = new ConstraintLayout(contextRef.get());
            // Rows stay invisible until their first message.
            firstRow.setVisibility(View.INVISIBLE);
            // The same params object is set to a quarter of the screen width here and then to 0
            // below, before any layout, so the container ends with no right margin.
            rootDanmuLp.rightMargin = ScreenUtils.getScreenWidth(contextRef.get()) / 4;
            RoomDanmuComponent.this.rootView.addView(firstRow, barrageParams);
            firstBallistic = new DanmuItemView(firstRow);

            secondRow = new ConstraintLayout(contextRef.get());
            secondRow.setVisibility(View.INVISIBLE);
            rootDanmuLp.rightMargin = 0;
            RoomDanmuComponent.this.rootView.addView(secondRow, barrageParams);
            secondBallistic = new DanmuItemView(secondRow);
        }

        public void startNext() {
            Logger.debug("RoomDanmuComponent", "start size:" + pendingDanmu.size());
            // Nothing to do with an empty queue.
            if (pendingDanmu.size() <= 0) {
                return;
            }
            int space = findFreeRow();

            Logger.debug("RoomDanmuComponent", "space:" + space);
            // Zero means both rows are busy, so the message waits for the next startNext call.
            if (space == 0) {
                return;
            }
            if (space == 1) {
                firstRow.setVisibility(View.VISIBLE);
                firstBallistic.setOffset(0);
                // Example: with three queued and both rows free, the first row takes message 1;
                // message 2 waits for the next call.
                firstBallistic.show(pendingDanmu.pollFirst(), getSpeed());
            } else if (space == 2) {
                secondRow.setVisibility(View.VISIBLE);
                secondBallistic.setOffset(0);
                secondBallistic.show(pendingDanmu.pollFirst(), getSpeed());
            }
        }

        /**
         * if space exists, 1 return firstBallistic space, 2 return secondBallistic space
         * else return zero
         *
         * @return space ID
         */
        private int findFreeRow() {
            // The first row is preferred, and the queue check is repeated here, so 0 also covers
            // an empty queue.
            if (!firstBallistic.isShowing() && pendingDanmu.size() > 0) {
                return 1;
            }
            if (!secondBallistic.isShowing() && pendingDanmu.size() > 0) {
                return 2;
            }
            return 0;
        }

        @Override
        public void clear() {
            // Only the first row is hidden here; the queue itself is emptied by clearDanmu in the
            // component.
            if (firstBallistic != null) {
                firstBallistic.hide();
            }
        }
    }

    /**
     * Portrait: two rows stacked vertically. One startNext call can fill both rows, and the second
     * row is offset by 40 dp.
     */
    class DanmuPortrait implements DanmuStrategy {
        @BindDimen(R.dimen.room_danmu_view_bottom)
        int BOTTOM;

        private DanmuItemView firstBallistic;
        private DanmuItemView secondBallistic;
        private ConstraintLayout firstRow;
        private ConstraintLayout secondRow;

        DanmuPortrait() {
            LayoutInflater inflater = LayoutInflater.from(contextRef.get());
            View rootView = inflater.inflate(R.layout.view_dammu_container, parentLayout, true);
            ButterKnife.bind(this, rootView);

            RoomDanmuComponent.this.rootView = (ViewGroup) rootView.findViewById(R.id.room_danmu_root);
            ((LinearLayout) RoomDanmuComponent.this.rootView).setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams rootDanmuLp = (RelativeLayout.LayoutParams) RoomDanmuComponent.this.rootView.getLayoutParams();
            rootDanmuLp.bottomMargin = BOTTOM;
            rootDanmuLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            firstRow = new ConstraintLayout(contextRef.get());
            secondRow = new ConstraintLayout(contextRef.get());

            // Rows are added in this order, so the first row sits above the second in the vertical
            // container.
            RoomDanmuComponent.this.rootView.addView(firstRow, barrageParams);
            RoomDanmuComponent.this.rootView.addView(secondRow, barrageParams);

            firstBallistic = new DanmuItemView(firstRow);
            secondBallistic = new DanmuItemView(secondRow);
            firstRow.setVisibility(View.INVISIBLE);
            secondRow.setVisibility(View.INVISIBLE);
        }

        public void startNext() {
            // Example: with three queued and both rows free, the first row takes message 1, the
            // second takes message 2, and message 3 waits.
            if (hasPendingSpace()) {
                dispatchPending();
            }
        }

        private void dispatchPending() {
            if (pendingDanmu.size() > 0) {
                startFirstBallistic();
                startSecondBallistic();
            }
        }


        public void clear() {
            if (firstBallistic != null) {
                firstBallistic.hide();
            }
            if (secondBallistic != null) {
                secondBallistic.hide();
            }
            if (pendingDanmu != null) {
                // Unlike the landscape strategy, this also empties the shared queue.
                pendingDanmu.clear();
            }
        }

        void startFirstBallistic() {
            Logger.debug("RoomDanmuComponent", String.format("startFirstBallistic, size:%d", pendingDanmu.size()));
            if (!firstBallistic.isShowing() && pendingDanmu.size() > 0) {
                firstRow.setVisibility(View.VISIBLE);
                firstBallistic.setOffset(0);
                firstBallistic.show(pendingDanmu.pollFirst(), getSpeed());
            }
        }

        void startSecondBallistic() {
            Logger.debug("RoomDanmuComponent", String.format("startSecondBallistic, size:%d", pendingDanmu.size()));
            if (!secondBallistic.isShowing() && pendingDanmu.size() > 0) {
                secondRow.setVisibility(View.VISIBLE);
                // The 40 dp offset is converted to pixels for this screen; the first row uses 0.
                secondBallistic.setOffset(ScreenUtils.dp2px(contextRef.get(), 40));
                secondBallistic.show(pendingDanmu.pollFirst(), getSpeed());
            }
        }

        /**
         * Uses the same test as the two start methods, so dispatchPending is reached only when at
         * least one row will take a message.
         */
        boolean hasPendingSpace() {
            return (!firstBallistic.isShowing() && pendingDanmu.size() > 0)
                    || (!secondBallistic.isShowing() && pendingDanmu.size() > 0);
        }
    }

}
