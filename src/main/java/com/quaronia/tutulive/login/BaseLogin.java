/*
 * Abstract base for per-platform login and sharing: it keeps the context weakly, the platform, a
 * result listener, default share content and the logged-in user's info. Subclasses implement
 * login, the share variants, the logged-in check and activity-result handling. They report each
 * outcome through the listener with the action that produced it. Callers may set share content
 * once with setShareContent, and subclasses can prefer it over per-call arguments whenever
 * hasShareContent is true.
 */
package com.quaronia.tutulive.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseLogin {

    /**
     * Held weakly so this object does not keep an Activity alive; get() can return null once the
     * context is collected, so callers must check before use.
     */
    protected WeakReference<Context> contextRef;
    protected Platform platform;
    protected String shareTitle;
    protected String shareImageUrl;
    protected String shareDescription;
    protected String shareUrl;
    /**
     * Stays null until a subclass fills it after a successful login; getUserInfo returns it as is.
     */
    protected LoginInfo userInfo;
    protected LoginListener loginListener;

    public enum Platform {
        FACEBOOK, GOOGLE, TWITTER, LINE,
        EMAIL, INSTAGRAM, PHONE,
        WECHAT
    }

    public enum Action {
        LOGIN, SHARE
    }

    /**
     * Every callback gets the instance, platform and action, so one listener can serve several
     * platforms and tell login results from share results.
     */
    public interface LoginListener {

        /**
         * 执行的动作(目前只有登录和分享),成功的方法回调函数
         */
        void onSuccess(BaseLogin base, Platform platform, Action action);

        /**
         * 执行的动作(目前只有登录和分享),错误的方法回调函数
         */
        void onError(BaseLogin base, Platform platform, Action action, String msg);

        /**
         * 执行的动作(目前只有登录和分享),取消的方法回调函数
         */
        void onCancel2(BaseLogin base, Platform platform, Action action);
    }

    /**
     * The listener may be null; subclasses check it before each callback.
     */
    public BaseLogin(Context context, Platform platform, LoginListener loginListener) {
        this.contextRef = new WeakReference<Context>(context);
        this.platform = platform;
        this.loginListener = loginListener;
    }

    /**
     * 登录
     */
    public abstract void login(List<String> permissions);

    /**
     * 分享网页链接
     */
    public abstract void shareWebPage(String title, String image, String description, String url);

    /**
     * 分享网页链接
     */
    public abstract void shareWebPageAlt(String title, String image, String description, String url);

    /**
     * 分享一个视频
     */
    public abstract void shareVideo(String title, List<String> paths, String desc);

    /**
     * 分享图片
     */
    public abstract void sharePhotos(String desc, List<String> paths, String desc2);

    /**
     * 分享屏幕截图
     */
    public abstract void shareScreenshot(String title, String image, String desc, String url);

    /**
     * 分享链接
     */
    public abstract void shareLink(String title, String image, String description, String url);

    /**
     * 设置通用的分享标题、图片、描述和链接
     */
    public void setShareContent(String title, String image, String description, String url) {
        this.shareTitle = title;
        this.shareImageUrl = image;
        this.shareDescription = description;
        this.shareUrl = url;
    }

    /**
     * 是否包含分享内容(描述和链接都不为空)
     */
    protected boolean hasShareContent() {
        // Title and image are not considered: a description plus URL is enough, and a set title
        // alone with an empty URL counts as no content.
        return !TextUtils.isEmpty(shareDescription) && !TextUtils.isEmpty(shareUrl);
    }

    /**
     * 获取平台名称
     */
    public String getPlatformName() {
        // A null platform yields null instead of throwing on name().
        if (platform == null) {
            return null;
        }

        return platform.name();
    }

    /**
     * 是否已登录
     */
    public abstract boolean isLoggedIn();

    /**
     * 处理Activity的onActivityResult结果
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 获取用户信息
     */
    public LoginInfo getUserInfo() {
        return this.userInfo;
    }


}
