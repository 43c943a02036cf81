/*
 * Drives one real-time audio/video session on top of the RTC streaming SDK: it captures camera or
 * microphone, optionally pushes a live stream to a publish URL (MEDIA_RTC_STREAM role), and joins
 * or leaves a conference room for co-hosting (both roles). The constructor inflates a camera or
 * audio-only layout and prepares the engine; after that, handleMessage commands, EventBus room
 * events and touch input drive it, while SDK callbacks are turned into MediaStateListener states
 * and RoomEvent posts. Flags shared between these paths keep the order right: streamReady and
 * publishUrl together gate startStreaming, qualityChanging links a quality change to the restart
 * on SHUTDOWN, and conferenceJoined, stopped and conferenceCancelled decide whether a finished
 * join is kept or undone. A periodic monitor samples send-buffer states and steps the quality down
 * when the buffer stays full too often.
 */
package com.quaronia.tutulive.media;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.entity.LiveQuality;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.RoomSettingEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.StreamUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.CameraPreviewFrameView;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCSurfaceView;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements the SDK listener interfaces itself, so every conference, remote-window, user,
 * stream-status and streaming-state callback arrives on this object and shares its fields.
 */
public class MediaRTCStream extends BaseMedia implements RTCUserEventListener,
        RTCConferenceStateChangedListener, RTCRemoteWindowEventListener, StreamStatusCallback, StreamingStateChangedListener {

    private static final String TAG = "MediaRTCStream";
    /**
     * Injected by ButterKnife.bind in init, so it is still 0 until that call has run; init reads
     * it right after binding to place the remote window.
     */
    @BindDimen(R.dimen.room_chat_bottom)
    int PORTRAIT_BOTTOM;
    @BindDimen(R.dimen.room_chat_list_height)
    int PORTRAIT_LIST_HEIGHT;
    /**
     * Set to null in release; the message and lifecycle paths test it before use, so calls after
     * release become no-ops there.
     */
    private RTCMediaStreamingManager streamingEngine;
    private StreamingProfile streamingProfile;
    /**
     * Becomes true on the streaming READY state and is never cleared; setSource, start and
     * changeQuality wait on it before they publish.
     */
    private boolean streamReady;
    private String publishUrl;
    /**
     * True from changeQuality until the stream reaches STREAMING or MSG_STOP_STREAMING arrives;
     * while set, the SHUTDOWN handler restarts publishing and further quality changes are ignored.
     */
    private boolean qualityChanging;
    /**
     * Starts as the configured high quality; changeQuality replaces it, and the SHUTDOWN restart,
     * the overlay rect and the monitor threshold all read the current value.
     */
    private LiveQuality.Quality quality;
    /**
     * Handle of the 30-second bitrate check; cancelBitrateMonitor disposes it so that only one
     * interval runs at a time.
     */
    private Disposable bitrateMonitor;
    // send buffer samples: "1" when many items are queued, "0" otherwise
    private List<String> bitrateSamples = new ArrayList<>();
    /**
     * True only between a kept onStartConferenceSuccess and leaveConference; it gates leaving,
     * touch handling and isSeekable.
     */
    private boolean conferenceJoined = false;
    /**
     * Set by MSG_LIFE_STOP and MSG_DESTROY_PLAYER and cleared by start(); while true,
     * joinConference refuses to join and a join that finishes late is undone.
     */
    private boolean stopped = false;
    /**
     * Taken from the constructor's isHost flag; it picks the camera layout and video engine when
     * true and the audio-only layout and engine otherwise.
     */
    private boolean cameraPreview = false;
    /**
     * Set by MSG_REMOTE_CANCEL and read only when a join finishes, so a join already under way is
     * undone instead of kept.
     */
    private boolean conferenceCancelled = false;
    /**
     * Counts reconnect events in onConferenceStateChanged; joinConference and leaveConference
     * reset it to 0.
     */
    private int failureCount = 0;
    private String roomName;
    private String roomToken;
    private String userInfo;
    /**
     * Media volume as a fraction of its maximum, captured by MSG_START_RTC for the player role and
     * later applied to the voice-call stream; 0 leaves the call volume untouched.
     */
    private float volumeRatio;
    /**
     * Voice-call volume saved before it is rescaled on joining; leaveConference restores it only
     * when it is above 0.
     */
    private int originalVolume;
    /**
     * Can only become true for MEDIA_RTC_STREAM; notifyRtcJoined reads it to choose between hiding
     * the RTC window and showing the audio window.
     */
    private boolean audienceLinkEnabled;
    /**
     * Bottom margin of the remote window with the toolbar in its default state; remains 0 in the
     * audio-only layout, where handleRoomEvent uses that 0 to bail out.
     */
    private int baseBottomMargin;
    private FrameLayout remoteWindowLayout;
    private RTCVideoWindow remoteWindowView;
    private ImageView switchCameraButton;
    private ImageView stopButton;
    /**
     * Pending auto-hide for the stop and switch-camera buttons; hideControls disposes it so that
     * an older timer cannot hide controls shown again later.
     */
    private Disposable hideControlsTimer;
    /**
     * Tracks the facing only for toggleCamera, which is the one place that changes it; it starts
     * on the front camera.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    /**
     * Only logs the per-second stats enabled by setStreamStatsInterval(1000); the type code
     * selects which stat the value is, as the log texts show.
     */
    private RTCStreamStatsCallback statsListener = (userId, type, value) -> {
        switch (type) {
            case 1:
                Logger.debug(TAG, "audio bitrate:" + value);
                break;
            case 2:
                Logger.debug(TAG, "video bitrate:" + value);
                break;
            case 3:
                Logger.debug(TAG, "video fps:" + value);
                break;
            case 4:
                Logger.debug(TAG, "audio packet loss rate:" + value);
                break;
            case 5:
                Logger.debug(TAG, "video packet loss rate:" + value);
                break;
            default:
                break;
        }
    };
    private TextView userInfoView;

    /**
     * The super call must come first because init reads contextRef, container and role, which are
     * set there.
     */
    public MediaRTCStream(Context context, ViewGroup container, MediaRole role, boolean isHost, MediaStateListener listener) {
        super(context, container, role, listener);
        Logger.debug(TAG, "MediaRTCStream");
        // Registered here and unregistered in release, so a MediaRTCStream that is never released
        // stays reachable from the EventBus.
        EventBus.getDefault().register(this);
        cameraPreview = isHost;
        init();
    }

    /**
     * The order matters: bind views first, then build the engine for the chosen layout, set the
     * conference options and remote window, then prepare for the role, and only after that
     * startCapture.
     */
    private void init() {
        Logger.debug(TAG, "init");
        quality = AppConfigManager.getInstance().getLiveQuality().getHighQuality();
        // The camera layout supplies the preview frame, remote window frame and the two control
        // buttons, while the audio layout supplies just a surface for the remote video.
        int layoutId = cameraPreview ? R.layout.view_rtc_stream : R.layout.view_rtc_audio_stream;
        rootView = (ViewGroup) LayoutInflater.from(contextRef.get()).inflate(layoutId, container, false);
        container.addView(rootView, 0);
        // Has to run before the baseBottomMargin calculation below, because PORTRAIT_BOTTOM and
        // PORTRAIT_LIST_HEIGHT are filled in by this call.
        ButterKnife.bind(this, rootView);
        userInfoView = rootView.findViewById(R.id.rtc_user_info);
        CameraStreamingSetting camStreamingSetting = StreamUtil.createCameraSetting(quality);
        MicrophoneStreamingSetting microphoneStreamingSetting = StreamUtil.createMicrophoneSetting();
        CameraPreviewFrameView cameraPreviewFrameView;
        // Only the camera engine registers for conference state changes, so READY, reconnect and
        // publish states are reported only in that mode.
        if (cameraPreview) {
            cameraPreviewFrameView = rootView.findViewById(R.id.cameraPreview_afl);
            streamingEngine = new RTCMediaStreamingManager(contextRef.get(), cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            streamingEngine.setConferenceStateListener(this);
            stopButton = rootView.findViewById(R.id.stop_conference);
            switchCameraButton = rootView.findViewById(R.id.switch_rtc_camera);
        } else {
            // The audio-only engine is built without a preview view and uses the software audio
            // codec alone.
            streamingEngine = new RTCMediaStreamingManager(contextRef.get(), AVCodecType.SW_AUDIO_CODEC);
            cameraPreviewFrameView = null;
        }
        streamingEngine.setUserEventListener(this);
        streamingEngine.setRemoteWindowEventListener(this);
        RTCConferenceOptions options = new RTCConferenceOptions();
        // The streamer encodes 16:9 at a bitrate of 512000 to 819200 bps, while a player with a
        // camera encodes 4:3 at a lower level and 307200 to 512000 bps; a player without a camera
        // keeps the defaults.
        if (role == MediaRole.MEDIA_RTC_STREAM) {
            options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
            options.setVideoEncodingSizeLevel(1);
            options.setVideoBitrateRange(512 * 1000, 800 * 1024);
            options.setVideoEncodingFps(15);
        } else if (role == MediaRole.MEDIA_RTC_PLAYER) {
            if (cameraPreview) {
                options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_4_3);
                options.setVideoEncodingSizeLevel(0);
                options.setVideoBitrateRange(300 * 1024, 500 * 1024);
                options.setVideoEncodingFps(15);
            }
        }
        options.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);
        // With stats every 1000 ms, statsListener logs once per second for each stat type.
        options.setStreamStatsInterval(1000);
        options.setHWCodecEnabled(false);
        streamingEngine.setConferenceOptions(options);
        streamingEngine.setRTCStreamStatsCallback(statsListener);
        if (cameraPreview) {
            remoteWindowLayout = rootView.findViewById(R.id.remoteWindow);
            // Example: a bottom of 100 px and a list height of 300 px give a margin of 100 + 300 /
            // 3 = 200 px.
            baseBottomMargin = PORTRAIT_BOTTOM + PORTRAIT_LIST_HEIGHT / 3;
            adjustBottomMargin(baseBottomMargin);
            RTCSurfaceView remoteGLSurfaceView = rootView.findViewById(R.id.remoteGLSurfaceView);
            remoteWindowView = new RTCVideoWindow(remoteWindowLayout, remoteGLSurfaceView);
            // Only the streamer mixes the remote video into its pushed stream, so only it sets
            // where that video goes, in pixels of the encoded frame.
            if (role == MediaRole.MEDIA_RTC_STREAM) {
                Rect rect = computeRemoteWindowRect(StreamUtil.getEncodeSize(quality));
                Logger.debug(TAG, "Rect:" + rect);
                remoteWindowView.setAbsoluteMixOverlayRect(rect.left, rect.top, rect.width(), rect.height());
            }
            streamingEngine.addRemoteWindow(remoteWindowView);
        } else {
            // In audio mode the remote window wraps only a surface view with no parent frame, so
            // remoteWindowLayout stays null and the touch and margin handlers do nothing.
            RTCSurfaceView remoteGLSurfaceView = rootView.findViewById(R.id.audio_remote_window);
            remoteWindowView = new RTCVideoWindow(remoteGLSurfaceView);
            streamingEngine.addRemoteWindow(remoteWindowView);
        }

        // Only the streamer receives stream-status and streaming-state callbacks and prepares with
        // a profile, because only it pushes to a publish URL; the player prepares for the
        // conference alone.
        if (role == MediaRole.MEDIA_RTC_STREAM) {
            streamingEngine.setStreamStatusCallback(this);
            streamingEngine.setStreamingStateListener(this);
            // Built with a null URL; setSource adds the URL later, and READY begins publishing
            // only once that URL is set.
            streamingProfile = StreamUtil.createProfile(null, quality);
            if (cameraPreview) {
                streamingEngine.prepare(camStreamingSetting, microphoneStreamingSetting, streamingProfile);
            } else {
                // audio
                streamingEngine.prepare(microphoneStreamingSetting, streamingProfile);
            }
        } else if (role == MediaRole.MEDIA_RTC_PLAYER) {
            if (cameraPreview) {
                // Switches which view renders the local camera and which renders the remote video
                // before the player prepares its camera.
                streamingEngine.switchRenderView(remoteWindowView.getGLSurfaceView(), cameraPreviewFrameView);
                streamingEngine.prepare(camStreamingSetting, microphoneStreamingSetting);
            } else {
                streamingEngine.prepare(microphoneStreamingSetting);
            }
        }
        // Capture begins as soon as the engine is prepared, before any publish URL or conference
        // room is known.
        streamingEngine.startCapture();
    }

    /**
     * Assumes the remote window's parent is a RelativeLayout; the layout-params cast throws
     * otherwise.
     */
    private void adjustBottomMargin(int bottomMargin) {
        Logger.debug(TAG, "adjustBottomMargin");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remoteWindowLayout.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        remoteWindowLayout.setLayoutParams(layoutParams);
    }

    /**
     * Does not set stopped; the lifecycle messages set it before calling this, so a join that
     * finishes afterwards is undone. Stops streaming before capture and leaves the conference only
     * if it was joined.
     */
    @Override
    public void pause() {
        Logger.debug(TAG, "stop");
        EventBus.getDefault().post(new RoomEvent("room_hide_rtc_window", null));
        cancelBitrateMonitor();
        if (streamingEngine != null) {
            streamingEngine.stopStreaming();
            streamingEngine.stopCapture();
            leaveConferenceIfJoined();
        }
    }

    /**
     * startBitrateMonitor cancels any earlier monitor first, so calling start repeatedly leaves a
     * single interval running.
     */
    @Override
    public void start() {
        // Clearing stopped lets joinConference accept joins again. startStreaming() is called only once READY
        // has been seen.
        stopped = false;
        startBitrateMonitor();
        if (streamingEngine != null) {
            streamingEngine.startCapture();
            if (streamReady)
                streamingEngine.startStreaming();
        }
    }

    /**
     * Unregisters from EventBus first, so handleRoomSettingEvent, which uses streamingEngine
     * without a null check, gets no events once the engine is nulled.
     */
    @Override
    public void release() {
        Logger.debug(TAG, "destroy");
        EventBus.getDefault().unregister(this);
        cancelBitrateMonitor();
        if (streamingEngine != null) {
            streamingEngine.destroy();
            streamingEngine = null;
        }
        if (container != null && rootView != null) {
            container.removeView(rootView);
        }
        // After clear(), contextRef.get() returns null, and every guard that checks it turns later
        // calls into no-ops.
        if (contextRef != null) {
            contextRef.clear();
        }
    }

    /**
     * Requires streamingProfile, which only the MEDIA_RTC_STREAM branch of init creates. If READY
     * came first, publishing starts here; otherwise READY starts it.
     */
    @Override
    public void setSource(String mediaPath) {
        Logger.debug(TAG, "setMediaPath:" + mediaPath);
        if (streamingEngine == null || contextRef.get() == null)
            return;
        // Kept separately because the SHUTDOWN restart builds a new profile from this URL.
        publishUrl = mediaPath;
        try {
            streamingProfile.setPublishUrl(publishUrl);
            streamingEngine.setStreamingProfile(streamingProfile);
            // A URISyntaxException from setPublishUrl is only printed, and streaming does not
            // start for that URL.
            if (streamReady)
                streamingEngine.startStreaming();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every command is dropped once the context is gone, which includes every call after release.
     */
    @Override
    public void handleMessage(MediaMsg message, Object param) {
        Logger.debug(TAG, "invoke:" + message);
        if (contextRef == null || contextRef.get() == null)
            return;
        switch (message) {
            case MSG_START_STREAMING:
                if (streamingEngine != null)
                    streamingEngine.startStreaming();
                break;
            case MSG_STOP_STREAMING:
                // Clearing qualityChanging first makes the SHUTDOWN that follows this stop a plain
                // shutdown rather than a quality-change restart.
                qualityChanging = false;
                if (streamingEngine != null)
                    streamingEngine.stopStreaming();
                break;
            // Marking stopped before pause makes a join still in flight undo itself in
            // onStartConferenceSuccess.
            case MSG_LIFE_STOP:
            case MSG_DESTROY_PLAYER:
                stopped = true;
                pause();
                break;
            case MSG_LIFE_START:
                start();
                break;
            case MSG_START_RTC:
                Logger.debug(TAG, "msg_rtc_start");
                // Expects an Object[] holding the room name at index 0 and the room token at index
                // 1, both Strings.
                Object[] data = ((Object[]) param);
                roomName = (String) data[0];
                roomToken = (String) data[1];
                // Example: a media volume of 6 out of 15 gives a ratio of 0.4, which
                // onStartConferenceSuccess later applies to the voice-call stream.
                if (role == MediaRole.MEDIA_RTC_PLAYER) {
                    AudioManager am = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        // 当前的媒体音量
                        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if (maxVolume != 0)
                            volumeRatio = (float) currentVolume / maxVolume;
                        else
                            volumeRatio = 0.f;
                    }
                }
                // The join runs on AsyncTask's background executor, and joinConference checks its
                // preconditions there.
                startConferenceAsync();
                break;
            case MSG_STOP_RTC:
                Logger.debug(TAG, "msg_rtc_stop");
                leaveConferenceIfJoined();
                break;
            case MSG_SET_AUDIO_SOURCE:
                if (streamingEngine != null)
                    streamingEngine.setAudioSourceCallback((AudioSourceCallback) param);
                break;
            case MSG_SET_USER_INFO:
                userInfo = (String) param;
                TextViewUtil.setTextOrEmpty(userInfoView, userInfo);
                break;
            case MSG_SET_AUDIENCE_LINK_TYPE:
                // Ignored for the player role, which always ends up false.
                audienceLinkEnabled = role == MediaRole.MEDIA_RTC_STREAM && (boolean) param;
                break;
            case MSG_REMOTE_CANCEL:
                // Takes effect only for a join still in progress; an existing conference is not
                // left here.
                conferenceCancelled = true;
                break;
        }
    }

    /**
     * Returns whether a conference is joined at this moment.
     */
    @Override
    public boolean isSeekable() {
        Logger.debug(TAG, "isConference");
        return conferenceJoined;
    }

    /**
     * Touches are in screen coordinates, so each view's rect is built from getLocationOnScreen.
     * Returns true, consuming the touch, for any touch inside the visible remote window during a
     * conference.
     */
    @Override
    public boolean handleTouch(float touchX, float touchY) {
        // remoteWindowLayout is assigned only in the camera layout, in the same branch that looks
        // up both buttons, so the buttons have been looked up whenever this check passes.
        if (remoteWindowLayout == null || remoteWindowLayout.getVisibility() != View.VISIBLE || !conferenceJoined)
            return false;
        // One array is reused for the three location lookups, and each rect is built before the
        // next lookup overwrites it.
        int[] location = new int[2];
        remoteWindowLayout.getLocationOnScreen(location);
        RectF remoteWindowRect = new RectF(location[0], location[1], location[0] + remoteWindowLayout.getWidth(), location[1] + remoteWindowLayout.getHeight());
        if (remoteWindowRect.contains(touchX, touchY)) {
            stopButton.getLocationOnScreen(location);
            RectF stopButtonRect = new RectF(location[0], location[1], location[0] + stopButton.getWidth(), location[1] + stopButton.getHeight());
            switchCameraButton.getLocationOnScreen(location);
            RectF switchCameraButtonRect = new RectF(location[0], location[1], location[0] + switchCameraButton.getWidth(), location[1] + switchCameraButton.getHeight());
            // Hidden buttons never take a tap, and the camera switch is for the player only; any
            // other tap in the window just shows the controls.
            if (stopButton.getVisibility() == View.VISIBLE && stopButtonRect.contains(touchX, touchY)) {
                onExitClicked();
            } else if (switchCameraButton.getVisibility() == View.VISIBLE && switchCameraButtonRect.contains(touchX, touchY) && role == MediaRole.MEDIA_RTC_PLAYER) {
                toggleCamera();
            } else {
                showControls();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reported only in camera mode, because init registers this listener only there.
     */
    @Override
    public void onConferenceStateChanged(RTCConferenceState rtcConferenceState, int code) {
        switch (rtcConferenceState) {
            case READY:
                // on conference ready
                Logger.debug(TAG, "rtc_state_ready, role:" + role.toString());
                // MEDIA_RTC_READY is delivered 200 ms later on the main thread; the subscription
                // is not kept, so it cannot be cancelled and errors are dropped.
                Observable.timer(200L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(x -> {
                    listener.onStateChanged(MediaStateListener.MediaState.MEDIA_RTC_READY);
                }, th -> {

                });
                break;
            case VIDEO_PUBLISH_FAILED:
                Logger.debug(TAG, "rtc_state_video failed");
                break;
            case VIDEO_PUBLISH_SUCCESS:
                Logger.debug(TAG, "rtc_state_video success");
                // Camera mode reports publish success on video and audio mode on audio, so the
                // listener gets MEDIA_RTC_PUBLISH_SUCCESS once for each publish.
                if (cameraPreview)
                    listener.onStateChanged(MediaStateListener.MediaState.MEDIA_RTC_PUBLISH_SUCCESS);
                break;
            case AUDIO_PUBLISH_FAILED:
                Logger.debug(TAG, "rtc_state_audio failed");
                break;
            case AUDIO_PUBLISH_SUCCESS:
                Logger.debug(TAG, "rtc_state_audio success");
                if (!cameraPreview)
                    listener.onStateChanged(MediaStateListener.MediaState.MEDIA_RTC_PUBLISH_SUCCESS);
                break;
            case RECONNECTING:
                // on reconnecting
                Logger.debug(TAG, "rtc_state_connecting");
                break;
            case RECONNECTED:
                // on reconnect ok
                Logger.debug(TAG, "rtc_state_connected");
            case RECONNECT_FAIL:
                Logger.debug(TAG, "rtc_state_failed");
                // The counter goes 1 to 6 on successive events; the next one finds it above 5,
                // reports MEDIA_START_RTC_FAILED and resets it, so the failure goes out on every
                // seventh event.
                if (failureCount > 5) {
                    listener.onStateChanged(MediaStateListener.MediaState.MEDIA_START_RTC_FAILED);
                    failureCount = 0;
                } else {
                    failureCount++;
                }
                break;
            case USER_JOINED_AGAIN:
                // on user join again
                Logger.debug(TAG, "rtc_state_join again");
                break;
            case OPEN_CAMERA_FAIL:
                // on open camera failed
                Logger.debug(TAG, "rtc_state_camera failed");
                break;
            case AUDIO_RECORDING_FAIL:
                Logger.debug(TAG, "rtc_state_recording failed");
                break;
            case USER_KICKOUT_BY_HOST:
                // on host kick out
                Logger.debug(TAG, "rtc_state_kickout");
                break;
        }
    }

    /**
     * Both this callback and onUserJoinConference call notifyRtcJoined, so one peer can bring more
     * than one MEDIA_RTC_JOIN.
     */
    @Override
    public void onRemoteWindowAttached(RTCVideoWindow remoteWindow, String userId) {
        Logger.debug(TAG, String.format("rtc_remote_window_attached, value:%s", userId));
        notifyRtcJoined();
    }

    @Override
    public void onRemoteWindowDetached(RTCVideoWindow remoteWindow, String userId) {
        Logger.debug(TAG, String.format("rtc_remote_window_detached, value:%s", userId));
    }

    @Override
    public void onFirstRemoteFrameArrived(String userId) {
        // first remote video frame arrived
        Logger.debug(TAG, String.format("rtc_first_remote_frame_arrived,value:%s", userId));
    }

    @Override
    public void onUserJoinConference(String userId) {
        Logger.debug(TAG, String.format("rtc_user_join_conference, value:%s", userId));
        notifyRtcJoined();
    }

    /**
     * Any remote user leaving ends this side's conference and reports MEDIA_RTC_LEAVE, even when
     * nothing was joined.
     */
    @Override
    public void onUserLeaveConference(String userId) {
        Logger.debug(TAG, String.format("rtc_user_leave_conference, value:%s", userId));
        onConferenceLeft();
    }

    /**
     * Leaves first so that conferenceJoined is already false when the listener hears
     * MEDIA_RTC_LEAVE.
     */
    private void onConferenceLeft() {
        leaveConferenceIfJoined();
        listener.onStateChanged(MediaStateListener.MediaState.MEDIA_RTC_LEAVE);
    }

    /**
     * With a camera (or audience link on the streamer) the video shows in the remote window, so
     * the RTC window is hidden; in audio mode the audio window is shown with the userInfo set by
     * MSG_SET_USER_INFO.
     */
    private void notifyRtcJoined() {
        if (role == MediaRole.MEDIA_RTC_STREAM) {
            if (audienceLinkEnabled)
                EventBus.getDefault().post(new RoomEvent("room_hide_rtc_window", null));
            else
                EventBus.getDefault().post(new RoomEvent("room_show_rtc_audio_window", userInfo));
        } else {
            if (cameraPreview)
                EventBus.getDefault().post(new RoomEvent("room_hide_rtc_window", null));
            else
                EventBus.getDefault().post(new RoomEvent("room_show_rtc_audio_window", userInfo));
        }
        listener.onStateChanged(MediaStateListener.MediaState.MEDIA_RTC_JOIN);
    }

    /**
     * Only logs; dividing by 1024 gives the kbps figure, and the values play no part in the
     * quality decisions.
     */
    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        String bitrate = "bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps" + "\naudio:" + streamStatus.audioFps + " fps" + "\nvideo:" + streamStatus.videoFps + " fps";
        Logger.debug(TAG, bitrate);
    }

    /**
     * Reported only for MEDIA_RTC_STREAM, which is the only role that registers this listener in
     * init.
     */
    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        // Records a "0" sample for every state except STREAMING and the many-items state.
        // SENDING_BUFFER_HAS_FEW_ITEMS also adds one in its case, so it contributes two "0"
        // samples.
        if (state != StreamingState.STREAMING && state != StreamingState.SENDING_BUFFER_HAS_MANY_ITEMS) {
            bitrateSamples.add("0");
        }
        switch (state) {
            case PREPARING:
                Logger.info(TAG, "onStateChanged->preparing");
                break;
            case READY:
                Logger.info(TAG, "onStateChanged->ready");
                // setSource and start also call startStreaming() once streamReady is true, so whichever of
                // READY and the publish URL comes last makes the call.
                streamReady = true;
                // The URL is read from the profile and not from publishUrl, so it only counts once
                // setSource has applied it to the profile.
                if (!TextUtils.isEmpty(streamingProfile.getPublishUrl()))
                    streamingEngine.startStreaming();
                listener.onStateChanged(MediaStateListener.MediaState.MEDIA_STREAM_READY);
                break;
            case CONNECTING:
                Logger.info(TAG, "onStateChanged->connecting");
                break;
            case STREAMING:
                Logger.info(TAG, "onStateChanged->streaming");
                // Reaching STREAMING finishes any quality change and re-enables the quality
                // setting that changeQuality disabled.
                qualityChanging = false;
                EventBus.getDefault().post(new RoomEvent("room_enable_set_quality", true));
                EventBus.getDefault().post(new RoomEvent("room_start_streaming", null));
                EventBus.getDefault().post(new RoomEvent("room_loading_show", false));
                listener.onStateChanged(MediaStateListener.MediaState.MEDIA_STREAM_STREAMING);
                break;
            // MEDIA_STREAM_SHUTDOWN goes to the listener for every shutdown, a quality-change stop
            // included.
            case SHUTDOWN:
                Logger.info(TAG, "onStateChanged->shutdown");
                listener.onStateChanged(MediaStateListener.MediaState.MEDIA_STREAM_SHUTDOWN);
                // restart publishing with the new quality after a quality change stopped the stream
                if (qualityChanging && streamReady && contextRef.get() != null) {
                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            Logger.debug(TAG, "changePushStreamQuality start");
                            // A new profile is built because quality now holds the value chosen in
                            // changeQuality; the stored publishUrl carries the URL across.
                            streamingProfile = StreamUtil.createProfile(publishUrl, quality);
                            streamingEngine.setStreamingProfile(streamingProfile);
                            // Beauty, redden and whiten levels come from the new quality so that
                            // the video filter matches it.
                            streamingEngine.updateFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(quality.getBeauty(), quality.getRedden(), quality.getWhiten()));
                            streamingEngine.startStreaming();
                            Logger.debug(TAG, "changePushStreamQuality end");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error(TAG, throwable.getMessage());
                        }
                    });
                    // The UI update is posted on the main thread separately, so it does not wait
                    // for the restart on the IO thread.
                    Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            EventBus.getDefault().post(new RoomEvent("room_update_quality_state", quality));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error(TAG, throwable.getMessage());
                        }
                    });
                }
                break;
            case IOERROR:
                Logger.info(TAG, "onStateChanged->ioerror");
                listener.onStateChanged(MediaStateListener.MediaState.MEDIA_STREAM_IOERROR);
                break;
            case UNKNOWN:
                Logger.info(TAG, "onStateChanged->unknown");
                break;
            case SENDING_BUFFER_EMPTY:
                Logger.info(TAG, "onStateChanged->sending_buffer_empty");
                break;
            case SENDING_BUFFER_FULL:
                Logger.info(TAG, "onStateChanged->sending_buffer_full");
                break;
            case AUDIO_RECORDING_FAIL:
                Logger.info(TAG, "onStateChanged->audio_recording_fail");
                break;
            case OPEN_CAMERA_FAIL:
                Logger.debug(TAG, "onStateChanged->open_camera_fail");
                break;

            case CAMERA_SWITCHED:
                Logger.info(TAG, "onStateChanged->camera_switched");
                break;
            case TORCH_INFO:
                Logger.info(TAG, "onStateChanged->torch_info");
                break;
            case SENDING_BUFFER_HAS_FEW_ITEMS:
                Logger.info(TAG, "onStateChanged->sending_buffer_has_few_items");
                bitrateSamples.add("0");
                break;
            case SENDING_BUFFER_HAS_MANY_ITEMS:
                Logger.info(TAG, "onStateChanged->sending_buffer_has_many_items");
                // Only this state adds a "1", which computeFullFraction counts as a full sample.
                bitrateSamples.add("1");
                break;
            case DISCONNECTED:
                Logger.info(TAG, "onStateChanged->disconnected");
                listener.onStateChanged(MediaStateListener.MediaState.MEDIA_STREAM_DISCONNECTED);
                break;
            case NO_SUPPORTED_PREVIEW_SIZE:
                Logger.info(TAG, "onStateChanged->no_supported_preview_size");
                break;
            case NO_NV21_PREVIEW_FORMAT:
                Logger.info(TAG, "onStateChanged->no_nv21_preview_format");
                break;
            case INVALID_STREAMING_URL:
                Logger.info(TAG, "onStateChanged->invalid_streaming_url");
                break;
            case CONNECTED:
                Logger.info(TAG, "onStateChanged->connected");
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Logger.info(TAG, "onStateChanged->unauthorized_streaming_url");
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; this media's visibility follows the views and the room events instead.
     */
    @Override
    public void setVisible(boolean isVisible) {

    }

    /**
     * No thread mode is given, so it runs on the posting thread, and streamingEngine is used
     * without a null check; release unregisters before nulling it.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleRoomSettingEvent(RoomSettingEvent event) {
        if (contextRef == null || contextRef.get() == null)
            return;
        switch (event.getName()) {
            case "room_setting_face_on":
                streamingEngine.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
                break;
            case "room_setting_face_off":
                streamingEngine.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                break;
            case "room_setting_flash_on":
                streamingEngine.turnLightOn();
                break;
            case "room_setting_flash_off":
                streamingEngine.turnLightOff();
                break;
            case "room_setting_flip":
                StreamUtil.applyCameraFacing(streamingEngine);
                break;
            // Goes through the same guarded path as the automatic downgrade, so it is ignored
            // while a change is running or before publishing is possible.
            case "room_setting_quality_changed":
                changeQuality((LiveQuality.Quality) event.getData());
                break;
        }
    }

    /**
     * Runs on the main thread because it changes layout params.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        // In the audio layout baseBottomMargin stays 0 and remoteWindowLayout null, and a hidden
        // window is not moved either.
        if (contextRef == null || contextRef.get() == null || baseBottomMargin == 0 || remoteWindowLayout == null || remoteWindowLayout.getVisibility() != View.VISIBLE)
            return;
        switch (event.getName()) {
            case "room_adjust_rtc_remote_window_bottom":
                // The data is an offset in pixels added to the base margin; with a base of 200 and
                // data of 150 the margin becomes 350.
                adjustBottomMargin(baseBottomMargin + (int) event.getData());
                break;
            case "room_show_toolbar":
                adjustBottomMargin(baseBottomMargin);
                break;
        }
    }

    // stops the stream; publishing resumes with the new quality on SHUTDOWN
    private void changeQuality(LiveQuality.Quality quality) {
        // A second change while one runs is dropped, and so is a change before READY or before a
        // publish URL exists.
        if (qualityChanging || !streamReady || TextUtils.isEmpty(publishUrl))
            return;
        // Set before the stop is queued, so the SHUTDOWN it produces takes the restart branch.
        qualityChanging = true;
        // Disables the quality setting in the UI until STREAMING posts room_enable_set_quality
        // true.
        EventBus.getDefault().post(new RoomEvent("room_enable_set_quality", false));
        this.quality = quality;
        Logger.debug(TAG, "changePushStreamQuality->quality:" + quality);
        // Only the stop happens here, on the IO thread; starting at the new quality waits for the
        // SHUTDOWN state.
        Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                streamingEngine.stopStreaming();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Runs only when the stored PREF_ADJUST_BITRATE value is 2, and every call first cancels the
     * previous monitor.
     */
    private void startBitrateMonitor() {
        cancelBitrateMonitor();
        if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_ADJUST_BITRATE) != 2)
            return;
        // The first check runs 30 s after start and then every 30 s, on the IO scheduler.
        bitrateMonitor = Observable.interval(30 * 1000L, 30 * 1000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                try {
                    // A copy is taken and the list cleared, so every window is judged on samples
                    // gathered since the last check.
                    ArrayList<String> samples = new ArrayList<>(bitrateSamples);
                    bitrateSamples.clear();
                    float threshold = quality.getThresh();
                    float fraction = computeFullFraction(samples);
                    Logger.debug(TAG, "full fraction:" + fraction);
                    // Example: 10 samples with 4 of them "1" give 0.4, which is above a threshold
                    // of 0.3 and steps the quality down one level.
                    if (fraction > threshold) {
                        final LiveQuality.Quality downQuality = AppConfigManager.getInstance().getLiveQuality().getDownQuality(quality);
                        // null means no lower quality exists, and the current quality stays.
                        if (downQuality != null) {
                            Observable.timer(0L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong1 -> ToastUtil.showWithGravity(R.string.downgrade_bitrate, true, 49, 0, 0), new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Logger.error(TAG, throwable.getMessage());
                                }
                            });
                            // Called from the IO thread; the toast is shown on the main thread but
                            // the change proceeds with changeQuality's usual guards.
                            changeQuality(downQuality);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Safe to call with no monitor or an already disposed one; the field is not cleared.
     */
    private void cancelBitrateMonitor() {
        if (bitrateMonitor != null && !bitrateMonitor.isDisposed())
            bitrateMonitor.dispose();
    }

    // share of "1" samples; needs at least 5 samples
    private float computeFullFraction(ArrayList<String> samples) {
        if (ListUtils.sizeOf(samples) == 0)
            return 0f;
        // Windows with fewer than 5 samples give 0, so they never trigger a downgrade; for example
        // 3 samples, all "1", still give 0.
        if (ListUtils.sizeOf(samples) < 5)
            return 0f;
        int count = 0;
        float fraction = 0f;
        int size = samples.size();
        for (String s : samples) {
            if (s.equals("1"))
                count++;
        }
        // Divides by every sample in the window, so each "0" lowers the fraction.
        fraction = (float) count / size;
        return fraction;
    }

    /**
     * Moves the join off the caller's thread, since MSG_START_RTC handling may run on the main
     * thread.
     */
    private void startConferenceAsync() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                joinConference();
            }
        });
    }

    /**
     * Called by pause, MSG_STOP_RTC, onConferenceLeft and onExitClicked; it does nothing when no
     * conference is joined.
     */
    private void leaveConferenceIfJoined() {
        if (conferenceJoined) {
            leaveConference();
        }
    }

    /**
     * Returns before anything, restoring the volume included, once the context is gone.
     */
    private void leaveConference() {
        if (contextRef == null || contextRef.get() == null)
            return;
        failureCount = 0;
        // Example: with a saved voice-call volume of 4, the volume goes back to 4 no matter what
        // scaling was applied on joining.
        if (role == MediaRole.MEDIA_RTC_PLAYER && originalVolume > 0) {
            AudioManager am = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, AudioManager.FLAG_PLAY_SOUND);
            }
        }
        if (conferenceJoined && streamingEngine != null) {
            // The flag is cleared before stopConference(), and from then on isSeekable and handleTouch stop
            // treating the conference as active.
            conferenceJoined = false;
            streamingEngine.stopConference();
        }
    }

    /**
     * Returns without joining when the room data is missing, a conference is already joined, the
     * context is gone, the media is stopped or the engine was released.
     */
    private void joinConference() {
        if (TextUtils.isEmpty(roomToken) || TextUtils.isEmpty(roomName) || conferenceJoined || contextRef.get() == null || stopped || streamingEngine == null)
            return;
        failureCount = 0;
        // Without a logged-in user nothing is joined and the listener is not told.
        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null)
            return;
        // The login id is the conference user id, which appears in the remote callbacks of the
        // other side.
        String userId = user.getLoginId();
        Logger.debug(TAG, String.format("room_name:%s, user_id:%s", roomName, userId));
        streamingEngine.startConference(userId, roomName, roomToken, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceFailed(int errcode) {
                Logger.error(TAG, String.format("start conference failed:%d", errcode));
                // Clears the cancel flag too, so a MSG_REMOTE_CANCEL sent before the failure does
                // not affect the next join.
                conferenceJoined = false;
                conferenceCancelled = false;
                listener.onStateChanged(MediaStateListener.MediaState.MEDIA_START_RTC_FAILED);
            }

            @Override
            public void onStartConferenceSuccess() {
                Logger.debug(TAG, "onStartConferenceSuccess, iscancel:" + conferenceCancelled);
                // A join that succeeds after MSG_LIFE_STOP, MSG_DESTROY_PLAYER or
                // MSG_REMOTE_CANCEL is undone with the same stopConference() call leaveConference makes, and
                // conferenceJoined stays false. Only the stopped case sends room_rtc_user_leave.
                if (stopped || conferenceCancelled) {
                    conferenceCancelled = false;
                    streamingEngine.stopConference();
                    if (stopped)
                        EventBus.getDefault().post(new RoomEvent("room_rtc_user_leave", null));
                    return;
                }
                conferenceCancelled = false;
                // Set only here; from this point leaveConference, handleTouch and isSeekable treat
                // the conference as active.
                conferenceJoined = true;
                // Example: a ratio of 0.4 and a voice-call maximum of 5 set the call volume to
                // (int)(0.4 * 5) = 2 after saving the previous volume.
                if (role == MediaRole.MEDIA_RTC_PLAYER && volumeRatio != 0.f) {
                    AudioManager am = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        // 通话音量
                        originalVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                        // 通话的最大音量
                        final int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (volumeRatio * maxVolume), AudioManager.FLAG_PLAY_SOUND);
                    }
                }
                // Sent only for a kept join, never for one undone above.
                EventBus.getDefault().post(new RoomEvent("room_rtc_connect_success", null));
            }
        });
    }

    /**
     * Places the remote video in the lower right of the encoded frame, with size and position
     * aligned down to multiples of 16.
     */
    private Rect computeRemoteWindowRect(StreamUtil.EncodeSize encodeSize) {
        int clientWidth = encodeSize.getWidth();
        int clientHeight = encodeSize.getHeight();
        int viewWidth = clientWidth / 3;
        // Height is taken from the width before alignment, at a 3:4 width to height ratio; example
        // for 544x960: width 181, height (int)(181 / 0.75) = 241.
        int viewHeight = (int) (viewWidth / 0.75f);

        // 宽高调整到16对齐
        while (viewWidth % 16 != 0) {
            // Continuing the example, 181 drops to 176 and 241 to 240.
            viewWidth--;
        }
        while (viewHeight % 16 != 0) {
            viewHeight--;
        }

        // The window touches the right edge and its bottom ends at four fifths of the frame
        // height; continuing, startX = 544 - 176 = 368 and startY = 768 - 240 = 528, both already
        // multiples of 16.
        int startX = clientWidth - viewWidth;
        int startY = clientHeight * 4 / 5 - viewHeight;

        // 位置调整到16对齐
        while (startX % 16 != 0) {
            startX--;
        }
        while (startY % 16 != 0) {
            startY--;
        }

        // Android Rect takes right and bottom, so for the example the result is (368, 528, 544,
        // 768).
        Rect rect = new Rect(startX, startY, startX + viewWidth, startY + viewHeight);
        return rect;
    }

    /**
     * Posts room_rtc_exit before leaving, so room handlers hear of the exit while conferenceJoined
     * is still true.
     */
    private void onExitClicked() {
        if (contextRef == null || contextRef.get() == null)
            return;
        EventBus.getDefault().post(new RoomEvent("room_rtc_exit", null));
        leaveConferenceIfJoined();
        hideControls();
    }

    private void toggleCamera() {
        if (contextRef == null || contextRef.get() == null)
            return;
        // Toggles between front and back and passes the new facing to switchCamera.
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else {
            cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        streamingEngine.switchCamera(cameraFacing);
    }

    /**
     * Cancels any pending auto-hide so that it cannot fire later and hide controls shown again.
     */
    private void hideControls() {
        if (hideControlsTimer != null && !hideControlsTimer.isDisposed()) {
            hideControlsTimer.dispose();
            hideControlsTimer = null;
        }
        stopButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
    }

    private void showControls() {
        // Going through hideControls resets the timer, so every tap in the remote window gives the
        // controls a fresh 3 seconds.
        hideControls();
        stopButton.setVisibility(View.VISIBLE);
        // The switch-camera button is shown only to the player, which matches the role check in
        // handleTouch.
        if (role == MediaRole.MEDIA_RTC_PLAYER) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
        // hide the controls again after 3 seconds
        hideControlsTimer = Observable.timer(3000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong -> {
            // Runs on the main thread, where the visibility changes must happen; errors from the
            // timer are dropped.
            hideControls();
        }, th -> {
        });
    }
}
