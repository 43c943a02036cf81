/*
 * Runs a single-room conference session on the voice engine: static init and uninit set the engine
 * up for the whole process, and joinRoom authenticates over HTTPS on a background thread before
 * joining the channel. The join result reaches the caller only once the engine's event callback
 * reports it. Local audio and video frames enter through inputAudioFrame and inputVideoFrame and
 * reach the engine only while the publishing flags set by startRtcStreaming are on. Remote users'
 * video is bound to a pool of RemoteWindow objects, each also placed as an overlay in the engine's
 * mixed video. Mixed frames come back through the mix callbacks after enableMixDataCallback.
 * setConferenceOptions has to run after init and before joining, because it registers this object
 * for the engine's join, member and stats events.
 */
package com.qiniu.pili.droid.rtcstreaming.meeting;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qiniu.pili.droid.rtcstreaming.ConferenceStateListener;
import com.qiniu.pili.droid.rtcstreaming.MemberListener;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RemoteStreamListener;
import com.qiniu.pili.droid.rtcstreaming.RemoteViewListener;
import com.qiniu.pili.droid.rtcstreaming.RemoteWindow;
import com.qiniu.pili.droid.rtcstreaming.StatsListener;
import com.qiniu.pili.droid.rtcstreaming.util.FrameGate;
import com.qiniu.pili.droid.rtcstreaming.util.log.Logger;
import com.youme.voiceengine.AudioMgr;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.NativeEngine;
import com.youme.voiceengine.VideoMgr;
import com.youme.voiceengine.YouMeAudioCallbackInterface;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MeetingSession implements RemoteWindow.RemoteWindowOwner, YouMeCallBackInterface {
    static {
        // 设置so名字
        YouMeManager.setSOName("pldroid_rtc_streaming");
    }

    /**
     * Receives the outcome of joinRoom, either from the join thread or from the engine thread that
     * calls onEvent. notifyJoinResult clears the listener after the first result, so later results
     * for the same join are dropped.
     */
    public interface JoinRoomListener {
        public void onJoinSuccess();

        public void onJoinFailure(int error);
    }

    /**
     * Receives frames from the engine's video mixer. onVideoFrameMixed always passes rotation 0
     * and no flip, and passes the engine's format code unchanged as type.
     */
    public interface MixVideoCallback {
        public void onVideoFrame(byte[] frame, int width, int height, int rotationDegree, boolean flipHorizontal, int type, long timestamp);
    }

    public interface MixAudioCallback {
        public void onAudioFrame(byte[] frame, int size, long timestamp);
    }

    private static final String TAG = "MeetingSession";
    /**
     * Held for the whole of joinRoomInternal and leaveRoom, so a leave cannot run in the middle of
     * the check, authenticate and join sequence.
     */
    private final Object lock = new Object();
    private String userId;
    private String roomName;
    /**
     * Static and volatile, so it is shared by every session in the process and read without
     * locking; it guards only against running the init sequence twice.
     */
    private static volatile boolean initialized = false;
    private boolean keepAlive = false;
    private boolean mixDataEnabled = false;
    /**
     * When false, the session leaves local video publishing and the mixed-video callback to the
     * caller: startRtcStreaming, stopRtcStreaming, enableMixDataCallback and
     * disableMixDataCallback then touch only audio.
     */
    private boolean autoPublish = true;
    /**
     * Gate flags: inputVideoFrame and inputAudioFrame reject frames while these are false.
     */
    private volatile boolean localVideoPublishing = false;
    private volatile boolean localAudioPublishing = false;
    /**
     * Report flags, kept apart from the gate flags, so a PUBLISH_SUCCESS state is sent once per
     * run of successful frames rather than once per frame; a failure or stopRtcStreaming clears
     * them.
     */
    private volatile boolean audioPublished = false;
    private volatile boolean videoPublished = false;
    /**
     * Stay at -1 until setMixVideoSize is called. enableMixDataCallback skips the local overlay
     * setup while either value is not positive.
     */
    private int mixWidth = -1;
    private int mixHeight = -1;
    private Rect mixRect;
    private MixVideoCallback videoCallback;
    private MixAudioCallback audioCallback;
    private RemoteViewListener remoteViewListener;
    private MemberListener memberListener;
    private ConferenceStateListener stateListener;
    private RemoteStreamListener streamListener;
    private StatsListener statsListener;
    private JoinRoomListener joinListener;
    /**
     * Per-user audio frames are only logged; only the mixed frame is forwarded, and only when an
     * audio callback has been set.
     */
    private YouMeAudioCallbackInterface audioFrameCallback = new YouMeAudioCallbackInterface() {
        @Override
        public void onAudioFrameCallback(String user, byte[] data, int len, long pts) {
            Logger.debug(TAG, "onAudioFrameCallback user = " + user + ", len = " + len + ", pts = " + pts);
        }

        @Override
        public void onAudioFrameMixed(byte[] data, int len, long pts) {
            Logger.debug(TAG, "onAudioFrameMixed len = " + len + ", pts = " + pts);
            if (audioCallback != null) {
                audioCallback.onAudioFrame(data, len, pts);
            }
        }
    };

    /**
     * Per-user video frames are only logged. A mixed frame is forwarded only when its width and
     * height are both positive, so empty frames never reach the callback.
     */
    private VideoMgr.VideoFrameCallback videoFrameCallback = new VideoMgr.VideoFrameCallback() {
        @Override
        public void onVideoFrameCallback(String user, byte[] data, int len, int width, int height, int format, long pts) {
            Logger.debug(TAG, "onVideoFrameCallback user: " + user + ", len = " + len + ", width = " + width + ", height = " + height + ", fmt = " + format + ", pts = " + pts);
        }

        @Override
        public void onVideoFrameMixed(byte[] data, int len, int width, int height, int format, long pts) {
            Logger.debug(TAG, "onVideoFrameMixed len = " + len + ", width = " + width + ", height = " + height + ", fmt = " + format + ", pts = " + pts);
            if (videoCallback != null && width > 0 && height > 0) {
                videoCallback.onVideoFrame(data, width, height, 0, false, format, pts);
            }
        }
    };
    /**
     * Pool of remote views, in the order they were added. A window counts as idle while getUserId
     * returns null, and subscribeVideoStream takes the first idle one.
     */
    private ArrayList<RemoteWindow> remoteWindows = new ArrayList<>();
    /**
     * Remote user ids seen joining, kept free of duplicates by onMemberChange; event 5 in onEvent
     * clears the list.
     */
    private List<String> roomMembers = new ArrayList<>();
    private RTCConferenceOptions conferenceOptions = new RTCConferenceOptions();
    /**
     * Throttles inputVideoFrame to the maximum frame rate taken from the options in
     * setConferenceOptions.
     */
    private FrameGate frameGate = new FrameGate();

    public MeetingSession(boolean autoPublish) {
        this.autoPublish = autoPublish;
    }

    /**
     * Process-wide setup, called once before any session is used. It returns 0 both on success and
     * when already initialized; otherwise it returns the engine's nonzero error code and leaves
     * the flag false, so a later call repeats the whole sequence.
     */
    public static int init(Context appContext, String appKey, String secretKey, int region, String serverUrl, String logPath) {
        Logger.info(TAG, "init SDK Version: 2.0.2");
        if (initialized) {
            Logger.info(TAG, "already init !");
            return 0;
        }

        YouMeManager.Init(appContext.getApplicationContext());
        // External input mode is set before api.init; in this mode local media comes through
        // NativeEngine.inputVideoFrame and inputAudioFrame, not from devices.
        api.setExternalInputMode(true);
        if (logPath != null) {
            api.setUserLogPath(logPath);
            api.setLogLevel(60, 60);
        }
        int ret = api.init(appKey, secretKey, region, serverUrl);
        if (ret != 0) {
            Logger.error(TAG, "failed to initialize engine, error code: " + ret);
            return ret;
        }

        // The flag comes from the engine's own state. If the engine reports not initialized, this
        // method still returns 0, but the next init call goes through the full setup again.
        initialized = isEngineInited();
        Logger.info(TAG, "init success !");
        return 0;
    }

    /**
     * Resets the static flag so a later init runs the full sequence again. Sessions still in a
     * room are not left first.
     */
    public static void uninit() {
        Logger.info(TAG, "uninit +");
        api.unInit();
        YouMeManager.Uninit();
        initialized = false;
        Logger.info(TAG, "uninit -");
    }

    public static boolean isEngineInited() {
        return api.isInited();
    }

    /**
     * Order matters here. stopRtcStreaming unsubscribes each bound window by walking
     * remoteWindows, so it must run before that list is cleared. Clearing the engine callback last
     * means member and event callbacks no longer reach this object.
     */
    public void release() {
        stopRtcStreaming();
        leaveRoom();
        for (RemoteWindow window : remoteWindows) {
            window.release();
        }
        remoteWindows.clear();
        roomMembers.clear();
        api.SetCallback((YouMeCallBackInterface) null);
    }

    /**
     * Returns false until a join has set roomName; after that the engine is asked about that room
     * name.
     */
    public boolean isInConference() {
        if (roomName == null) {
            return false;
        }
        Logger.info(TAG, "isInConference = " + api.isInChannel(roomName));
        return api.isInChannel(roomName);
    }

    public void addRemoteWindow(RemoteWindow window) {
        remoteWindows.add(window);
        window.setOwner(this);
        Logger.info(TAG, "addRemoteWindow");
    }

    /**
     * mixRect is created only on the first call, at origin 0,0 with the size given then. Later
     * calls change mixWidth and mixHeight but keep the rect, so the local overlay in
     * enableMixDataCallback keeps the first size.
     */
    public void setMixVideoSize(int width, int height) {
        mixWidth = width;
        mixHeight = height;
        if (mixRect == null) {
            mixRect = new Rect(0, 0, mixWidth, mixHeight);
        }
        Logger.info(TAG, "setMixVideoSize: " + width + "x" + height);
    }

    /**
     * Returns at once. Authentication and the channel join run on a new thread, so the listener is
     * called from a background thread and not from the caller's thread.
     */
    public void joinRoom(final String userId, final String roomName, final String token, final JoinRoomListener listener) {
        Logger.info(TAG, "joinRoom...");
        if (listener == null) {
            throw new IllegalArgumentException("OnJoinRoomListener can't be null !");
        }

        joinListener = listener;
        Logger.info(TAG, "joinRoom: " + userId + ", " + roomName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                joinRoomInternal(userId, roomName, token);
            }
        }).start();
    }

    /**
     * Result codes from this path include -4 when the engine is not initialized, -2 for a null
     * argument, 2010 for an empty or unreadable auth response, and -11 when a field is null.
     * requestRoomInfo reports its own codes first, so the 2010 here reaches the listener only if
     * no earlier code did.
     */
    private void joinRoomInternal(String userId, String roomName, String token) {
        synchronized (lock) {
            Logger.info(TAG, "joinRoomInternal: " + userId + ", " + roomName);
            if (!isEngineInited()) {
                Logger.error(TAG, "RTC Engine is not initialized !");
                notifyJoinResult(-4);
                return;
            }

            // Already being in the room counts as success, so a repeated joinRoom reports success
            // without authenticating again.
            if (isInConference()) {
                Logger.warn(TAG, "already joined room !");
                notifyJoinResult(0);
                return;
            }

            if (userId == null || roomName == null || token == null) {
                Logger.error(TAG, "joinRoom failed, invalid params !");
                joinListener.onJoinFailure(-2);
                return;
            }

            // Only the local copy is trimmed; the trimmed name is what is sent to the auth request
            // and stored by joinChannel.
            roomName = roomName.trim();
            // The call blocks on the network, and the lock is held until it returns, so leaveRoom
            // waits for it as well.
            JSONObject jsonObject = requestRoomInfo("rtc.acme.example", userId, roomName, token);
            if (jsonObject == null) {
                Logger.error(TAG, "requestRoomInfoByToken failed, response is null !");
                notifyJoinResult(2010);
                return;
            }

            // getString throws JSONException when a key is missing, so in practice a missing field
            // ends in the 2010 branch rather than the null check below.
            try {
                String appKey = jsonObject.getString("app_key");
                String authToken = jsonObject.getString("token");

                if (appKey != null && authToken != null) {
                    Logger.info(TAG, "ok, acme auth success !");
                    joinChannel(userId, roomName, 5, appKey, authToken);
                } else {
                    Logger.error(TAG, "appKey or token is null !!!");
                    notifyJoinResult(-11);
                }
            } catch (JSONException e) {
                notifyJoinResult(2010);
                return;
            }
        }
    }

    /**
     * Stores userId and roomName before joining, since isInConference, isLocalUser and
     * applyRoomDefaults read them later. A zero result means success arrives later through event 2
     * in onEvent; only a nonzero result is reported here.
     */
    private void joinChannel(String userId, String roomName, int role, String appKey, String token) {
        this.roomName = roomName;
        this.userId = userId;

        if (token != null) {
            api.setToken(token);
        }
        int res = api.joinChannelSingleModeWithAppKey(userId, roomName, role, appKey);
        if (res != 0) {
            notifyJoinResult(res);
        }
    }

    /**
     * Does nothing when not in the room. Otherwise it asks the engine to leave every channel; no
     * join result or state is sent from here.
     */
    public void leaveRoom() {
        synchronized (lock) {
            Logger.info(TAG, "leaveRoom: " + userId + ", " + roomName);
            if (!isInConference()) {
                Logger.warn(TAG, "already leaved room !");
                return;
            }

            api.leaveChannelAll();
        }
    }

    /**
     * Runs when event 2 reports the join. It registers video callbacks, unmutes the speaker, mutes
     * the microphone, asks for the room's user list and sets volume to 100.
     */
    private void applyRoomDefaults() {
        api.SetVideoCallback();
        api.setSpeakerMute(false);
        api.setMicrophoneMute(true);
        api.getChannelUserList(roomName, -1, true);
        api.setVolume(100);
    }

    public final void setRemoteViewListener(RemoteViewListener listener) {
        remoteViewListener = listener;
    }

    public final void setMemberListener(MemberListener listener) {
        memberListener = listener;
    }

    public final void setStateListener(ConferenceStateListener listener) {
        stateListener = listener;
    }

    public final void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    public final void setVideoCallback(MixVideoCallback callback) {
        videoCallback = callback;
    }

    public final void setAudioCallback(MixAudioCallback callback) {
        audioCallback = callback;
    }

    /**
     * Only opens the gate in inputVideoFrame; nothing is sent to the engine until frames are fed.
     */
    public int startLocalVideoPublish() {
        Logger.info(TAG, "startLocalVideoPublish +");
        localVideoPublishing = true;
        Logger.info(TAG, "startLocalVideoPublish -");
        return 0;
    }

    /**
     * Besides closing the gate, it tells the native engine to stop video input, which
     * startLocalVideoPublish does not undo explicitly.
     */
    public int stopLocalVideoPublish() {
        Logger.info(TAG, "stopLocalVideoPublish +");
        localVideoPublishing = false;
        NativeEngine.stopInputVideoFrame();
        Logger.info(TAG, "stopLocalVideoPublish -");
        return 0;
    }

    public int startLocalAudioPublish() {
        Logger.info(TAG, "startLocalAudioPublish +");
        localAudioPublishing = true;
        Logger.info(TAG, "startLocalAudioPublish -");
        return 0;
    }

    public int stopLocalAudioPublish() {
        Logger.info(TAG, "stopLocalAudioPublish +");
        localAudioPublishing = false;
        Logger.info(TAG, "stopLocalAudioPublish -");
        return 0;
    }

    /**
     * Returns 2002 when not in the room and 0 otherwise. Video is opened only when autoPublish is
     * set; audio is always opened.
     */
    public int startRtcStreaming() {
        Logger.info(TAG, "start rtc streaming +");

        if (!isInConference()) {
            Logger.error(TAG, "startRTCStreaming failed, not join room !");
            return 2002;
        }
        if (!localVideoPublishing && autoPublish) {
            startLocalVideoPublish();
        }
        if (!localAudioPublishing) {
            startLocalAudioPublish();
        }

        Logger.info(TAG, "start rtc streaming success !");
        return 0;
    }

    /**
     * Always returns 0. Video is closed only under autoPublish, audio always, and every window
     * bound to a user is unsubscribed, which also removes its mix overlay and hides it.
     */
    public int stopRtcStreaming() {
        Logger.info(TAG, "stop rtc streaming");
        if (autoPublish) {
            stopLocalVideoPublish();
        }
        stopLocalAudioPublish();

        for (RemoteWindow window : remoteWindows) {
            String remoteUserId = window.getUserId();
            if (remoteUserId != null) {
                unsubscribeRemoteVideo(remoteUserId);
            }
        }
        // Clearing these means the next successful frame after a restart sends PUBLISH_SUCCESS
        // again.
        videoPublished = false;
        audioPublished = false;

        Logger.info(TAG, "stop rtc streaming success !");
        return 0;
    }

    /**
     * Returns false when publishing is off or the engine rejects the frame, and true when the
     * frame is sent or dropped by the frame gate.
     */
    public boolean inputVideoFrame(byte[] data, int size, int width, int height, int orientation, boolean flip, int fmt, long ts) {
        Logger.debug(TAG, "inputVideoFrame +");
        if (!localVideoPublishing) {
            return false;
        }
        // A frame dropped for rate limiting still counts as handled, so callers do not see it as a
        // failure.
        if (frameGate.shouldDrop()) {
            return true;
        }

        // ts is divided by one million and the log labels the result as milliseconds; for example
        // ts = 33,000,000 gives pts = 33.
        long pts = ts / 1000L / 1000L;
        // Every rejected frame sends VIDEO_PUBLISH_FAILED again and clears videoPublished, so the
        // next accepted frame sends VIDEO_PUBLISH_SUCCESS.
        if (!NativeEngine.inputVideoFrame(data, size, width, height, fmt, orientation, flip ? 1 : 0, pts)) {
            Logger.error(TAG, "inputVideoFrame failed, size = " + size);
            notifyStateChanged(RTCConferenceState.VIDEO_PUBLISH_FAILED, 0);
            videoPublished = false;
            return false;
        }
        if (!videoPublished && localVideoPublishing) {
            notifyStateChanged(RTCConferenceState.VIDEO_PUBLISH_SUCCESS, 0);
            videoPublished = true;
        }

        Logger.debug(TAG, "inputVideoFrame: pts = " + pts + " ms, len = " + size + " bytes ! w = " + width + ", h = " + height + ", fmt = " + fmt + ", rotation = " + orientation + ", mirror = " + flip);
        return true;
    }

    /**
     * Same gate and success/failure state changes as inputVideoFrame, but with no frame gate, and
     * the timestamp goes to the engine unchanged.
     */
    public boolean inputAudioFrame(byte[] data, int size, long ts) {
        Logger.debug(TAG, "inputAudioFrame +");
        if (!localAudioPublishing) {
            return false;
        }
        if (!NativeEngine.inputAudioFrame(data, size, ts)) {
            Logger.error(TAG, "inputAudioFrame failed, size = " + size);
            notifyStateChanged(RTCConferenceState.AUDIO_PUBLISH_FAILED, 0);
            audioPublished = false;
            return false;
        }

        if (!audioPublished && localAudioPublishing) {
            notifyStateChanged(RTCConferenceState.AUDIO_PUBLISH_SUCCESS, 0);
            audioPublished = true;
        }

        Logger.debug(TAG, "inputAudioFrame: " + size + " bytes, timestamp = " + ts);
        return true;
    }

    /**
     * Returns without storing anything when the engine is not initialized, so it must follow init.
     * It is also where this object becomes the engine's event callback, which joinRoom relies on
     * to learn that the join succeeded.
     */
    public void setConferenceOptions(RTCConferenceOptions options) {
        Logger.info(TAG, "setConferenceOptions +");
        if (!isEngineInited()) {
            Logger.error(TAG, "unInitialized!!!");
            return;
        }
        conferenceOptions = options;

        frameGate.setRate(conferenceOptions.getMaxFrameRate());
        api.SetCallback(this);
        api.setAutoSendStatus(true);
        // The network resolution is given as width then height for LAND and swapped otherwise. For
        // example, options of 640 wide and 360 high send 640x360 for LAND and 360x640 for any
        // other orientation.
        if (conferenceOptions.getEncodingOrientation() == RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.LAND) {
            api.setVideoNetResolution(conferenceOptions.getVideoWidth(), conferenceOptions.getVideoHeight());
        } else {
            api.setVideoNetResolution(conferenceOptions.getVideoHeight(), conferenceOptions.getVideoWidth());
        }
        api.setAudioQuality(0);
        api.setVideoNoFrameTimeout(10000);
        api.setAVStatisticInterval(conferenceOptions.getStatsInterval());
        api.setVideoCodeBitrate(conferenceOptions.getVideoMinBitrate(), conferenceOptions.getVideoMaxBitrate());
        api.setVideoHardwareCodeEnable(conferenceOptions.isHardwareEncodeEnabled());

        Logger.info(TAG, "setConferenceOptions -");
    }

    /**
     * Returns the first idle window in add order, or null when all are bound.
     */
    private RemoteWindow findIdleRemoteWindow() {
        for (RemoteWindow holder : remoteWindows) {
            if (holder.getUserId() == null) {
                return holder;
            }
        }
        Logger.error(TAG, "no idle remote view holder ");
        return null;
    }

    /**
     * userId must not be null, since equals is called on it; both callers check this first.
     */
    private RemoteWindow findRemoteWindow(String userId) {
        for (RemoteWindow holder : remoteWindows) {
            String windowUserId = holder.getUserId();
            if (windowUserId != null && userId.equals(windowUserId)) {
                return holder;
            }
        }
        Logger.error(TAG, "remote view holder not found: " + userId);
        return null;
    }

    /**
     * Returns false for a null id, when not in the room, or when no window is idle; in that last
     * case the remote video is not shown. There is no check for an id that is already bound, so a
     * second call for the same user takes another idle window.
     */
    public boolean subscribeVideoStream(String userId) {
        Logger.info(TAG, "subscribe remote video streaming: " + userId);
        if (userId == null) {
            Logger.error(TAG, "subscribeVideoStream failed: userId is null !");
            return false;
        }
        if (!isInConference()) {
            Logger.error(TAG, "subscribeVideoStream failed: not in conference !");
            return false;
        }

        RemoteWindow window = findIdleRemoteWindow();
        if (window == null) {
            Logger.error(TAG, "subscribeVideoStream failed: no idle window");
            return false;
        }

        // The overlay is added to the mixer before the window is bound, so the mixed output has a
        // slot for the user as soon as the window takes the stream.
        addWindowOverlay(window, userId);
        final RemoteWindow finalWindow = window;
        int renderId = window.bindUser(userId);
        // The view change is posted to the main thread because this method also runs from onEvent
        // on the engine's thread, and it returns before the view is actually shown.
        updateWindowOnMainThread(finalWindow, View.VISIBLE);
        if (remoteViewListener != null) {
            remoteViewListener.onSubscribed(window, userId);
        }
        Logger.info(TAG, "render id = " + renderId + ", user = " + userId);
        return true;
    }

    /**
     * Returns false for a null id or when no window is bound to that user; callers such as
     * onMemberChange call it for users that were never subscribed.
     */
    public boolean unsubscribeRemoteVideo(String userId) {
        Logger.info(TAG, "unsubscribe remote video streaming: " + userId);
        if (userId == null) {
            Logger.error(TAG, "subscribeVideoStream failed: userId is null !");
            return false;
        }

        RemoteWindow window = findRemoteWindow(userId);
        if (window == null) {
            return false;
        }
        removeOverlayRect(userId);
        window.unbindUser();

        final RemoteWindow finalWindow = window;
        updateWindowOnMainThread(finalWindow, View.INVISIBLE);
        if (remoteViewListener != null) {
            remoteViewListener.onUnsubscribed(window, userId);
        }
        Logger.info(TAG, "unsubscribe remote video streaming success: " + userId);
        return true;
    }

    /**
     * An absolute Rect on the window takes priority over a relative RectF; with neither set, the
     * user gets no overlay in the mix but the window is still bound.
     */
    private void addWindowOverlay(RemoteWindow window, String userId) {
        if (window.getOverlayRect() != null) {
            addOverlayRect(window.getOverlayRect(), userId);
        } else if (window.getOverlayRectF() != null) {
            addOverlayRectF(window.getOverlayRectF(), userId);
        } else {
            Logger.error(TAG, "Please config mix overlay rect !");
        }
    }

    private void addOverlayRect(Rect rect, String userId) {
        if (rect == null) {
            Logger.error(TAG, "addRemoteWindowOverlayRect failed, invalid params !");
            return;
        }
        VideoMgr.addMixOverlayVideo(userId, rect.left, rect.top, 0, rect.width(), rect.height());
        Logger.info(TAG, "addRemoteWindowOverlayRect: userid: " + userId + ", " + rect.left + "," + rect.top + "," + rect.width() + "," + rect.height());
    }

    /**
     * Converts fractions of the mix frame to pixels, truncating toward zero. The sizes start at
     * -1, so setMixVideoSize has to be called before subscribing windows that use relative rects.
     */
    private void addOverlayRectF(RectF rectF, String userId) {
        if (rectF == null) {
            Logger.error(TAG, "addRemoteWindowOverlayRect failed, invalid params !");
            return;
        }

        // relative rect scaled to the mix video size
        int left = (int) (mixWidth * rectF.left);
        // For example, with a 1280x720 mix and a RectF of 0.5, 0.5, 1.0, 1.0 this gives left 640,
        // top 360, width 640 and height 360.
        int top = (int) (mixHeight * rectF.top);
        int width = (int) (mixWidth * rectF.width());
        int height = (int) (mixHeight * rectF.height());
        VideoMgr.addMixOverlayVideo(userId, left, top, 0, width, height);
        Logger.info(TAG, "addRemoteWindowOverlayRectF: " + left + "," + top + "," + width + "," + height);
    }

    private void removeOverlayRect(String userId) {
        VideoMgr.removeMixOverlayVideo(userId);
        Logger.info(TAG, "removeRemoteWindowOverlayRect: " + userId);
    }

    /**
     * userId must be non-null; before any join this.userId is null and the result is false.
     */
    private boolean isLocalUser(String userId) {
        return userId.equals(this.userId);
    }

    /**
     * A new main-looper Handler is made for each call; the visibility update runs later on the UI
     * thread in posting order.
     */
    private void updateWindowOnMainThread(final RemoteWindow window, final int visibility) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                window.updateWindow(visibility);
            }
        });
    }

    /**
     * The listener runs on whatever thread reported the change, which can be the caller of
     * inputVideoFrame or inputAudioFrame.
     */
    private void notifyStateChanged(RTCConferenceState state, int error) {
        Logger.info(TAG, "notifyConferenceStateChanged: " + state + ", extra = " + error);
        if (stateListener != null) {
            stateListener.onStateChanged(state, error);
        }
    }

    public boolean isMixDataCallbackEnabled() {
        return mixDataEnabled;
    }

    /**
     * Returns 0 even when already enabled, and does nothing more in that case.
     */
    public int enableMixDataCallback() {
        Logger.info(TAG, "setMixDataCallbackEnabled +");
        if (mixDataEnabled) {
            Logger.warn(TAG, "setMixDataCallbackEnabled failed, callback already started !");
            return 0;
        }

        // The local user's overlay uses userId, which joinChannel sets, so this should run after
        // joining. mixWidth > 0 implies setMixVideoSize ran, which means mixRect is not null here.
        if (autoPublish && mixWidth > 0 && mixHeight > 0) {
            VideoMgr.setMixVideoSize(mixWidth, mixHeight);
            VideoMgr.addMixOverlayVideo(userId, mixRect.left, mixRect.top, 0, mixRect.width(), mixRect.height());
            Logger.info(TAG, "setMixerMainVideo: " + mixWidth + "x" + mixHeight);
        }
        if (autoPublish) {
            VideoMgr.setVideoFrameCallback(videoFrameCallback);
        }
        AudioMgr.setAudioFrameCallback(audioFrameCallback);
        mixDataEnabled = true;
        Logger.info(TAG, "setMixDataCallbackEnabled success !");
        return 0;
    }

    /**
     * Mirrors enableMixDataCallback: it returns 0 when already disabled and touches the video
     * callback only under autoPublish. Overlays added earlier stay in the mixer.
     */
    public int disableMixDataCallback() {
        Logger.info(TAG, "setMixDataCallbackDisabled +");
        if (!mixDataEnabled) {
            Logger.warn(TAG, "setMixDataCallbackDisabled failed, callback already stopped !");
            return 0;
        }

        if (autoPublish) {
            VideoMgr.setVideoFrameCallback(null);
            Logger.info(TAG, "clearMixerVideos !");
        }
        AudioMgr.setAudioFrameCallback(null);
        mixDataEnabled = false;
        Logger.info(TAG, "setMixDataCallbackDisabled success !");
        return 0;
    }

    private void notifyStats(String user, int statsType, int param) {
        if (statsListener != null) {
            statsListener.onStatsUpdated(user, statsType, param);
        }
    }

    /**
     * One-shot: 0 calls onJoinSuccess, any other code calls onJoinFailure, and the listener is
     * then cleared. For example, if requestRoomInfo reports 2011, the later 2010 from
     * joinRoomInternal finds no listener and is dropped.
     */
    private void notifyJoinResult(int errorCode) {
        if (joinListener == null) {
            return;
        }
        if (errorCode == 0) {
            joinListener.onJoinSuccess();
        } else {
            joinListener.onJoinFailure(errorCode);
        }
        joinListener = null;
    }

    /**
     * Reports failures through notifyJoinResult itself and returns null. Status codes map as
     * follows: 400 gives 2006, 401 gives 2007, 612 or 404 gives 2008, and any other non-200 status
     * gives 2001.
     */
    private JSONObject requestRoomInfo(String host, String userId, String roomName, String token) {
        String url = "https://" + host + "/v1/rooms/" + roomName + "/auth?user=" + userId + "&token=" + token;
        Logger.info(TAG, "do auth...");

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            int responseCode = conn.getResponseCode();

            Logger.info(TAG, "auth response code: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body buffer is sized from the Content-Length header; a missing or zero
                // header gives -1 or 0 and ends the request with 2011.
                int ContentLength = conn.getContentLength();
                if (ContentLength <= 0) {
                    Logger.error(TAG, "requestRoomInfoByToken failed, ContentLength: " + ContentLength);
                    notifyJoinResult(2011);
                    return null;
                }

                InputStream is = conn.getInputStream();
                byte[] data = new byte[ContentLength];
                // A single read call; the string below is built from the bytes this call returned,
                // using the platform default charset.
                int len = is.read(data);
                is.close();

                if (len <= 0) {
                    Logger.error(TAG, "requestRoomInfoByToken failed, InputStream read failed !");
                    notifyJoinResult(2011);
                    return null;
                }

                String result = new String(data, 0, len);
                return new JSONObject(result);
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                Logger.error(TAG, "requestRoomInfoByToken failed, responseCode: " + responseCode);
                notifyJoinResult(2006);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger.error(TAG, "requestRoomInfoByToken failed, responseCode: " + responseCode);
                notifyJoinResult(2007);
            } else if (responseCode == 612 || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                Logger.error(TAG, "requestRoomInfoByToken failed, responseCode: " + responseCode);
                notifyJoinResult(2008);
            } else {
                Logger.error(TAG, "requestRoomInfoByToken failed, responseCode: " + responseCode);
                notifyJoinResult(2001);
            }
        } catch (MalformedURLException e) {
            Logger.error(TAG, "requestRoomInfoByToken failed:" + e.getMessage());
            notifyJoinResult(2009);
        } catch (SocketTimeoutException e) {
            Logger.error(TAG, "requestRoomInfoByToken failed:" + e.getMessage());
            notifyJoinResult(2012);
        } catch (JSONException e) {
            Logger.error(TAG, "requestRoomInfoByToken failed:" + e.getMessage());
            notifyJoinResult(2010);
        } catch (IOException e) {
            Logger.error(TAG, "requestRoomInfoByToken failed:" + e.getMessage());
            notifyJoinResult(2011);
        } catch (Exception e) {
            Logger.error(TAG, "requestRoomInfoByToken failed:" + e.getMessage());
            notifyJoinResult(-1000);
        }
        return null;
    }

    /**
     * Runs on the engine's callback thread once setConferenceOptions has registered this object.
     * Events 64, 66 and 67 call toString on obj without a null check, unlike 200 and 208.
     */
    @Override
    public void onEvent(int msg, int subCode, String roomId, Object obj) {
        Logger.info(TAG, "onEvent: " + msg + ", " + subCode + ", " + roomId + ", " + obj);
        switch (msg) {
            // joined the channel
            case 2:
                applyRoomDefaults();
                notifyJoinResult(0);
                break;

            // join failed
            case 3:
                notifyJoinResult(subCode);
                break;

            // Only clears the local member list; no listener is told.
            case 5:
                roomMembers.clear();
                break;

            case 10:
                if (stateListener != null) {
                    stateListener.onStateChanged(RTCConferenceState.RECONNECTING, 0);
                }
                break;

            // Reconnect outcome is decided by subCode: 0 maps to RECONNECTED and any other value
            // to RECONNECT_FAIL, with the code passed along.
            case 11:
                if (stateListener != null) {
                    if (subCode == 0) {
                        stateListener.onStateChanged(RTCConferenceState.RECONNECTED, subCode);
                    } else {
                        stateListener.onStateChanged(RTCConferenceState.RECONNECT_FAIL, subCode);
                    }
                }
                break;

            // Unsubscribes the user named by obj only when subCode is 0.
            case 64:
                if (subCode == 0) {
                    unsubscribeRemoteVideo(obj.toString());
                }
                break;

            case 65:
                notifyStateChanged(RTCConferenceState.USER_KICKOUT_BY_HOST, 0);
                break;

            case 66:
                if (streamListener != null) {
                    streamListener.onStreamEvent(obj.toString(), subCode);
                }
                break;

            case 67:
                unsubscribeRemoteVideo(obj.toString());
                break;

            // remote video available
            case 200:
                // The listener hears that the stream is ready before a window is bound, so it can
                // still add a window in time for the subscribe that follows.
                if (obj != null) {
                    if (remoteViewListener != null) {
                        remoteViewListener.onRemoteStreamReady(obj.toString());
                    }
                    subscribeVideoStream(obj.toString());
                }
                break;

            case 208:
                // video off
                if (obj != null) {
                    Logger.info(TAG, obj.toString() + " video off");
                    unsubscribeRemoteVideo(obj.toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBroadcast(int i, String s, String s1, String s2, String s3) {

    }

    /**
     * Joins are reported once per user, because already-listed ids are skipped. A leave always
     * calls onMemberLeft and unsubscribeRemoteVideo, even for users never added.
     */
    @Override
    public void onMemberChange(String channel, MemberChange[] listChange, boolean bUpdate) {
        Logger.info(TAG, "onMemberChange: channel id = " + channel + ", isUpdate = " + bUpdate + ", " + listChange);

        if (listChange != null) {
            for (int i = 0; i < listChange.length; ++i) {
                MemberChange cur = listChange[i];
                // The local user is skipped only when bUpdate is false; in an update list the
                // local user is handled like any other member.
                if (!bUpdate && isLocalUser(cur.userID)) {
                    continue;
                }
                // For example, a list holding two join entries for the same user adds it once, and
                // only the first entry calls onMemberJoined.
                if (cur.isJoin && !roomMembers.contains(cur.userID)) {
                    roomMembers.add(cur.userID);
                    Logger.info(TAG, "onMemberChange: join room: channel id = " + channel + ", user id = " + cur.userID + " count = " + roomMembers.size());
                    if (memberListener != null) {
                        memberListener.onMemberJoined(cur.userID);
                    }
                } else if (!cur.isJoin) {
                    roomMembers.remove(cur.userID);
                    unsubscribeRemoteVideo(cur.userID);
                    Logger.info(TAG, "onMemberChange: leave room: channel id = " + channel + ", user id = " + cur.userID + " count = " + roomMembers.size());
                    if (memberListener != null) {
                        memberListener.onMemberLeft(cur.userID);
                    }
                }
            }
        }
    }

    /**
     * Only types 1 to 5 reach the stats listener, each with the same type value; any other type is
     * logged and dropped.
     */
    @Override
    public void onAVStatistic(int statsType, String msg, int param) {
        Logger.debug(TAG, "stream stats changed: type = " + statsType + " userId = " + msg + " value = " + param);
        switch (statsType) {
            case 1:
                notifyStats(msg, 1, param);
                break;
            case 2:
                notifyStats(msg, 2, param);
                break;
            case 3:
                notifyStats(msg, 3, param);
                break;
            case 4:
                notifyStats(msg, 4, param);
                break;
            case 5:
                notifyStats(msg, 5, param);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestRestAPI(int requestID, int iErrorCode, String strQuery, String strResult) {
    }

    @Override
    public void onWindowAttached(RemoteWindow window) {
    }
}
