/*
 * Shows a signed host, in immersive portrait mode, the local clock time streaming started and a
 * minutes count taken from socket heartbeat responses. attach inflates the layout into the
 * container, binds its views with ButterKnife, hides the root and registers on EventBus; detach
 * unregisters. Room events on the main thread update the signed flag, record the start time, or
 * publish the view's screen position to TextViewUtil.screenSize. Portrait layout shows the root
 * only when immersive, signed and a start time is recorded; landscape layout hides it.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.HeartBeatEntity;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * host room 中的录制时间线
 */

public class HostRecordTimeComponent extends BaseRoomOverlay {


    /**
     * Pixel size of default_10_dp, filled by the binding class and used as the gap below the close
     * control.
     */
    @BindDimen(R.dimen.default_10_dp)
    int TOP_MARGIN;

    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.valid_minutes)
    TextView mValidMinutes;
    @BindView(R.id.room_host_record_time)
    LinearLayout mTimeRoot;

    /**
     * Zero until showStartTime records it, which keeps applyPortraitLayout from showing the view
     * before streaming starts.
     */
    private long startTimeMillis;

    private final int anchorId = R.id.room_close;

    /**
     * Set from the user's is_signed flag; while false, neither the start time nor the minutes are
     * recorded.
     */
    private boolean signed = false;

    @Override
    public void release() {

    }

    @Override
    public void attach(Context context, RelativeLayout container, RoomOrientation orientation, boolean immersive) {
        super.attach(context, container, orientation, immersive);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        RelativeLayout parent = container;
        // With attachToRoot true, inflate returns the container itself, so ButterKnife and
        // findViewById search inside the container.
        View view = LayoutInflater.from(context).inflate(R.layout.record_live_time_layout, parent, true);
        ButterKnife.bind(this, view);

        rootView = (ViewGroup) view.findViewById(R.id.host_record_time_root);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void detach() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }


    @Override
    protected void applyLandscapeLayout() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    protected void applyPortraitLayout() {
        // Skips layout before attach has set rootView or once the context is gone.
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, anchorId);
        params.topMargin = TOP_MARGIN;

        // All three conditions are required, so a portrait layout before streaming starts keeps
        // the view hidden.
        if (immersive && startTimeMillis > 0 && signed) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }

        TextViewUtil.applyShadow(mStartTime);
        TextViewUtil.applyShadow(mValidMinutes);
    }

    /**
     * 处理room事件
     *
     * @param roomEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handelRoomEvent(RoomEvent roomEvent) {
        // MAIN thread mode delivers on the UI thread, so these handlers touch views directly;
        // unmatched names are ignored.
        if (roomEvent != null && !TextUtils.isEmpty(roomEvent.getName())) {
            String eventName = roomEvent.getName();
            switch (eventName) {
                case "room_update_user":
                    onUserUpdated((UserResult) roomEvent.getData());
                    break;
                case "room_show_rec_control_bar":
                    updateTimeLocation();
                    break;
                case "room_start_streaming":
                    showStartTime();
                    break;
            }
        }
    }

    private void onUserUpdated(UserResult userResult) {
        // An is_signed of 1 sets the flag and any other value clears it; setOrientation2 is then
        // called with the stored orientation.
        signed = userResult.getIs_signed() == 1;
        setOrientation2(orientation);
    }

    private void updateTimeLocation() {
        // Only a visible view is measured; otherwise screenSize keeps its previous value. Example:
        // a view at (600, 80) with height 50 stores (600, 140), 10 px below its bottom edge.
        if (this.rootView.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            this.rootView.getLocationOnScreen(location);
            TextViewUtil.screenSize = new Point(location[0], location[1] + this.rootView.getHeight() + 10);
        }
    }

    @Subscribe
    public void handleSocketEvent(SocketEvent socketEvent) {
        if (contextRef.get() == null || socketEvent == null) {
            return;
        }
        switch (socketEvent.getName()) {
            case "socket_heartbeat_resp":
                onHeartbeat((HeartBeatEntity) socketEvent.getData());
                break;
        }
    }

    private void showStartTime() {
        // When not immersive or not signed nothing is recorded, so a view never started stays
        // hidden in portrait.
        if (immersive && signed) {
            rootView.setVisibility(View.VISIBLE);
            startTimeMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTimeMillis);
            // HH:mm gives 24-hour time such as 14:05 in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            TextViewUtil.setTextOrEmpty(mStartTime, dateFormat.format(calendar.getTime()));
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        return false;
    }

    private void onHeartbeat(HeartBeatEntity entity) {
        if (immersive && signed) {
            final long interval = entity.getInterval_val();
            // A zero-delay timer on AndroidSchedulers.mainThread moves the text update onto the UI
            // thread; errors are logged under the view name.
            Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // Integer division: an interval of 125 shows "2", and anything below
                            // 60 shows "0".
                            TextViewUtil.setTextOrEmpty(mValidMinutes, String.valueOf(interval / 60));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error(getViewName(), throwable.getMessage());
                        }
                    });
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public String getViewName() {
        return "HostRecordTimeComponent";
    }
}
