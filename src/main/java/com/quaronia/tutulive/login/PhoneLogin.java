/*
 * Drives phone-number sign-in the same way as the email path. login() opens ContainerActivity
 * hosting PhoneLoginFragment under request 1002, and onActivityResult() turns that screen's result
 * into a success or error callback. isLoggedIn reads stored account data, and every share method
 * does nothing.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.fragment.PhoneLoginFragment;
import com.quaronia.tutulive.util.AccountManager;

import java.util.List;

public class PhoneLogin extends BaseLogin {
    public PhoneLogin(Context context, LoginListener loginListener) {
        super(context, Platform.PHONE, loginListener);
    }

    @Override
    public void login( List<String> scopes) {
        // Without a live context, nothing launches and no callback follows.
        if (null == contextRef.get()){
            return;
        }
        Intent intent = new Intent(contextRef.get(), ContainerActivity.class);
        Bundle args = new Bundle();
        // ContainerActivity chooses the hosted fragment from this extra.
        args.putString("fragment_name", PhoneLoginFragment.class.getSimpleName());
        intent.putExtras(args);
        ((Activity)contextRef.get()).startActivityForResult(intent, 1002);
    }

    @Override
    public void shareLink(String shareTitle, String shareIcon, String description, String shareUrl) {

    }

    @Override
    public void sharePhotos(String shareTitle, List<String> shareIcons, String description) {

    }

    /**
     * @see com.quaronia.tutulive.login.BaseLogin#shareScreenshot(String, String ···)
     */
    @Override
    public void shareScreenshot(String shareTitle, String shareIcon, String description, String shareUrl) {
    }

    @Override
    public void shareVideo(String shareTitle, List<String> shareIcons, String description) {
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

    @Override
    public boolean isLoggedIn() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Logged in only when stored user info holds a non-empty id, phone number and password.
        if (null != userInfo
                && !TextUtils.isEmpty(userInfo.getUserId())
                && !TextUtils.isEmpty(userInfo.getPhoneNum())
                && !TextUtils.isEmpty(userInfo.getPassword())){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes are ignored, which keeps phone results apart from email's 1001 and
        // the share codes.
        if (requestCode == 1002){
            // A non-OK result, including a cancel, is reported as an error with an empty message.
            if (resultCode == Activity.RESULT_OK) {
                if (null != loginListener){
                    loginListener.onSuccess(PhoneLogin.this, Platform.PHONE, Action.LOGIN);
                }
            }else {
                if (null != loginListener){
                    loginListener.onError(PhoneLogin.this, Platform.PHONE, Action.LOGIN,"");
                }
            }
        }
    }
}
