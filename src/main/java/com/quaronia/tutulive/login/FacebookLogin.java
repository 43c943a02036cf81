/*
 * Implements login and sharing on top of the Facebook SDK. Login registers a callback with the
 * shared LoginManager, builds userInfo from the current Profile (waiting for it if needed), and
 * reports to the listener. Link and photo shares go through ShareDialog. Video shares upload the
 * file with a Graph POST to /me/videos; when publish permission is missing, they first store the
 * video in fields and run a publish login whose callbacks resume the share. Login and dialog
 * results only arrive if the host Activity forwards onActivityResult here, and the stored context
 * must be an Activity because every dialog and login call casts it.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.ShareEvent;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FacebookLogin extends BaseLogin {

    /**
     * Replaced by login, shareLink, sharePhotos and shareLinkInternal, so onActivityResult only
     * reaches the callbacks registered on the most recent one. The Graph upload path does not
     * touch it.
     */
    private CallbackManager callbackManager;

    /**
     * 是否自动请求权限
     */
    private boolean autoRequestPermission;
    /**
     * 等待录屏分享
     */
    boolean pendingVideoShare = false;
    /**
     * 录屏标题
     */
    String videoTitle;
    /**
     * 录屏描述
     */
    String videoDescription;
    /**
     * 录屏文件路径
     */
    String videoPath;

    public FacebookLogin(Context context, BaseLogin.LoginListener loginListener) {
        super(context, BaseLogin.Platform.FACEBOOK, loginListener);
        autoRequestPermission = true;
    }

    public FacebookLogin(Context context, BaseLogin.LoginListener loginListener, boolean autoRequestPermission) {
        super(context, BaseLogin.Platform.FACEBOOK, loginListener);
        this.autoRequestPermission = autoRequestPermission;
    }

    /**
     * False when AccessToken.getCurrentAccessToken() is null. Otherwise true only for an exact, case-sensitive match
     * in token.getPermissions().
     */
    public static boolean hasPermission(String permission) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null)
            return false;
        for (String item : token.getPermissions()) {
            if (item.equals(permission))
                return true;
        }
        return false;
    }

    @Override
    public void login(List<String> permissions) {
        // A collected context makes login return without any listener callback.
        if (contextRef.get() == null) return;

        // A fresh manager per login; the callback registered below is bound to it, so results
        // reach it through onActivityResult.
        this.callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            private ProfileTracker profileTracker;

            @Override
            public void onSuccess(LoginResult
                                          loginResult) {
                // Right after login the profile may not be loaded yet, which is why the tracker
                // branch exists.
                final Profile profile = Profile.getCurrentProfile();
                if (profile == null) {
                    // 资料尚未加载,等资料变化后再回调
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(
                                Profile oldProfile,
                                Profile currentProfile) {

                            // Stopped before notifying, so the first profile change produces one
                            // success callback and later changes do nothing.
                            profileTracker.stopTracking();
                            updateProfile(currentProfile);
                            if (loginListener != null) {
                                loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.LOGIN);
                            }

                            // Resumes the stored video share; since pendingVideoShare is now true,
                            // shareVideo goes straight to the Graph upload instead of starting
                            // another login.
                            if (pendingVideoShare) {
                                shareVideo(videoTitle, Collections.singletonList(videoPath), videoDescription);
                            }
                        }
                    };
                } else {
                    updateProfile(profile);
                    if (loginListener != null) {
                        loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.LOGIN);
                    }

                    if (pendingVideoShare) {
                        shareVideo(videoTitle, Collections.singletonList(videoPath), videoDescription);
                    }
                }
            }


            @Override
            public void onCancel() {
                if (loginListener != null) {
                    loginListener.onCancel2(FacebookLogin.this, Platform.FACEBOOK, Action.LOGIN);
                }
                if (pendingVideoShare) {
                    // On cancel or error, the fallback is the share dialog with the local file
                    // rather than the Graph upload; it reuses the callbackManager created at the
                    // start of login.
                    sharePendingVideo();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if (loginListener != null) {
                    loginListener.onError(FacebookLogin.this, Platform.FACEBOOK, Action.LOGIN, exception.getMessage());
                }
                if (pendingVideoShare) {
                    sharePendingVideo();
                }
            }
        });

        // Any exact publish_actions entry selects a publish login; otherwise a read login is
        // requested with the same list.
        if (containsPublishPermission(permissions)) {
            // Throws ClassCastException if the stored context is not an Activity.
            LoginManager.getInstance().logInWithPublishPermissions((Activity) contextRef.get(), permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions((Activity) contextRef.get(), permissions);
        }
    }

    private void updateProfile(Profile profile) {
        this.userInfo = new LoginInfo();
        // The photo uses a 200×200 picture URI and the cover an 800×800 one.
        this.userInfo.setPhotoUrl(profile.getProfilePictureUri(200, 200).toString());
        this.userInfo.setCoverUrl(profile.getProfilePictureUri(800, 800).toString());
        this.userInfo.setType(0);
        this.userInfo.setId(profile.getId());
        this.userInfo.setName(profile.getName());
        this.userInfo.setToken("I love TuTu Live !");
    }

    @Override
    public void shareLink(String title, String logo, String description, String url) {
        if (contextRef.get() == null) return;

        // The manager is replaced before the canShow check, so an unavailable dialog still drops
        // callbacks registered on the previous manager.
        this.callbackManager = CallbackManager.Factory.create();
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            return;
        }

        // Stored content overrides title, description and URL, but the logo argument is always
        // used. For example, setShareContent("A", "i", "d", "u") then shareLink("B", "L", "x",
        // "v") shares A, d and u with image L.
        if (hasShareContent()) {
            title = shareTitle;
            description = shareDescription;
            url = shareUrl;
        }

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(url));

        if (!TextUtils.isEmpty(logo)) {
            builder.setImageUrl(Uri.parse(logo));
        }

        ShareLinkContent linkContent = builder.build();

        ShareDialog shareDialog = new ShareDialog((Activity) contextRef.get());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A success with no result or an empty post id ends here silently: no event and no
                // listener callback.
                if (result == null) {
                    return;
                }
                String postId = result.getPostId();
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                Logger.info("FacebookLogin", "success");

                // Only this link path posts room_share_success; shareLinkInternal reports to the
                // listener alone.
                EventBus.getDefault().post(new RoomEvent("room_share_success", Platform.FACEBOOK.name()));

                if (loginListener != null) {
                    loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
                }

            }

            @Override
            public void onCancel() {
                Logger.info("FacebookLogin", "cancel");


                if (loginListener != null) {
                    loginListener.onCancel2(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
                }
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error("FacebookLogin", "error:" + error.getLocalizedMessage());


                if (loginListener != null) {
                    loginListener.onError(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE, error.getMessage());
                }
            }
        }, 1202);

        shareDialog.show(linkContent);
    }

    @Override
    public void sharePhotos(String title, List<String> paths, String description) {
        if (contextRef.get() == null) return;

        // Checked before the manager is created, so an unavailable dialog leaves the previous
        // manager in place.
        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        // Only the first path is shared, and the title and description arguments are ignored; an
        // empty list throws IndexOutOfBoundsException.
        String filePath = paths.get(0);
        Uri photoUri = Uri.fromFile(new File(filePath));
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(photoUri)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .setPhotos(Collections.singletonList(photo))
                .build();

        ShareDialog shareDialog = new ShareDialog((Activity) contextRef.get());
        // photoShareCallback does not check for a post id, so any success posts the screenshot
        // event.
        shareDialog.registerCallback(callbackManager, photoShareCallback, 1202);
        shareDialog.show(content);
    }

    @Override
    public void shareVideo(String title, List<String> paths, String description) {
        Logger.info("FacebookLogin", "shareREC");
        if (contextRef.get() == null) return;

        // All three conditions must hold to divert into login. With autoRequestPermission false,
        // or a share already pending, the upload below runs even without publish_actions.
        if (!hasPermission("publish_actions") && !pendingVideoShare && autoRequestPermission) {
            // 没有发布权限时先请求权限,登录回调后再继续分享
            pendingVideoShare = true;
            videoDescription = description;
            videoTitle = title;
            videoPath = paths.get(0);
            // The login callbacks call shareVideo again on success, or sharePendingVideo on cancel
            // or error, using the stored fields.
            login(Collections.singletonList("publish_actions"));
            return;
        }

        // 通过Graph API上传录屏视频
        Bundle shareParams = new Bundle();
        shareParams.putString("title", title);
        shareParams.putString("description", description);
        try {
            // The file bytes are keyed by the name ViewUtils.removeFirstPathSegment returns. If
            // reading throws IOException, the error is only logged and the request still goes out
            // without that entry.
            shareParams.putByteArray(ViewUtils.removeFirstPathSegment(paths.get(0)), ViewUtils.readFileBytes(paths.get(0)));
        } catch (IOException e) {
            Logger.error("FacebookLogin", e.getMessage());
        }
        // The loading indicator shown here is hidden in onCompleted for both success and failure.
        EventBus.getDefault().post(new ShareEvent("rec_share_show_loading", null));

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/videos",
                shareParams,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        EventBus.getDefault().post(new ShareEvent("rec_share_hide_loading", null));
                        Logger.info("FacebookLogin", response.getRawResponse());

                        // A non-null response.getError() takes the failure path: listener error plus a
                        // toast. Otherwise the listener gets success and room_share_rec_success is
                        // posted.
                        if (response.getError() != null) {
                            if (loginListener != null) {
                                loginListener.onError(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE, response.getError().getErrorMessage());
                            }
                            ToastUtil.show(TextViewUtil.getFormattedString(R.string.share_failed, Platform.FACEBOOK.name()), true);
                        } else {
                            if (loginListener != null) {
                                loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
                            }
                            EventBus.getDefault().post(new RoomEvent("room_share_rec_success", Platform.FACEBOOK.name()));
                        }

                    }
                }
        );
        // Returns at once; the outcome arrives later through onCompleted.
        request.executeAsync();
    }

    @Override
    public void shareWebPage(String title, String image, String description, String url) {
        // Both web-page variants delegate to the same link share with identical arguments.
        shareLinkInternal(title, image, description, url);
    }

    @Override
    public void shareWebPageAlt(String title, String image, String description, String url) {
        shareLinkInternal(title, image, description, url);
    }

    @Override
    public void shareScreenshot(String title, String image, String desc, String url) {
    }

    /**
     * Same flow as shareLink, including the stored-content override and post-id checks, but it
     * posts no RoomEvent on success.
     */
    private void shareLinkInternal(String title, String image, String description, String url) {
        if (contextRef.get() == null) return;
        this.callbackManager = CallbackManager.Factory.create();
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            return;
        }

        if (hasShareContent()) {
            title = shareTitle;
            description = shareDescription;
            url = shareUrl;
        }

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(url));

        if (!TextUtils.isEmpty(image)) {
            builder.setImageUrl(Uri.parse(image));
        }

        ShareLinkContent linkContent = builder.build();

        final ShareDialog shareDialog = new ShareDialog((Activity) contextRef.get());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (result == null) {
                    return;
                }
                String postId = result.getPostId();
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                Logger.info("FacebookLogin", "success");
                if (loginListener != null) {
                    loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
                }
            }

            @Override
            public void onCancel() {
                Logger.info("FacebookLogin", "cancel");

                if (loginListener != null) {
                    loginListener.onCancel2(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
                }
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error("FacebookLogin", "error:" + error.getLocalizedMessage());
                if (loginListener != null) {
                    loginListener.onError(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE, error.getMessage());
                }
            }
        }, 1202);

        shareDialog.show(linkContent);
    }


    /**
     * Needs an exact, case-sensitive match.
     */
    private boolean containsPublishPermission(List<String> permissions) {
        for (String item : permissions) {
            if (item.equals("publish_actions")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used only by sharePendingVideo. It posts the same room_share_rec_success event as a
     * successful Graph upload, so both video routes report alike.
     */
    private FacebookCallback<Sharer.Result> videoShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            if (result == null) {
                return;
            }
            String postId = result.getPostId();
            if (TextUtils.isEmpty(postId)) {
                return;
            }

            Logger.info("FacebookLogin", "success");
            EventBus.getDefault().post(new RoomEvent("room_share_rec_success", Platform.FACEBOOK.name()));

            if (loginListener != null) {
                loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
            }
        }

        @Override
        public void onCancel() {
            Logger.info("FacebookLogin", "cancel");
            if (loginListener != null) {
                loginListener.onCancel2(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
            }
        }

        @Override
        public void onError(FacebookException error) {
            Logger.error("FacebookLogin", "error:" + error.getLocalizedMessage());
            if (loginListener != null) {
                loginListener.onError(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE, error.getMessage());
            }
        }
    };

    /**
     * Unlike the link and video callbacks, success is reported even when the result or post id is
     * missing.
     */
    private FacebookCallback<Sharer.Result> photoShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Logger.info("FacebookLogin", "success");
            EventBus.getDefault().post(new RoomEvent("room_share_screenshot_success", Platform.FACEBOOK.name()));
            if (loginListener != null) {
                loginListener.onSuccess(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
            }
        }

        @Override
        public void onCancel() {
            Logger.info("FacebookLogin", "cancel");
            if (loginListener != null) {
                loginListener.onCancel2(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE);
            }
        }

        @Override
        public void onError(FacebookException error) {
            Logger.error("FacebookLogin", "error:" + error.getLocalizedMessage());
            if (loginListener != null) {
                loginListener.onError(FacebookLogin.this, Platform.FACEBOOK, Action.SHARE, error.getMessage());
            }
        }
    };

    /**
     * 分享等待的录屏文件
     */
    final void sharePendingVideo() {
        // An empty path means no video was stored by shareVideo, so there is nothing to share.
        if (TextUtils.isEmpty(videoPath)) return;

        // No new manager is created here; it relies on the one from the login that just finished,
        // and returns without any callback if none exists.
        if (contextRef.get() == null || callbackManager == null)
            return;
        if (!ShareDialog.canShow(ShareVideoContent.class)) {
            return;
        }


        // The dialog gets a local file URI, so the file must still exist at videoPath when it
        // opens.
        Uri videoFileUri = Uri.fromFile(new File(videoPath));
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoFileUri)
                .build();

        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setContentTitle(videoTitle)
                .setContentDescription(videoDescription)
                .setVideo(video).build();

        final ShareDialog shareDialog = new ShareDialog((Activity) contextRef.get());

        shareDialog.registerCallback(callbackManager, videoShareCallback, 1202);

        shareDialog.show(videoContent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login or share has created a manager are dropped.
        if (callbackManager == null)
            return;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // All three must hold: a current token, a non-empty token.getToken(), and a loaded Profile. Right
        // after login the profile may still be null.
        return token != null && !TextUtils.isEmpty(token.getToken()) && profile != null;
    }

}
