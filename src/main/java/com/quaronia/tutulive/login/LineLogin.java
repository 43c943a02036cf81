/*
 * Signs in and shares through the LINE app. login() runs the LINE SDK auth flow and, on success,
 * fetches the user's profile before filling a new LoginInfo and reporting success; each failure
 * point reports either a cancel or an error. Every share entry point except photos and video goes
 * through shareToLine, which records the share type and sends a text ACTION_SEND aimed at LINE's
 * chat picker under request 1204. onActivityResult answers that request with success and, for live
 * or link shares, a sticky room event. isLoggedIn checks stored account data for the LINE platform
 * tag.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ShareUtil;

import java.util.List;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineLoginFuture;

public class LineLogin extends BaseLogin {
    /**
     * Set to true only after the profile request succeeds; nothing here resets it.
     */
    private boolean loggedIn;
    /**
     * Type of the most recent share; onActivityResult reads it to decide whether the room event is
     * posted.
     */
    private ShareUtil.ShareType shareType;
    public LineLogin(Context context, LoginListener loginListener) {
        super(context, Platform.LINE, loginListener);
    }

    @Override
    public void login( List<String> scopes) {
        if (null == contextRef.get()){
            return;
        }
        final jp.line.android.sdk.LineSdkContext sdk = LineSdkContextManager.getSdkContext();
        // The SDK returns a future, and the outcome arrives asynchronously through the listener
        // below, so login() returns before the result is known.
        final LineLoginFuture f = sdk.getAuthManager().login((Activity) contextRef.get());
        f.addFutureListener(new jp.line.android.sdk.login.LineLoginFutureListener() {
            @Override
            public void loginComplete(LineLoginFuture future) {
                // A successful login alone is not reported; success reaches the listener only
                // after the second asynchronous step, the profile request, also succeeds.
                switch (future.getProgress()) {
                    case SUCCESS:
                        sdk.getApiClient().getMyProfile(new jp.line.android.sdk.api.ApiRequestFutureListener<jp.line.android.sdk.model.Profile>() {
                            @Override
                            public void requestComplete(jp.line.android.sdk.api.ApiRequestFuture<jp.line.android.sdk.model.Profile> response) {
                                switch (response.getStatus()){
                                    case SUCCESS:
                                        loggedIn = true;
                                        jp.line.android.sdk.model.Profile profile = response.getResponseObject();
                                        // Maps the profile into LoginInfo: status message to
                                        // token, mid to id, display name to name, and picture url
                                        // to both photo and cover. The type is fixed at 0.
                                        userInfo = new LoginInfo();
                                        userInfo.setToken(profile.statusMessage);
                                        userInfo.setType(0);
                                        userInfo.setId(profile.mid);
                                        userInfo.setName(profile.displayName);
                                        userInfo.setPhotoUrl(profile.pictureUrl);
                                        userInfo.setCoverUrl(profile.pictureUrl);
                                        if (null != loginListener) {
                                            loginListener.onSuccess(LineLogin.this, Platform.LINE, Action.LOGIN);
                                        }
                                        break;
                                    default:
                                        if (null != loginListener) {
                                            // The message is taken from the login future's cause;
                                            // when that cause is null, an empty string is
                                            // reported.
                                            String errorMessage = "";
                                            if (f.getCause() != null) {
                                                errorMessage = f.getCause().getMessage();
                                            }
                                            loginListener.onError(LineLogin.this, Platform.LINE, Action.LOGIN, errorMessage);
                                        }
                                        break;
                                }
                            }
                        });
                        break;
                    // A user cancel goes to onCancel2, kept apart from errors.
                    case CANCELED:
                        if (null != loginListener) {
                            loginListener.onCancel2(LineLogin.this, Platform.LINE, Action.LOGIN);
                        }
                        break;
                    default:
                        if (null != loginListener) {
                            // Any other progress value counts as a failure and reports the
                            // future's cause message, or an empty string.
                            String errorMessage = "";
                            if (f.getCause() != null) {
                                errorMessage = f.getCause().getMessage();
                            }
                            loginListener.onError(LineLogin.this, Platform.LINE, Action.LOGIN, errorMessage);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void shareLink(String shareTitle, String shareIcon, String description, String shareUrl) {
        shareToLine(shareTitle, shareIcon, description, shareUrl, ShareUtil.ShareType.SHARE_LIVE);
    }

    @Override
    public void sharePhotos(String shareTitle, List<String> shareIcons, String description) {

    }

    @Override
    public void shareVideo(String shareTitle, List<String> shareIcons, String description) {

    }

    /**
     * @see com.quaronia.tutulive.login.BaseLogin#shareScreenshot(String, String ···)
     */
    @Override
    public void shareScreenshot(String title, String iconUrl, String desc, String shareUrl) {
        shareToLine(title, iconUrl, desc, shareUrl, ShareUtil.ShareType.SHARE_LINK);
    }

    @Override
    public void shareWebPage(String shareTitle, String shareIcon, String description, String shareUrl) {
        shareToLine(shareTitle, shareIcon, description, shareUrl, ShareUtil.ShareType.SHARE_GUESS);
    }

    @Override
    public void shareWebPageAlt(String shareTitle, String shareIcon, String description, String shareUrl) {
        shareToLine(shareTitle, shareIcon, description, shareUrl, ShareUtil.ShareType.SHARE_GUESS_RESULT);
    }

    private void shareToLine(String title, String iconUrl, String desc, String shareUrl, ShareUtil.ShareType shareType) {
        if (null == contextRef.get()){
            return;
        }
        String link = shareUrl;
        String description = desc;
        // Preset share content replaces the given text and link.
        if (hasShareContent()) {
            title = shareTitle;
            link = this.shareUrl;
            description = shareDescription;
        }
        this.shareType = shareType;
        // Pins LINE's chat-selection activity by component, so no other app handles the share.
        ComponentName cn = new ComponentName(
                "jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivity");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "TuTu Live");
        // Description and link are joined with no separator; for example, "Come" and "abc" become
        // "Comeabc".
        intent.putExtra(Intent.EXTRA_TEXT, description + link);
        intent.setComponent(cn);
        // The chooser wraps the pinned intent, and the result returns under request 1204.
        Intent shareIntent = Intent.createChooser(intent, "");
        ((Activity)contextRef.get()).startActivityForResult(shareIntent, 1204);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Success is reported for any resultCode; the result is not inspected.
        if (requestCode == 1204){
            if (null != loginListener){
                loginListener.onSuccess(LineLogin.this, Platform.LINE, Action.SHARE);
            }
            // Only shares started by shareLink or shareScreenshot post the sticky event; the two
            // guess shares do not.
            if (isShareLiveOrLink()){
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new RoomEvent("room_share_success", Platform.LINE.name()));
            }
        }
    }
    @Override
    public boolean isLoggedIn() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Requires the stored platform to equal LINE's enum name and the user id to be non-empty;
        // null user info fails.
        if (null != userInfo
                && Platform.LINE.name().equals(userInfo.getPlatform())
                && !TextUtils.isEmpty(userInfo.getUserId())
                && !TextUtils.isEmpty(userInfo.getUserId())){
            return true;
        }else {
            return false;
        }
    }

    private boolean isShareLiveOrLink(){
        return shareType != null && (shareType == ShareUtil.ShareType.SHARE_LIVE
                || shareType == ShareUtil.ShareType.SHARE_LINK);
    }
}
