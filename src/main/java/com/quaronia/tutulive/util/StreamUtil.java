/*
 * Builds the streaming SDK objects a live broadcast needs: publish profiles, camera and microphone
 * settings, and a DNS manager. The stored adjust-bitrate preference (values 1 to 4) decides how
 * createProfile sets the video, and getEncodeSize reads the same preference to report output
 * dimensions. The static camera facing is shared state: createCameraSetting seeds it from the
 * device, and each later applyCameraFacing call flips it and switches the running manager to the
 * new side.
 */
package com.quaronia.tutulive.util;

import android.hardware.Camera;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.entity.LiveQuality;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;

public class StreamUtil {
    private static CameraStreamingSetting.CAMERA_FACING_ID cameraFacing;

    /**
     * Builds a profile whose AV profile has a null video part, with audio at 44100 Hz and 48 *
     * 1024 = 49152 bps.
     */
    public static StreamingProfile createDefaultProfile(String pushUrl){
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(null, aProfile);
        StreamingProfile profile = new StreamingProfile();
        try {
            // A null or empty URL is never passed to the setter; a malformed one is logged and the
            // profile is still returned without a publish URL.
            if(!TextUtils.isEmpty(pushUrl)) {
                profile.setPublishUrl(pushUrl);
            }
        }catch (URISyntaxException e){
            Logger.error("StreamUtil",e.getMessage());
        }
        profile.setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setFpsControllerEnable(true)
                .setAVProfile(avProfile)
                .setDnsManager(createDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        return profile;
    }

    /**
     * Reads the same preference values that createProfile switches on. Mode 2 uses the quality's
     * own encode size, mode 4 picks by bitrate, and mode 1, mode 3 and any other value all give
     * 480x848.
     */
    public static EncodeSize getEncodeSize(LiveQuality.Quality quality){
        int adjustBitrate = DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_ADJUST_BITRATE);
        if(adjustBitrate == 3){
            return new EncodeSize(480,848);
        }else if(adjustBitrate == 2) {
            return new EncodeSize(quality.getEncodeWidth(), quality.getEncodeHeight());
        }else if(adjustBitrate == 4) {
            // Matches exact bitrate values only: a quality with bitrate 1200 yields 720x1280,
            // while 350 matches none of the listed values and falls to 240x424.
            if(quality.getBitrate() == 2000) {
                return new EncodeSize(1080, 1920);
            }else if(quality.getBitrate() == 1500 || quality.getBitrate() == 1200) {
                return new EncodeSize(720, 1280);
            }else if(quality.getBitrate() == 1000 || quality.getBitrate() == 512) {
                return new EncodeSize(480, 848);
            }else{
                return new EncodeSize(240,424);
            }
        }else if(adjustBitrate == 1) {
            return new EncodeSize(480,848);
        }else{
            return new EncodeSize(480,848);
        }
    }

