/*
 * Stand-in for com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager from Qiniu's
 * PLDroidRTCStreaming SDK, which ships as a jar download (with native libraries) and no registry
 * serves. Only the members the app calls. The conference runs in process (RTCConferenceService);
 * publishing goes through StreamingStandIn; nothing is captured, encoded or sent.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingStandIn;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Captures, publishes a stream and takes part in a conference with other users. All reports come
 * on the main thread:
 * <ul>
 * <li>startCapture (after prepare) gives the streaming states PREPARING and READY and the
 * conference state READY; startStreaming, stopStreaming and switchCamera give the streaming
 * states described in {@link StreamingStandIn} and CAMERA_SWITCHED (extra: camera id);</li>
 * <li>startConference, once capturing, joins the named room: the callback's success, then
 * VIDEO_PUBLISH_SUCCESS (when a camera was prepared with a video codec) and
 * AUDIO_PUBLISH_SUCCESS; each user already in the room and the joiner are told of each other
 * (onUserJoinConference), and each gets the other in its first free remote window
 * (onRemoteWindowAttached, the window's view shown). A second join under a user id already in the
 * room puts the earlier manager out of the room with USER_JOINED_AGAIN;</li>
 * <li>stopConference and destroy leave the room: the others see onRemoteWindowDetached (window
 * hidden) and onUserLeaveConference.</li>
 * </ul>
 * Any non-empty room token is accepted: the stand-in cannot check Qiniu's signature. No remote
 * frames, statistics or audio samples are ever reported.
 */
public class RTCMediaStreamingManager {
    /**
     * onStartConferenceFailed codes of the stand-in: init not called, capture not started (or
     * manager destroyed), empty user id, room name or token, and already in a conference.
     */
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_NOT_CAPTURING = -2;
    private static final int ERROR_INVALID_PARAMETER = -3;
    private static final int ERROR_ALREADY_IN_CONFERENCE = -4;

    private static volatile boolean initialized;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StreamingStandIn publisher = new StreamingStandIn();
    private final boolean videoCodec;
    private final List<RTCVideoWindow> remoteWindows = new CopyOnWriteArrayList<>();
    private volatile RTCConferenceStateChangedListener conferenceStateListener;
    private volatile RTCUserEventListener userEventListener;
    private volatile RTCRemoteWindowEventListener remoteWindowEventListener;
    private RTCConferenceOptions conferenceOptions;
    private RTCStreamStatsCallback streamStatsCallback;
    private StreamStatusCallback streamStatusCallback;
    private AudioSourceCallback audioSourceCallback;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilter;
    private CameraStreamingSetting.FaceBeautySetting faceBeautySetting;
    private boolean renderViewsSwitched;
    private boolean prepared;
    private boolean capturing;
    private boolean torchOn;
    private volatile boolean destroyed;
    /**
     * Room and user id while in a conference; main thread only.
     */
    private String conferenceRoom;
    private String conferenceUserId;
    private volatile boolean conferenceJoined;

    /**
     * Called once before any manager is used; serverRegion picks Qiniu's servers and is ignored.
     */
    public static void init(Context context, int serverRegion) {
        initialized = true;
    }

    public static void deinit() {
        initialized = false;
    }

