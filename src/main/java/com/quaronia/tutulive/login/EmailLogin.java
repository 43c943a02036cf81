/*
 * Drives email sign-in by opening ContainerActivity with MailLoginFragment named in its extras,
 * then turns that screen's result into listener callbacks. login() starts the screen under request
 * 1001, and onActivityResult() must be forwarded by the host activity so the outcome reaches the
 * listener. isLoggedIn() reads stored account data rather than any state kept here. shareLink,
 * shareScreenshot, sharePhotos and shareVideo throw a RuntimeException, while the two web-page
 * shares do nothing.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.fragment.MailLoginFragment;
import com.quaronia.tutulive.util.AccountManager;

import java.util.List;

public class EmailLogin extends BaseLogin {
    private boolean started = false;
    public EmailLogin(Context context, LoginListener loginListener) {
        super(context, Platform.EMAIL, loginListener);
    }

    @Override
    public void login( List<String> scopes) {
        // Returns silently when the context is gone, so no screen opens and no listener callback
        // follows.
        if (null == contextRef.get()){
            return;
        }
        Intent intent = new Intent(contextRef.get(), ContainerActivity.class);
        Bundle args = new Bundle();
        // The container chooses which fragment to host from the "fragment_name" extra, given here
        // as the simple class name.
        args.putString("fragment_name", MailLoginFragment.class.getSimpleName());
        intent.putExtras(args);
        ((Activity)contextRef.get()).startActivityForResult(intent, 1001);
    }

    @Override
    public void shareLink(String shareTitle, String shareIcon, String description, String shareUrl) {
        throw new RuntimeException("Not implement");
    }

    @Override
    public void shareScreenshot(String shareTitle, String shareIcon, String description, String shareUrl) {
        throw new RuntimeException("Not implement");
    }
    @Override
    public void sharePhotos(String shareTitle, List<String> shareIcons, String description) {
        throw new RuntimeException("Not implement");
    }

    @Override
    public void shareVideo(String shareTitle, List<String> shareIcons, String description) {
        throw new RuntimeException("Not implement");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 is handled here; results for any other code are ignored.
        if (requestCode == 1001) {
            // Any result other than RESULT_OK, including a back-press cancel, is reported as an
            // error with an empty message.
            if (resultCode == Activity.RESULT_OK) {
                if (null != loginListener){
                    loginListener.onSuccess(EmailLogin.this, Platform.EMAIL, Action.LOGIN);
                }
            }else {
                if (null != loginListener){
                    loginListener.onError(EmailLogin.this, Platform.EMAIL, Action.LOGIN,"");
                }
            }
        }
    }

    @Override
    public boolean isLoggedIn() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Logged in only when stored user info exists with a non-empty id, email and password;
        // TextUtils.isEmpty treats null as empty.
        if (null != userInfo
                && !TextUtils.isEmpty(userInfo.getUserId())
                && !TextUtils.isEmpty(userInfo.getEmail())
                && !TextUtils.isEmpty(userInfo.getPassword())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * @see com.quaronia.tutulive.login.BaseLogin#shareWebPage(String, String ···)
     */
    @Override
    public void shareWebPage(String shareTitle, String shareIcon, String description, String shareUrl) {
    }

    @Override
    public void shareWebPageAlt(String shareTitle, String shareIcon, String description, String shareUrl) {

    }
}
