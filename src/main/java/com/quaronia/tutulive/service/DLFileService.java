/*
 * Each intent runs on the IntentService worker thread and is dispatched by its "action" extra. The
 * avatar and live-cover jobs follow the same path: get an upload token, upload the file through
 * upload(), which blocks the thread, build the public URL from a host prefix plus the returned
 * key, then save that URL through a server callback that updates AccountManager's stored UserInfo.
 * Failures are only logged, except in the avatar job, whose outcome goes out on EventBus.
 */
package com.quaronia.tutulive.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.QiniuTokenResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.UserEvent;
import com.quaronia.tutulive.pay.PayLogger;
import com.quaronia.tutulive.util.AccountManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's files to the servers in the background, one job at a time:
 * - "update_user": uploads the new avatar (the local file the account's avatar points at) to
 *   cloud storage and saves its URL in the profile; a UserEvent "user_info_avatar_changed"
 *   tells whether it worked;
 * - "action_upload_live_cover": uploads the cropped live cover at the extra "video_cover" and
 *   saves its URL as the account's live cover;
 * - "report_paylog": sends the pay log (PayLogger) when the app config asks for pay logs.
 */
public class DLFileService extends IntentService {

    private static final String TAG = "DLFileService";
    /**
     * The extras key that holds the action name.
     */
    private static final String EXTRA_ACTION = "action";
    /** Where files stored with the avatar upload token are served from. */
    private static final String AVATAR_HOST = "http://i1.live.example/";
    /** Where files stored with the image upload token are served from. */
    private static final String IMAGE_HOST = "http://img.example/";

    /**
     * Created by the first upload and reused by later jobs of this service instance.
     */
    private UploadManager uploadManager;

    public DLFileService() {
        super(TAG);
    }

    /**
     * Suits the jobs that need no extras; the live-cover job reads "video_cover" and needs
     * startWithExtras.
     */
    public static void start(Context context, String action) {
        startWithExtras(context, action, null);
    }

    /**
     * Runs action with the files named in extras.
     */
    public static void startWithExtras(Context context, String action, Bundle extras) {
        // Without a context nothing is started and nothing is logged.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DLFileService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras, so an "action" key inside extras is overwritten by this action.
        intent.putExtra(EXTRA_ACTION, action);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // e.g. a start from the background, which newer Android versions refuse
            Logger.error(TAG, "start " + action + " failed: " + e.getMessage());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so nothing runs.
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(EXTRA_ACTION);
        Logger.info(TAG, "action:" + action);
        // The constant is compared first, so a null action reaches the unknown-action branch and
        // is logged.
        if ("update_user".equals(action)) {
            updateAvatar();
        } else if ("action_upload_live_cover".equals(action)) {
            uploadLiveCover(intent.getStringExtra("video_cover"));
        } else if ("report_paylog".equals(action)) {
            reportPayLog();
        } else {
            Logger.error(TAG, "unknown action:" + action);
        }
    }

    /**
     * Each failure before the save request posts a failed event; once the request is made, the
     * outcome comes only from its callback.
     */
    private void updateAvatar() {
        final UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null) {
            postAvatarChanged(false);
            return;
        }
        // An avatar that is already a server URL gives null here and counts as a failure.
        File file = localFile(user.getAvatar());
        if (file == null) {
            Logger.error(TAG, "avatar is no local file: " + user.getAvatar());
            postAvatarChanged(false);
            return;
        }
        String token;
        try {
            // blockingFirst holds the worker thread until the token request emits; an error or an
            // empty result throws and is caught below.
            token = OtherApiClient.getInstance().getQiniuToken(user.getAccessToken()).blockingFirst().getUptoken();
        } catch (Exception e) {
            Logger.error(TAG, "avatar upload token failed: " + e.getMessage());
            postAvatarChanged(false);
            return;
        }
        String key = upload(file, token, user.getLoginId());
        if (key == null) {
            postAvatarChanged(false);
            return;
        }
        final String url = AVATAR_HOST + key;
        Map<String, String> params = new HashMap<>();
        params.put("avatar", url);
        UserClient.getInstance().updateUser(user.getAccessToken(), params, new NetSubscriber<UserResult>() {
            @Override
            public void handleResult(UserResult result) {
                // Reads the account again instead of reusing user, so the write goes to the info
                // stored now; it is skipped when no account is stored.
                UserInfo latest = AccountManager.getInstance().getUserInfo();
                if (latest != null) {
                    String avatar = result == null ? null : result.getAvatar();
                    // The avatar the server returns wins; the uploaded URL is stored only when the
                    // server returns none.
                    latest.setAvatar(TextUtils.isEmpty(avatar) ? url : avatar);
                    AccountManager.getInstance().setUserInfo(latest);
                }
                postAvatarChanged(true);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error(TAG, "save avatar failed, err:" + e.getErrorCode());
                postAvatarChanged(false);
            }
        });
    }

    /**
     * Posts no event on any outcome; every failure is only logged.
     */
    private void uploadLiveCover(String path) {
        final UserInfo user = AccountManager.getInstance().getUserInfo();
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (user == null || file == null || !file.isFile()) {
            Logger.error(TAG, "no live cover to upload: " + path);
            return;
        }
        // A one-element array lets the anonymous callback hand the token back to this method.
        final String[] token = new String[1];
        OtherApiClient.getInstance().getQiniuImageToken(user.getAccessToken(), new NetSubscriber<QiniuTokenResult>() {
            @Override
            public void handleResult(QiniuTokenResult result) {
                token[0] = result.getUptoken();
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error(TAG, "image upload token failed, err:" + e.getErrorCode());
            }
        });
        // The upload goes ahead only if handleResult has already set token[0] by the time
        // getQiniuImageToken returns; after handleError it stays null and the job ends.
        if (TextUtils.isEmpty(token[0])) {
            return;
        }
        String key = upload(file, token[0], user.getLoginId());
        if (key == null) {
            return;
        }
        final String url = IMAGE_HOST + key;
        OtherApiClient.getInstance().updateLiveCover(user.getAccessToken(), url, new NetSubscriber<NetResult>() {
            @Override
            public void handleResult(NetResult result) {
                Logger.info(TAG, "live cover saved: " + url);
                UserInfo latest = AccountManager.getInstance().getUserInfo();
                if (latest != null) {
                    latest.setCover(url);
                    AccountManager.getInstance().setUserInfo(latest);
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error(TAG, "save live cover failed, err:" + e.getErrorCode());
            }
        });
    }

    /**
     * Sends what PayLogger has stored; it is forgotten only once the server has it.
     */
    private void reportPayLog() {
        // Any stored value other than 1 skips the report.
        if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_REPORT_PAY_LOG) != 1) {
            return;
        }
        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getAccessToken())) {
            return;
        }
        // Null or empty content means nothing is waiting to be sent.
        String content = PayLogger.readPendingReport();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The current time in milliseconds is sent as a string.
        ReportClient.getInstance().reportPay(user.getAccessToken(), String.valueOf(System.currentTimeMillis()), content,
                new NetSubscriber<NetResult>() {
                    @Override
                    public void handleResult(NetResult result) {
                        Logger.info(TAG, "pay log reported");
                        PayLogger.clearPendingReport();
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.error(TAG, "report pay log failed, err:" + e.getErrorCode());
                    }
                });
    }

    /**
     * Uploads file to cloud storage and gives the key it is stored under, or null when the upload
     * failed. The upload carries the login id as the custom field "x:loginid".
     */
    private String upload(File file, String token, String loginId) {
        if (uploadManager == null) {
            // Built once, with a fixed storage zone.
            Configuration config = new Configuration.Builder().zone(FixedZone.zone1).recorder(null, null).build();
            uploadManager = new UploadManager(config);
        }
        Map<String, String> meta = new HashMap<>();
        meta.put("x:loginid", loginId);
        // With a null key the server decides the stored name, so the key is read back from the
        // response.
        ResponseInfo info = uploadManager.syncPut(file, null, token, new UploadOptions(meta, null, false, null, null));
        // A missing response, a failed status or a response without a JSON body all count as
        // failure.
        if (info == null || !info.isOK() || info.response == null) {
            Logger.error(TAG, "upload " + file.getName() + " failed: " + info);
            return null;
        }
        String key = info.response.optString("key");
        // An empty key also counts as a failure.
        return TextUtils.isEmpty(key) ? null : key;
    }

    /**
     * The file a file: URI or a plain path names, or null when it is no existing local file.
     */
    private static File localFile(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return null;
        }
        Uri uri = Uri.parse(avatar);
        String path;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (uri.getScheme() == null) {
            path = avatar;
        } else {
            return null;
        }
        File file = path == null ? null : new File(path);
        // Directories and paths that do not exist give null.
        return file != null && file.isFile() ? file : null;
    }

    private static void postAvatarChanged(boolean success) {
        // Posted to the default EventBus from the worker thread.
        EventBus.getDefault().post(new UserEvent("user_info_avatar_changed", success));
    }
}