    /**
     * A manager with a camera preview view.
     */
    public RTCMediaStreamingManager(Context context, GLSurfaceView previewView, AVCodecType codecType) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        this.videoCodec = codecType == AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        BlankRenderer.attach(previewView);
    }

    /**
     * A manager without a view (audio only when the codec type has no video).
     */
    public RTCMediaStreamingManager(Context context, AVCodecType codecType) {
        this(context, null, codecType);
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceStateListener = listener;
    }

    public void setUserEventListener(RTCUserEventListener listener) {
        userEventListener = listener;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        remoteWindowEventListener = listener;
    }

    public synchronized void setConferenceOptions(RTCConferenceOptions options) {
        conferenceOptions = options;
    }

    public synchronized void setRTCStreamStatsCallback(RTCStreamStatsCallback callback) {
        streamStatsCallback = callback;
    }

    public synchronized void setStreamStatusCallback(StreamStatusCallback callback) {
        streamStatusCallback = callback;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        publisher.setListener(listener);
    }

    /**
     * A remote window is handed to the next remote user that joins while it is free.
     */
    public void addRemoteWindow(RTCVideoWindow window) {
        if (window != null && !remoteWindows.contains(window)) {
            remoteWindows.add(window);
        }
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           StreamingProfile profile) {
        return prepareSettings(cameraSetting, microphoneSetting, profile);
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting) {
        return prepareSettings(cameraSetting, microphoneSetting, null);
    }

    public boolean prepare(MicrophoneStreamingSetting microphoneSetting, StreamingProfile profile) {
        return prepareSettings(null, microphoneSetting, profile);
    }

    public boolean prepare(MicrophoneStreamingSetting microphoneSetting) {
        return prepareSettings(null, microphoneSetting, null);
    }

    private synchronized boolean prepareSettings(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone,
                                                 StreamingProfile profile) {
        if (destroyed) {
            return false;
        }
        cameraSetting = camera;
        microphoneSetting = microphone;
        if (camera != null && camera.getCameraFacingId() != null) {
            cameraFacing = camera.getCameraFacingId();
        }
        publisher.setProfile(profile);
        prepared = true;
        return true;
    }

    /**
     * Swaps which of the two views shows the local preview and which the remote user; both stay
     * black in the stand-in.
     */
    public synchronized void switchRenderView(GLSurfaceView first, GLSurfaceView second) {
        BlankRenderer.attach(first);
        BlankRenderer.attach(second);
        renderViewsSwitched = !renderViewsSwitched;
    }

    /**
     * False before prepare or after destroy.
     */
    public synchronized boolean startCapture() {
        if (destroyed || !prepared) {
            return false;
        }
        if (!capturing) {
            capturing = true;
            publisher.open();
            reportConferenceState(RTCConferenceState.READY);
        }
        return true;
    }

    /**
     * Also stops a running stream (SHUTDOWN). The conference is left alone.
     */
    public synchronized void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        torchOn = false;
        publisher.close();
    }

    /**
     * Needs a running capture and an rtmp:// publish URL in the profile.
     */
    public synchronized boolean startStreaming() {
        return capturing && publisher.start();
    }

    public boolean stopStreaming() {
        return publisher.stop();
    }

    /**
     * Takes effect at the next startStreaming.
     */
    public void setStreamingProfile(StreamingProfile profile) {
        publisher.setProfile(profile);
    }

    public synchronized void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        faceBeautySetting = setting;
    }

    public synchronized void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE filterType) {
        videoFilter = filterType;
    }

    /**
     * Kept; the stand-in records no microphone, so it is never called.
     */
    public synchronized void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    /**
     * Needs a running video capture; turns the torch off.
     */
    public synchronized boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (!capturing || !hasVideo() || facingId == null) {
            return false;
        }
        cameraFacing = facingId;
        torchOn = false;
        publisher.report(StreamingState.CAMERA_SWITCHED,
                facingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT ? 1 : 0);
        return true;
    }

    /**
     * Only the back camera has a torch.
     */
    public synchronized boolean turnLightOn() {
        if (capturing && hasVideo() && cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK) {
            torchOn = true;
            return true;
        }
        return false;
    }

    public synchronized boolean turnLightOff() {
        torchOn = false;
        return capturing && hasVideo();
    }

    /**
     * The outcome reaches the callback on the main thread, after this call returns.
     */
    public void startConference(final String userId, final String roomName, final String roomToken,
                                final RTCStartConferenceCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                joinConference(userId, roomName, roomToken, callback);
            }
        });
    }

    /**
     * Leaves at once on the main thread, else as soon as the main thread gets to it. Returns
     * whether a conference was joined when called.
     */
    public boolean stopConference() {
        boolean joined = conferenceJoined;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            leaveConference();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    leaveConference();
                }
            });
        }
        return joined;
    }

    /**
     * Leaves any conference and stops capture and stream; the manager reports nothing more.
     */
    public void destroy() {
        destroyed = true;
        stopConference();
        stopCapture();
        publisher.release();
    }

    private synchronized boolean isCapturing() {
        return capturing;
    }

    private synchronized boolean hasVideo() {
        return videoCodec && cameraSetting != null;
    }

    String getConferenceUserId() {
        return conferenceUserId;
    }

    private void joinConference(String userId, String roomName, String roomToken, RTCStartConferenceCallback callback) {
        int error = 0;
        if (!initialized) {
            error = ERROR_NOT_INITIALIZED;
        } else if (destroyed || !isCapturing()) {
            error = ERROR_NOT_CAPTURING;
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomToken)) {
            error = ERROR_INVALID_PARAMETER;
        } else if (conferenceRoom != null) {
            error = ERROR_ALREADY_IN_CONFERENCE;
        }
        if (error != 0) {
            if (callback != null) {
                callback.onStartConferenceFailed(error);
            }
            return;
        }
        RTCMediaStreamingManager earlier = RTCConferenceService.findMember(roomName, userId);
        if (earlier != null) {
            earlier.leaveConference();
            earlier.notifyConferenceState(RTCConferenceState.USER_JOINED_AGAIN);
        }
        List<RTCMediaStreamingManager> others = RTCConferenceService.join(roomName, this);
        conferenceRoom = roomName;
        conferenceUserId = userId;
        conferenceJoined = true;
        if (callback != null) {
            callback.onStartConferenceSuccess();
        }
        // The callback may have left again.
        if (conferenceRoom == null) {
            return;
        }
        if (hasVideo()) {
            notifyConferenceState(RTCConferenceState.VIDEO_PUBLISH_SUCCESS);
        }
        notifyConferenceState(RTCConferenceState.AUDIO_PUBLISH_SUCCESS);
        for (RTCMediaStreamingManager other : others) {
            String otherUserId = other.getConferenceUserId();
            if (otherUserId == null || conferenceRoom == null) {
                continue;
            }
            remoteUserJoined(otherUserId);
            other.remoteUserJoined(userId);
        }
    }

    private void leaveConference() {
        if (conferenceRoom == null) {
            return;
        }
        String roomName = conferenceRoom;
        String userId = conferenceUserId;
        conferenceRoom = null;
        conferenceUserId = null;
        conferenceJoined = false;
        List<RTCMediaStreamingManager> remaining = RTCConferenceService.leave(roomName, this);
        for (RTCVideoWindow window : remoteWindows) {
            String attached = window.getAttachedUserId();
            if (attached != null) {
                window.detach();
                RTCRemoteWindowEventListener listener = remoteWindowEventListener;
                if (listener != null && !destroyed) {
                    listener.onRemoteWindowDetached(window, attached);
                }
            }
        }
        for (RTCMediaStreamingManager other : remaining) {
            other.remoteUserLeft(userId);
        }
    }

    /**
     * Main thread: another user came into this manager's room.
     */
    private void remoteUserJoined(String remoteUserId) {
        if (conferenceRoom == null || destroyed) {
            return;
        }
        RTCUserEventListener userListener = userEventListener;
        if (userListener != null) {
            userListener.onUserJoinConference(remoteUserId);
        }
        for (RTCVideoWindow window : remoteWindows) {
            if (window.getAttachedUserId() == null) {
                window.attach(remoteUserId);
                RTCRemoteWindowEventListener windowListener = remoteWindowEventListener;
                if (windowListener != null) {
                    windowListener.onRemoteWindowAttached(window, remoteUserId);
                }
                break;
            }
        }
    }

    /**
     * Main thread: another user left this manager's room.
     */
    private void remoteUserLeft(String remoteUserId) {
        if (conferenceRoom == null || destroyed) {
            return;
        }
        for (RTCVideoWindow window : remoteWindows) {
            if (remoteUserId.equals(window.getAttachedUserId())) {
                window.detach();
                RTCRemoteWindowEventListener windowListener = remoteWindowEventListener;
                if (windowListener != null) {
                    windowListener.onRemoteWindowDetached(window, remoteUserId);
                }
            }
        }
        RTCUserEventListener userListener = userEventListener;
        if (userListener != null) {
            userListener.onUserLeaveConference(remoteUserId);
        }
    }

    private void notifyConferenceState(RTCConferenceState state) {
        RTCConferenceStateChangedListener listener = conferenceStateListener;
        if (listener != null && !destroyed) {
            listener.onConferenceStateChanged(state, 0);
        }
    }

    private void reportConferenceState(final RTCConferenceState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyConferenceState(state);
            }
        });
    }
}
