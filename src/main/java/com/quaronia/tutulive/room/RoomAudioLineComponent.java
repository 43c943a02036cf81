/*
 * Adds a push-audio control to a room overlay and streams the user's microphone audio once the
 * server allows it. An audience-enter socket event triggers an authority check, and only a
 * qualifying user gets the control inflated and bound. A tap requests a live session to get a push
 * URL and posts the matching pull URL as a room event. A later socket audio response of 200 builds
 * and prepares the streaming manager, and its READY callback starts streaming and sets pushing.
 * Tapping again, or release, stops and destroys the manager, and room pause and resume events are
 * forwarded to it while it exists.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.TVAuthority;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppInfo;
import com.quaronia.tutulive.util.StreamUtil;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.TimeUnit;

/**
 * Subscribes to EventBus between attach and detach; streamingManager is non-null only from a 200
 * audio response until stopPushing, and pushing becomes true only when the READY state starts
 * streaming.
 */
public class RoomAudioLineComponent extends BaseRoomOverlay implements StreamingStateChangedListener {
    private MediaStreamingManager streamingManager;
    private StreamingProfile pushProfile;
    /**
     * Set from the createLive result before the push request is posted, and read when the 200
     * response builds the streaming profile, so the two events must arrive in that order.
     */
    private String pushStreamUrl;
    /**
     * True from the READY callback until stopPushing; pushAudio reads it to choose between
     * stopping and starting.
     */
    private boolean pushing;
    private boolean audienceEntered;

