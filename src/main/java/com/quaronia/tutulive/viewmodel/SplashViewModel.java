/*
 * Backs the splash screen with startup-image checks read from preferences and a third-party login
 * flow that saves the resulting account. login builds a UserInfo from the platform profile and
 * maps the platform name to an API endpoint. It publishes loading, then complete or error, through
 * loginState. On success the server reply overwrites most profile fields and the account is saved
 * through AccountManager. getLoginState must be called before login, because login writes to the
 * field directly.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.net.Uri;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.MainThreadCallback;

import java.io.File;

public class SplashViewModel extends ViewModel {

    private MutableLiveData<DataResource> loginState;

    public MutableLiveData<DataResource> getLoginState() {
        if (loginState == null) {
            loginState = new MutableLiveData<>();
        }
        return loginState;
    }

    /**
     * Returns true only when all four conditions hold: a startup image name is stored, a file with
     * its hashed name exists in the config directory, the countdown preference is above zero, and
     * the banner version-config preference is 0.
     */
    public boolean isStartupImageReady() {
        //如果存在启动图文件
        String name = getStartupImageName();
        return !TextUtils.isEmpty(name)
                && DLDirMgr.getInstance().isFileExists(getConfigDir(), name, false)
                && getStartupCountdown() > 0
                && (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_BANNER) == 0);
    }

    /**
     * Turns the stored startup-image preference into the on-disk file name by hashing it. An empty
     * preference gives null, which isStartupImageReady rejects.
     */
    private String getStartupImageName() {
        String str = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_IMAGE);
        return TextUtils.isEmpty(str) ? null : PasswordHasher.hash(str);
    }

    private String getConfigDir() {
        return DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CONFIG);
    }

    public int getStartupCountdown() {
        return DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_STARTUP_COUNTDOWN);
    }

    /**
     * Expects a stored startup-image preference, as isStartupImageReady checks. With none, the
     * name is null and the File constructor throws.
     */
    public Uri getStartupImageUri() {
        return Uri.fromFile(new File(getConfigDir(), getStartupImageName()));
    }

    /**
     * Either preference alone is enough; if both are empty the result is false.
     */
    public boolean hasStartupTarget() {
        return !TextUtils.isEmpty(DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_URL))
                || !TextUtils.isEmpty(DLPreference.getInstance().getString(DLPreference.PrefID.PREF_STARTUP_LOGINID));
    }

    /**
     * Does nothing when no account is stored. Otherwise it replaces only the platform name and
     * saves the account back.
     */
    public void bindPlatform(BaseLogin login) {
        UserInfo userInfo;
        userInfo = AccountManager.getInstance().getUserInfo();
        if (null == userInfo) {
            return;
        }
        userInfo.setPlatform(login.getPlatformName());
        AccountManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * The profile fields are set locally first so the callback can fill the rest into the same
     * UserInfo. An empty avatar leaves the field unset but is still passed to the API as given.
     */
    public void login(String platform, String avatar, String signature, int sex, String uid, String name, String accessToken) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setPlatform(platform);
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setAvatar(avatar);
        }
        userInfo.setSignature(signature);
        userInfo.setSex(sex);
        userInfo.setUserId(uid);
        userInfo.setLoginName(name);

        // loginState stays null until getLoginState runs, so calling login first throws here.
        loginState.setValue(DataResource.loading());
        UserApi.getInstance().loginThirdparty(getPlatformEndpoint(platform),
                userInfo.getUserId(), userInfo.getLoginName(), sex, avatar, userInfo.getSignature(),
                "1", accessToken,
                new MainThreadCallback<LoginResult>() {
                    @Override
                    public void handleResult(LoginResult result) {
                        // The server's pid, login id, login name, tokens and wallet figures
                        // replace the local values. The avatar is replaced only when the reply
                        // carries a non-empty one.
                        userInfo.setPid(result.getPid());
                        userInfo.setLoginId(result.getLoginid());
                        userInfo.setLoginName(result.getLoginname());

                        userInfo.setRefreshToken(result.getRefreshToken());
                        userInfo.setAccessToken(result.getAccessToken());

                        if (!TextUtils.isEmpty(result.getAvatar())) {
                            userInfo.setAvatar(result.getAvatar());
                        }

                        userInfo.setSignature(result.getSignature());

                        userInfo.setDiamonds(result.getDiamond());
                        userInfo.setCoin(result.getCoin());
                        userInfo.setLevel(result.getLevel());
                        userInfo.setNumExp(result.getNum_exp());
                        AccountManager.getInstance().setUserInfo(userInfo);

                        // Identity 110 stores 1 in the police preference and any other identity
                        // stores 0, so an earlier account's flag is always overwritten.
                        if (result.getIdentity() == 110) {
                            DLPreference.getInstance().put(DLPreference.PrefID.PREF_IS_POLICE, 1);
                        } else {
                            DLPreference.getInstance().put(DLPreference.PrefID.PREF_IS_POLICE, 0);
                        }

                        loginState.setValue(DataResource.complete());
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback fallback) {
                        // Whatever checkCode returns, the error is logged and loginState moves to
                        // error.
                        fallback.checkCode(e.getErrorCode());
                        Logger.error("SplashViewModel", e.getMessage());
                        loginState.setValue(DataResource.error());
                    }
                });
    }

    /**
     * Compares against the Platform enum names; for example, "GOOGLE" yields "googlepluslogin". An
     * unrecognized name yields an empty string, and a null platform throws.
     */
    private String getPlatformEndpoint(String platform) {
        String endpoint;
        if (platform.equals(BaseLogin.Platform.FACEBOOK.name())) {
            endpoint = "facebooklogin";
        } else if (platform.equals(BaseLogin.Platform.GOOGLE.name())) {
            endpoint = "googlepluslogin";
        } else if (platform.equals(BaseLogin.Platform.TWITTER.name())) {
            endpoint = "twitterlogin";
        } else if (platform.equals(BaseLogin.Platform.WECHAT.name())) {
            endpoint = "wechatlogin";
        } else {
            endpoint = "";
        }
        return endpoint;
    }

    /**
     * Returns the stored platform name, not the login id. It does so only when both the login id
     * and the platform are non-empty; otherwise it returns null.
     */
    public String getLoginId() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        return (null == info || TextUtils.isEmpty(info.getLoginId()) || TextUtils.isEmpty(info.getPlatform()))
                ? null : info.getPlatform();
    }

    /**
     * Succeeds only when the platform object exists and reports a logged-in session, and the
     * stored account has both a login id and an access token. In that case only the platform name
     * is updated and saved.
     */
    public boolean rebindPlatform(BaseLogin platform) {
        if (platform != null && platform.isLoggedIn()) {
            UserInfo info = AccountManager.getInstance().getUserInfo();
            if (info == null || TextUtils.isEmpty(info.getLoginId()) || TextUtils.isEmpty(info.getAccessToken())) {
                return false;
            }
            info.setPlatform(platform.getPlatformName());
            AccountManager.getInstance().setUserInfo(info);
            return true;
        }
        return false;
    }
}
