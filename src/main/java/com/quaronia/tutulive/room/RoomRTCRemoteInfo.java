/*
 * Shows a small portrait overlay with text about the remote side of an RTC session, driven by
 * RoomEvents from the EventBus. attach registers the overlay, inflates its layout into
 * parentLayout and binds mRemoteInfo, and detach unregisters it. A show event reveals the overlay
 * after a three-second delay and records this in remoteInfoShown. That flag lets a later toolbar
 * event bring the overlay back after an input event has hidden it. In landscape, or on release,
 * the overlay is simply hidden.
 */
package com.quaronia.tutulive.room;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.StreamUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomRTCRemoteInfo extends BaseRoomOverlay {
    @BindView(R.id.remote_info)
    TextView mRemoteInfo;
    /**
     * True from the delayed show until a hide event arrives; input events hide the view but leave
     * this flag set.
     */
    private boolean remoteInfoShown = false;
    @Override
    public void attach(Context context, RelativeLayout renderPanel,
                       RoomOrientation roomOrientation, boolean immersive) {
        super.attach(context, renderPanel, roomOrientation, immersive);
        // EventBus keeps a reference to the registered overlay until detach unregisters it.
        EventBus.getDefault().register(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate adds the layout to parentLayout and returns
        // parentLayout itself, so remote_root is then looked up inside it.
        View root = inflater.inflate(R.layout.view_rtc_remote_info, parentLayout,
                true);
        ButterKnife.bind(this, root);
        rootView = (ViewGroup) root.findViewById(R.id.remote_root);
        setOrientation2(orientation);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void applyPortraitLayout() {
        if (contextRef == null || contextRef.get() ==null) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(contextRef.get());
        // The cast requires contextRef to hold an Activity; any other Context makes it throw
        // ClassCastException.
        Window window = ((Activity) contextRef.get()).getWindow();

        int encodeWidth = StreamUtil.getEncodeSize(
                AppConfigManager.getInstance().getLiveQuality()
                        .getHighQuality()).getWidth();
        // Worked example for the sizing below: a 1080-pixel-wide screen gives an overlay 360 wide
        // and 480 tall (3:4). With an encode width of 720 and 1860 pixels of height below the
        // status bar, bottom is 144 and the margin is 144 * 1860 / 720 = 372, about a fifth of the
        // visible height.
        int bottom = encodeWidth / 5;

        int viewHeight = ScreenUtils.getScreenHeight(contextRef.get()) - ViewUtils
                .getStatusBarHeight(window);
        int width = screenWidth / 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView
                .getLayoutParams();
        params.width = width;
        params.height = (int) (width * 4.f / 3.f);
        // The margin scales the encode-space offset to the screen height; the integer division
        // that produced bottom truncates before this scaling.
        params.bottomMargin = (int) (
                ((float) (bottom)) * ((float) (viewHeight)) / (float) encodeWidth);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void release() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    protected void applyLandscapeLayout() {
        rootView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(final RoomEvent event) {
        // Events are ignored once the context is gone or before the root view exists.
        if (contextRef.get() == null || rootView == null) {
            return;
        }
        switch (event.getName()) {
            case "room_rtc_show_remote_video_info":
                if (rootView == null) {
                    return;
                }
                // The delay runs on the main thread. event is final so the callback can read its
                // data, which must be a String or the cast fails.
                Observable.timer(3000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long l) throws Exception {
                                remoteInfoShown = true;
                                rootView.setVisibility(View.VISIBLE);
                                TextViewUtil.setTextOrEmpty(mRemoteInfo, (String) event.getData());
                            }
                        }, new Consumer<Throwable>() {
                            // Errors from the timer are ignored.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            // Clearing the flag stops a later toolbar event from showing the overlay again.
            case "room_rtc_hide_remote_video_info":
                if (rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
                remoteInfoShown = false;
                break;
            // Restores the overlay only if it was shown and no hide event has come since.
            case "room_show_toolbar":
                if (remoteInfoShown && rootView!=null) {
                    rootView.setVisibility(View.VISIBLE);
                }
                break;
            // Hides the view but keeps remoteInfoShown, so the next room_show_toolbar event can
            // restore it.
            case "room_show_input":
                if (rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