    @BindView(R.id.push_audio_switch)
    ImageView mPushAudioSwitch;
    @BindView(R.id.audio_push)
    ImageView mAudioPushed;

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive2) {

        super.attach(context, parentLayout, orientation, immersive2);
        // Registering here makes the socket and room handlers below live; detach undoes it, while
        // streaming is torn down separately in release.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on each audience-enter event; with no logged-in user or in immersive mode it makes no
     * request, so no push control appears.
     */
    private void checkAudioAuthority() {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || immersive) {
            return;
        }
        OtherApiClient.getInstance().getTvAuthority(userInfo.getAccessToken(), new NetSubscriber<TVAuthority>() {
            @Override
            public void handleResult(TVAuthority result) {
                // Results that arrive after contextRef yields null are dropped without touching
                // any views.
                if (contextRef.get() == null) {
                    return;
                }
                // Only authority level 2 gets the push-audio control
                if (result == null || result.getAuthority() != 2) {
                    return;
                }
                // Removes a control inflated earlier, so repeated audience-enter events replace
                // the view instead of stacking copies in the parent.
                if (rootView != null) {
                    parentLayout.removeView(rootView);
                }
                // With attachToRoot true, inflate returns parentLayout itself, so the new root has
                // to be looked up by its id before binding.
                View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.view_push_audio, parentLayout, true);
                rootView = (ViewGroup) view.findViewById(R.id.push_audio_root);
                // Binding fills mPushAudioSwitch and mAudioPushed and wires the click to
                // pushAudio; until it runs both fields stay null, which is why the reset code
                // checks them.
                ButterKnife.bind(RoomAudioLineComponent.this, rootView);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("RoomAudioLineComponent", e.getMessage());
            }
        });
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    protected void applyLandscapeLayout() {

    }

    @Override
    public void detach() {

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void release() {

        // Stops first so the manager is destroyed and the pushed marker hidden, then the switch
        // animation is stopped and the switch re-enabled.
        stopPushing();
        resetPushView();
    }

    private void resetPushView() {

        if (mAudioPushed != null) {
            mAudioPushed.setVisibility(View.INVISIBLE);
        }
        if (mPushAudioSwitch != null) {
            if (mPushAudioSwitch.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mPushAudioSwitch.getDrawable()).stop();
            }
            mPushAudioSwitch.setEnabled(true);
        }
    }

    @OnClick(R.id.push_audio_switch)
    public void pushAudio() {

        // A second tap while pushing ends the stream locally and tells other components through a
        // disconnect room event; no server call is made.
        if (pushing) {
            stopPushing();
            EventBus.getDefault().post(new RoomEvent("room_audio_disconnect", null));
            return;
        }
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Stays disabled until the attempt fails below or reaches READY, which blocks duplicate
        // createLive calls from repeated taps.
        mPushAudioSwitch.setEnabled(false);
        final AnimationDrawable drawable;
        if (mPushAudioSwitch.getDrawable() instanceof AnimationDrawable) {
            drawable = (AnimationDrawable) mPushAudioSwitch.getDrawable();
            drawable.start();
        } else {
            drawable = null;
        }
        // On success the push URL is kept and the pull URL is broadcast as a push request; the
        // switch keeps animating until the socket audio response and the READY state follow.
        LiveApi.getInstance().createLive(userInfo.getAccessToken(), "", AppInfo.getVersionCode(), AppInfo.getVersionName(), AppInfo.getDeviceId(), 0, "", new NetSubscriber<LiveResult>() {
            @Override
            public void handleResult(LiveResult result) {
                pushStreamUrl = result.getPush_stream();
                EventBus.getDefault().post(new RoomEvent("room_req_push_audio", result.getAndr_pull_stream()));
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                // Only the failure path restores the switch here; after success that is left to
                // the READY handler or to the non-200 reset.
                if (drawable != null) {
                    drawable.stop();
                }
                mPushAudioSwitch.setEnabled(true);
            }
        });
    }

    @Subscribe
    public void handleSocketEvent(SocketEvent event) {
        // Subscribed with the default thread mode, so this runs on whichever thread posted the
        // event; code that changes views moves to the main thread itself.
        if (contextRef.get() == null || event == null) {
            return;
        }
        switch (event.getName()) {
            case "socket_audio_response":
                // The event data must be an Integer for this unboxing cast; 200 starts streaming,
                // and any other code resets the control.
                int response = (int) event.getData();
                handleAudioResponse(response);
                break;
            case "socket_audience_enter":
                audienceEntered = true;
                checkAudioAuthority();
                break;
        }
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent event) {
        if (contextRef.get() == null || event == null) {
            return;
        }
        switch (event.getName()) {
            case "room_life_pause":
                // Pause and resume only reach an existing manager; before a 200 response or after
                // stopPushing these events are ignored.
                if (streamingManager != null) {
                    streamingManager.pause();
                }
                break;
            case "room_life_resume":
                if (streamingManager != null) {
                    streamingManager.resume();
                }
                break;
        }
    }

    private void handleAudioResponse(int response) {
        // Example: a response of 403 only stops the switch animation, re-enables it and hides the
        // pushed marker; pushing and pushStreamUrl are left as they were.
        if (response != 200) {
            // Reset the views on the main thread
            Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    resetPushView();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {

                                }
                            }
                    );
            return;
        }
        // Builds the profile from the URL saved by pushAudio, then prepares a manager with the
        // software audio codec and registers this class for the state changes that start streaming
        // in onStateChanged.
        pushProfile = StreamUtil.createDefaultProfile(pushStreamUrl);
        streamingManager = new MediaStreamingManager(contextRef.get(), AVCodecType.SW_AUDIO_CODEC);
        streamingManager.prepare(pushProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.resume();
    }

    /**
     * Clears pushing first and null-checks the manager, so it can run repeatedly, including from
     * release when nothing was started; the manager is destroyed and dropped, so the next push
     * builds a new one.
     */
    private void stopPushing() {
        pushing = false;
        if (streamingManager != null) {
            streamingManager.stopStreaming();
            streamingManager.destroy();
            streamingManager = null;
        }
        if (mAudioPushed != null) {
            mAudioPushed.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {

        switch (streamingState) {
            case PREPARING:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->preparing");
                break;
            case READY:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->ready");
                // Streaming starts only when the profile carries a non-empty publish URL; without
                // one this state changes nothing.
                if (!TextUtils.isEmpty(pushProfile.getPublishUrl())) {
                    streamingManager.startStreaming();
                    pushing = true;
                    // Update the views on the main thread
                    Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) {
                                            if (mPushAudioSwitch.getDrawable() instanceof AnimationDrawable) {
                                                ((AnimationDrawable) mPushAudioSwitch.getDrawable()).stop();
                                            }
                                            mPushAudioSwitch.setEnabled(true);
                                            mAudioPushed.setVisibility(View.VISIBLE);
                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {

                                        }
                                    }
                            );
                }
                break;
            case CONNECTING:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->connecting");
                break;
            case STREAMING:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->streaming");
                break;
            case SHUTDOWN:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->shutdown");
                break;
            case IOERROR:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->ioerror");
                break;
            case CAMERA_SWITCHED:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->camera_switched");
                break;
            case TORCH_INFO:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->torch_info");
                break;
            case SENDING_BUFFER_EMPTY:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->sending_buffer_empty");
                break;
            case SENDING_BUFFER_FULL:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->sending_buffer_full");
                break;
            case SENDING_BUFFER_HAS_FEW_ITEMS:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->sending_buffer_has_few_items");
                break;
            case SENDING_BUFFER_HAS_MANY_ITEMS:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->sending_buffer_has_many_items");
                break;
            case DISCONNECTED:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->disconnected");
                break;
            case NO_SUPPORTED_PREVIEW_SIZE:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->no_supported_preview_size");
                break;
            case AUDIO_RECORDING_FAIL:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->audio_recording_fail");
                break;
            case OPEN_CAMERA_FAIL:
                Logger.info("RoomAudioLineComponent", "onStateChanged->open_camera_fail");
                break;
            case NO_NV21_PREVIEW_FORMAT:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->no_nv21_preview_format");
                break;
            case INVALID_STREAMING_URL:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->invalid_streaming_url");
                break;
            case CONNECTED:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->connected");
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->unauthorized_streaming_url");
                break;
            case UNKNOWN:
                Logger.debug("RoomAudioLineComponent", "onStateChanged->unknown");
                break;
        }
    }
}
