/*
 * Handles Google sign-in and plain-text shares through Google Play services. login() launches the
 * sign-in intent built from AccountManager's GoogleApiClient under request 1200, and
 * onActivityResult() decodes that result into a new LoginInfo in the inherited userInfo field,
 * reporting success, cancel or error. shareLink and the two web-page shares all go through
 * shareText, which records the share type and launches a PlusShare intent under request 1203. The
 * result handler then uses the recorded type to decide whether a room share event is posted.
 * Photo, video and screenshot shares do nothing.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class GoogleLogin extends BaseLogin {
    /**
     * Type of the last share started; onActivityResult reads it to decide whether a room event is
     * posted, so shareText sets it before launching the intent.
     */
    private ShareUtil.ShareType shareType;
    public GoogleLogin(Context context, LoginListener loginListener) {
        super(context, Platform.GOOGLE, loginListener);
    }

    @Override
    public void login( List<String> scopes) {
        if (null == contextRef.get()){
            return;
        }
        // Request code 1200 routes the sign-in result to the first branch of onActivityResult.
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(AccountManager.getInstance().getGoogleApiClient());
        ((Activity)contextRef.get()).startActivityForResult(signInIntent,
                1200);
    }

    @Override
    public void shareLink(String shareTitle, String shareIcon, String description, String shareUrl) {
        shareText(description, shareUrl, ShareUtil.ShareType.SHARE_LIVE);
    }

    private void shareText(String description, String shareUrl, ShareUtil.ShareType shareType) {
        if (null == contextRef.get()){
            return;
        }
        // Starts from the caller's description and url; preset share content, when present,
        // overrides both.
        String text = description;
        String picUrl = shareUrl;
        // Preset share content replaces the given text and url.
        if (hasShareContent()) {
            String title = shareTitle;
            picUrl = this.shareUrl;
            text = shareDescription;
        }
        this.shareType = shareType;
        com.google.android.gms.plus.PlusShare.Builder builder = new com.google.android.gms.plus.PlusShare.Builder(contextRef.get())
                .setType("text/plain")
                .setText((CharSequence) text);
        // The content url is added only when non-empty, so a share with no link sends text alone.
        if (!TextUtils.isEmpty(picUrl)){
            builder.setContentUrl(Uri.parse(picUrl));
        }
        Intent shareIntent = builder.getIntent();
        ((Activity)contextRef.get()).startActivityForResult(shareIntent, 1203);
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
    public void shareScreenshot(String shareTitle, String shareIcon, String description, String shareUrl) {
    }

    @Override
    public void shareWebPage(String shareTitle, String shareIcon, String description, String shareUrl) {
        shareText(description, shareUrl, ShareUtil.ShareType.SHARE_GUESS);
    }

    @Override
    public void shareWebPageAlt(String shareTitle, String shareIcon, String description, String shareUrl) {
        shareText(description, shareUrl, ShareUtil.ShareType.SHARE_GUESS_RESULT);
    }

    /**
     * @see com.quaronia.tutulive.login.BaseLogin#onActivityResult(int, int, Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // With no context, every result is dropped and no callback fires, even for a completed
        // sign-in.
        if (null == contextRef.get()){
            return;
        }
        if (requestCode == 1200){
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // signed in.
            if (result.isSuccess()) {
                // Each successful sign-in replaces any earlier LoginInfo; the account id is stored
                // in the id field, and the photo url fills both photo and cover.
                userInfo = new LoginInfo();
                GoogleSignInAccount acct = result.getSignInAccount();
                // Defaults to an empty string when the account has no photo, so photo and cover
                // never hold null here.
                String photoUrl = "";
                if (acct.getPhotoUrl() != null){
                    photoUrl = acct.getPhotoUrl().toString();
                }
                String email = acct.getId();
                String name = acct.getDisplayName();
                userInfo.setPhotoUrl(photoUrl);
                userInfo.setCoverUrl(photoUrl);
                userInfo.setId(email);
                userInfo.setName(name);
                userInfo.setToken("I love TuTu Live !");
                if (null != loginListener) {
                    loginListener.onSuccess(GoogleLogin.this, Platform.GOOGLE, Action.LOGIN);
                }
            }else {
                // A cancelled status goes to onCancel2 rather than onError, keeping a user abort
                // apart from a failure.
                if (result.getStatus().isCanceled()) {
                    if (null != loginListener) {
                        loginListener.onCancel2(GoogleLogin.this, Platform.GOOGLE, Action.LOGIN);
                    }
                }else {
                    if (null != loginListener) {
                        loginListener.onError(GoogleLogin.this, Platform.GOOGLE, Action.LOGIN, result.getStatus().getStatusMessage());
                    }
                }
            }
        }else if (requestCode == 1203){
            // RESULT_OK reports share success and, only for a live share, posts
            // "room_share_success". Any other result reports an error and shows a share-failed
            // toast naming GOOGLE.
            if (resultCode == Activity.RESULT_OK){
                if (null != loginListener){
                    loginListener.onSuccess(GoogleLogin.this, Platform.GOOGLE, Action.SHARE);
                }
                if (isShareLive()){
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent("room_share_success", Platform.GOOGLE.name()));
                }
            }else {
                if (null != loginListener){
                    loginListener.onError(GoogleLogin.this, Platform.GOOGLE, Action.SHARE,"");
                }
                ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_failed, BaseLogin.Platform.GOOGLE.name()), true);
            }
        }
    }
    @Override
    public boolean isLoggedIn() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Counts as logged in when stored user info exists with a non-empty user id; the platform
        // is not checked.
        if (null != userInfo
                && !TextUtils.isEmpty(userInfo.getUserId())
                && !TextUtils.isEmpty(userInfo.getUserId())){
            return true;
        }else {
            return false;
        }
    }

    private boolean isShareLive(){
        // True only when the last share came through shareLink, the only caller that passes
        // SHARE_LIVE.
        return shareType != null && shareType == ShareUtil.ShareType.SHARE_LIVE;
    }
}
