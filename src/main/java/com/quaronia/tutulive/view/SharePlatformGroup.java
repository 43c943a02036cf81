/*
 * Shows a row of share buttons, one per platform. A click creates that platform's login object,
 * hands it the app credentials if both are set, and calls the share method chosen by the share
 * type. The Builder writes the share settings straight into this group's fields and shows or hides
 * buttons at once, so configure it before any click. The group listens to its own login: every
 * result clears currentLogin and is passed on to loginListener if one is set. While a share is
 * pending, the host must route activity results through handleActivityResult. register/unregister
 * connect the group to EventBus for the loading-dialog events.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.event.ShareEvent;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.login.FacebookLogin;
import com.quaronia.tutulive.login.GoogleLogin;
import com.quaronia.tutulive.login.InstagramLogin;
import com.quaronia.tutulive.login.LineLogin;
import com.quaronia.tutulive.login.TwitterLogin;
import com.quaronia.tutulive.login.WeChatLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.SharingLoadingDialog;
import com.quaronia.tutulive.util.ToastUtil;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SharePlatformGroup extends ConstraintLayout implements BaseLogin.LoginListener {
    @BindView(R.id.share_facebook)
    ImageView mShareFacebook;
    @BindView(R.id.share_twitter)
    ImageView mShareTwitter;
    @BindView(R.id.share_googleplus)
    ImageView mShareGoogle;
    @BindView(R.id.share_line)
    ImageView mShareLine;
    @BindView(R.id.share_wechat)
    ImageView mShareWechat;
    @BindView(R.id.share_instagram)
    ImageView mShareInstagram;
    private String sharedId;
    private String sharedPath;
    private boolean forceLogin;
    private ShareUtil.ShareType shareType;
    /**
     * The login of the share in progress; only it receives forwarded activity results, and it is
     * cleared when any result arrives.
     */
    private BaseLogin currentLogin;
    /**
     * Passed to ShareUtil.getShareText to pick the description text.
     */
    private boolean shareFlag;
    private String shareTitle;
    private Builder builder;
    private String shareKey;
    /**
     * shareAppId and shareAppSecret are applied only when both are non-empty.
     */
    private String shareAppId;
    private String shareAppSecret;
    private BaseLogin.LoginListener loginListener;
    private SharingLoadingDialog loadingHelper;

    public SharePlatformGroup(Context context) {
        this(context, null);
    }

    public SharePlatformGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePlatformGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true returns this group itself, so the binding finds the
        // buttons among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.group_share_platform, this, true);
        ButterKnife.bind(this, view);
        // One loading dialog is created per group and reused by each loading event.
        loadingHelper = new SharingLoadingDialog(context);
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getSharedPath() {
        return sharedPath;
    }

    @OnClick(R.id.share_facebook)
    public void shareFacebook(View v) {
        BaseLogin login;

        // forceLogin only changes how the Facebook login is built; every other platform ignores
        // it.
        if (forceLogin) {
            login = new FacebookLogin(v.getContext(), this, true);
        } else {
            login = new FacebookLogin(v.getContext(), this);
        }
        applyCredentials(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_googleplus)
    public void shareGooglePlus(View v) {
        BaseLogin login = new GoogleLogin(v.getContext(), this);
        applyCredentials(login);
        dispatchShare(login);
    }


    @OnClick(R.id.share_twitter)
    public void share_twitter(View v) {
        BaseLogin login = new TwitterLogin(v.getContext(), this);
        applyCredentials(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_line)
    public void share_line(View v) {
        BaseLogin login = new LineLogin(v.getContext(), this);
        applyCredentials(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_instagram)
    public void share_instagram(View v) {
        BaseLogin login = new InstagramLogin(v.getContext(), this);
        applyCredentials(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_wechat)
    public void share_wechat(View v) {
        // If WeChat is not installed, this shows a toast and returns before any login is created,
        // so currentLogin keeps its previous value.
        if (!DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }
        BaseLogin login = new WeChatLogin(v.getContext(), this);
        applyCredentials(login);
        dispatchShare(login);
    }

    /**
     * setShareContent is called only when both the app id and the secret are non-empty, while
     * shareKey and shareTitle are passed as they are, even if null.
     */
    private void applyCredentials(BaseLogin login) {
        if (!TextUtils.isEmpty(shareAppId) && !TextUtils.isEmpty(shareAppSecret)) {
            login.setShareContent(shareKey, shareTitle, shareAppId, shareAppSecret);
        }

    }

    private void dispatchShare(BaseLogin login) {
        // Stored before sharing so that activity results from the platform's screens reach this
        // login.
        currentLogin = login;
        String title = ShareUtil.getShareTitle(shareType);
        String desc = ShareUtil.getShareText(shareType, shareFlag);
        String url = ShareUtil.buildShareUrl(shareType, sharedId);

        // shareType must be set through the Builder first, because a switch on a null enum throws
        // NullPointerException.
        switch (shareType) {
            case SHARE_LIVE: {
                login.shareLink(title, shareTitle, desc, url);
            }
            break;
            case SHARE_PHOTO: {
                // A photo share uses a fixed title, the one local path and an empty caption, and
                // ignores the title, description and URL computed above.
                login.sharePhotos("TuTu Live", Collections.singletonList(sharedPath), "");
            }
            break;
            case SHARE_LINK:
                login.shareScreenshot(title, shareTitle, desc, url);
                break;
            case SHARE_VIDEO: {
                // A video with no local path falls back to a link. With a path, only Facebook and
                // Twitter upload the file.
                if (!TextUtils.isEmpty(sharedPath)) {
                    // Only Facebook and Twitter share the video file itself; the others share a link
                    if (login instanceof FacebookLogin || login instanceof TwitterLogin) {
                        login.shareVideo(title, Collections.singletonList(sharedPath), desc);
                    } else {
                        login.shareLink(title, shareTitle, desc, url);
                    }
                } else {
                    login.shareLink(title, shareTitle, desc, url);
                }
            }
            break;
            case SHARE_REC_VIDEO: {
                // A recorded video always goes through shareVideo, even when sharedPath is null or
                // empty.
                login.shareVideo(title, Collections.singletonList(sharedPath), desc);
            }
            break;
            case SHARE_GUESS:
            case SHARE_GUESS_RESULT: {
                // Both guess types need a logged-in user. Without one, this returns without
                // sharing, but currentLogin is already set.
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }

                // The guess link is always built with SHARE_GUESS, even for a result share, and
                // keyed by the user's login id, while url is still passed as the last argument.
                String guessUrl = ShareUtil.buildShareUrlWithPid(ShareUtil.ShareType.SHARE_GUESS, userInfo.getLoginId());

                if (shareType == ShareUtil.ShareType.SHARE_GUESS) {
                    login.shareWebPage(title, guessUrl, desc, url);
                } else {
                    login.shareWebPageAlt(title, guessUrl, desc, url);
                }
            }

        }
    }

    @Override
    public void onSuccess(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {
        // Clearing currentLogin first stops later activity results from going to a finished share.
        currentLogin = null;
        if (loginListener != null) {
            loginListener.onSuccess(login, platform, action);
        }
    }

    @Override
    public void onCancel2(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action) {
        currentLogin = null;
        if (loginListener != null) {
            loginListener.onCancel2(login, platform, action);
        }
    }

    @Override
    public void onError(BaseLogin login, BaseLogin.Platform platform, BaseLogin.Action action, String msg) {
        currentLogin = null;
        if (loginListener != null) {
            loginListener.onError(login, platform, action, msg);
        }
    }

    /**
     * The host activity or fragment must call this from its own onActivityResult. The call does
     * nothing when no share is pending.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentLogin != null) {
            currentLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the main thread so the dialog can be shown or dismissed directly; other event names
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShareEvent(ShareEvent event) {
        switch (event.getName()) {
            case "rec_share_show_loading": {
                loadingHelper.show();
            }
            break;
            case "rec_share_hide_loading": {
                loadingHelper.dismiss();
            }
            break;
        }
    }

    /**
     * Pair with unregister, because EventBus rejects a second registration of the same subscriber.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the Builder on first use and returns that same instance afterwards, so visibility
     * flags set earlier stay in place.
     */
    public Builder getBuilder() {
        if (builder == null) {
            builder = new Builder(this);
        }
        return builder;
    }

    /**
     * The update methods read the flag from the group's builder field and do nothing while the
     * view is unbound, as it is after unbind.
     */
    private void updateInstagramVisibility() {
        if (mShareInstagram == null) {
            return;
        }
        mShareInstagram.setVisibility(builder.instagramVisible ? View.VISIBLE : View.GONE);
    }

    private void updateLineVisibility() {
        if (mShareLine == null) {
            return;
        }
        mShareLine.setVisibility(builder.lineVisible ? View.VISIBLE : View.GONE);
    }

    private void updateGoogleVisibility() {
        if (mShareGoogle == null) {
            return;
        }
        mShareGoogle.setVisibility(builder.googleVisible ? View.VISIBLE : View.GONE);
    }

    private void updateWechatVisibility() {
        if (mShareWechat == null) {
            return;
        }
        mShareWechat.setVisibility(builder.wechatVisible ? View.VISIBLE : View.GONE);
    }

    private void updateTwitterVisibility() {
        if (mShareTwitter == null) {
            return;
        }
        mShareTwitter.setVisibility(builder.twitterVisible ? View.VISIBLE : View.GONE);
    }

    private void updateFacebookVisibility() {
        if (mShareFacebook == null) {
            return;
        }
        mShareFacebook.setVisibility(builder.facebookVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Content setters write straight into the group, visibility setters store the flag and apply
     * it at once, and build hands back the same group without checks.
     */
    public static class Builder {
        private final SharePlatformGroup group;
        /**
         * The flags start false but change nothing until their setter runs; until then each button
         * keeps the visibility from the layout.
         */
        private boolean facebookVisible;
        private boolean twitterVisible;
        private boolean googleVisible;
        private boolean lineVisible;
        private boolean instagramVisible;
        private boolean wechatVisible;
        // group_share_platform has no WhatsApp, Messenger or copy-link view yet, so these flags are
        // only kept until the layout and its binding get one.
        private boolean whatsAppVisible;
        private boolean messengerVisible;
        private boolean copyLinkVisible;

        public Builder(SharePlatformGroup group) {
            this.group = group;
        }

        public Builder setShareType(ShareUtil.ShareType type) {
            group.shareType = type;
            return this;
        }

        public Builder setForceLogin(boolean forceLogin) {
            group.forceLogin = forceLogin;
            return this;
        }

        public Builder setSharedId(String sharedId) {
            group.sharedId = sharedId;
            return this;
        }

        public Builder setSharedPath(String sharedPath) {
            group.sharedPath = sharedPath;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            group.shareTitle = shareTitle;
            return this;
        }

        public Builder setShareFlag(boolean shareFlag) {
            group.shareFlag = shareFlag;
            return this;
        }

        /**
         * Stores the flag first because updateFacebookVisibility reads it back from the builder.
         */
        public Builder setFacebookVisible(boolean facebookVisible) {
            this.facebookVisible = facebookVisible;
            group.updateFacebookVisibility();
            return this;
        }

        public Builder setTwitterVisible(boolean twitterVisible) {
            this.twitterVisible = twitterVisible;
            group.updateTwitterVisibility();
            return this;
        }

        public Builder setGoogleVisible(boolean googleVisible) {
            this.googleVisible = googleVisible;
            group.updateGoogleVisibility();
            return this;
        }

        public Builder setLineVisible(boolean lineVisible) {
            this.lineVisible = lineVisible;
            group.updateLineVisibility();
            return this;
        }

        public Builder setInstagramVisible(boolean instagramVisible) {
            this.instagramVisible = instagramVisible;
            group.updateInstagramVisibility();
            return this;
        }

        public Builder setWechatVisible(boolean wechatVisible) {
            this.wechatVisible = wechatVisible;
            group.updateWechatVisibility();
            return this;
        }

        /**
         * Only records the flag; nothing in the group reads it.
         */
        public Builder showWhatsApp(boolean whatsAppVisible) {
            this.whatsAppVisible = whatsAppVisible;
            return this;
        }

        public Builder showMessenger(boolean messengerVisible) {
            this.messengerVisible = messengerVisible;
            return this;
        }

        public Builder showCopyLink(boolean copyLinkVisible) {
            this.copyLinkVisible = copyLinkVisible;
            return this;
        }

        /**
         * Returns the group it was created with; calling it is optional because every setter has
         * already taken effect.
         */
        public SharePlatformGroup build() {
            return group;
        }
    }
}