    /**
     * The video profile scales the bitrate by 1024 and passes three times the frame rate as its
     * third argument; for example fps 20 and bitrate 1000 give 20, 1024000 and 60. The chained
     * settings below apply in every mode, and then the preference picks one of the mode branches,
     * or none for values outside 1 to 4.
     */
    public static StreamingProfile createProfile(String pushUrl, LiveQuality.Quality quality){
        Logger.debug("StreamUtil","createProfile->profile:"+quality);
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(quality.getFps(), quality.getBitrate() * 1024, quality.getFps() * 3);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        StreamingProfile profile = new StreamingProfile();
        try {
            if(!TextUtils.isEmpty(pushUrl)) {
                profile.setPublishUrl(pushUrl);
            }
        }catch (URISyntaxException e){
            Logger.error("StreamUtil",e.getMessage());
        }

        // Video quality and encoding size level used when the bitrate mode is 4
        int videoQuality;
        // Starts at 0 so the 350, 264 and 150 branches, which set only videoQuality, keep level 0;
        // videoQuality needs no default because every branch assigns it.
        int encodingSizeLevel = 0;
        // Example: bitrate 1500 gives videoQuality 21 and level 3, and an unlisted bitrate such as
        // 800 reaches the last branch with 11 and level 1.
        if(quality.getBitrate() == 2000){
            videoQuality = 22;
            encodingSizeLevel = 4;
        }else if(quality.getBitrate() == 1500){
            videoQuality = 21;
            encodingSizeLevel = 3;
        }else if(quality.getBitrate() == 1200){
            videoQuality = 20;
            encodingSizeLevel = 3;
        }else if(quality.getBitrate() == 1000){
            videoQuality = 12;
            encodingSizeLevel = 1;
        }else if(quality.getBitrate() == 512){
            videoQuality = 10;
            encodingSizeLevel = 1;
        }else if(quality.getBitrate() == 350){
            videoQuality = 2;
        }else if(quality.getBitrate() == 264){
            videoQuality = 1;
        }else if(quality.getBitrate() == 150){
            videoQuality = 0;
        }else{
            videoQuality = 11;
            encodingSizeLevel = 1;
        }

        int adjustBitrate = DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_ADJUST_BITRATE);
        profile.setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setFpsControllerEnable(true)
                .setAudioQuality(21)
                .setDnsManager(createDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                .setQuicEnable(true)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        // Mode 3 only turns on adaptive bitrate; mode 2 is the only branch that applies avProfile,
        // together with the quality's preferred encode size.
        if(adjustBitrate == 3){
            profile.setAdaptiveBitrateEnable(true);
        }else if(adjustBitrate == 2) {
            profile.setAVProfile(avProfile)
                    .setPreferredVideoEncodingSize(quality.getEncodeWidth(), quality.getEncodeHeight());
        }else if(adjustBitrate == 4) {
            profile.setVideoQuality(videoQuality)
                    .setEncodingSizeLevel(encodingSizeLevel);
        }else if(adjustBitrate == 1){
            videoQuality = 11;
            encodingSizeLevel = 1;
            profile.setVideoQuality(videoQuality)
                    .setEncodingSizeLevel(encodingSizeLevel);
        }
        return profile;
    }

    /**
     * Resets the shared facing to the device default (front when the SDK reports one, otherwise
     * back), so each new setting starts from that side; the beauty, redden and whiten levels come
     * from the quality.
     */
    public static CameraStreamingSetting createCameraSetting(LiveQuality.Quality quality){
        cameraFacing = getDefaultCameraFacing();
        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        cameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(cameraFacing)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(quality.getBeauty(), quality.getRedden(), quality.getWhiten()))
                .setPreviewSizeOptimize(true)
                .setFrontCameraMirror(true)
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        return cameraStreamingSetting;
    }

    /**
     * A null manager is ignored and leaves the stored facing untouched. If createCameraSetting has
     * not run, the facing is null, and toggleCameraFacing turns that into front when a front
     * camera exists.
     */
    public static void applyCameraFacing(RTCMediaStreamingManager encoder){
        if(encoder == null){
            return;
        }
        encoder.switchCamera(toggleCameraFacing(cameraFacing));
    }

    public static MicrophoneStreamingSetting createMicrophoneSetting(){
        MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(true);
        return microphoneSetting;
    }

    /**
     * Resolvers are listed in array order: the HTTP-based one, the system default, then one bound
     * to a fixed server address. If building the last one throws, the exception is only printed
     * and the manager is still created.
     */
    public static DnsManager createDnsManager(){
        DnspodFree dnspodFree = new DnspodFree();
        IResolver r0 = AndroidDnsServer.defaultResolver();
        IResolver r1 = null;
        try {
            r1 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{dnspodFree, r0, r1});
    }

    private static CameraStreamingSetting.CAMERA_FACING_ID getDefaultCameraFacing() {
        if (!CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    }

    /**
     * Stores the result in the shared field as well as returning it, so successive calls
     * alternate. Without a front camera every call settles on back; otherwise front becomes back,
     * and anything else, including null, becomes front.
     */
    private static CameraStreamingSetting.CAMERA_FACING_ID toggleCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (!CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }else {
            if (facingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
                cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else {
                cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            }
        }
        return cameraFacing;
    }

    /**
     * Width and height pair returned by getEncodeSize, with no setters.
     */
    public static class EncodeSize{
        private int width;
        private int height;

        public EncodeSize(int width, int height){
            this.width = width;
            this.height = height;
        }

        public int getWidth(){
            return width;
        }

        public int getHeight(){
            return height;
        }
    }
}
