/*
 * Bottom-sheet dialog that offers up to six social platforms for sharing a live room, a guess, a
 * video, a screenshot link or a photo. A Builder creates the dialog up front and writes the share
 * settings and each platform's visibility directly into it. setupContent then inflates the layout,
 * binds the icons and applies those flags again. A tap creates that platform's BaseLogin and
 * passes it through setShareContent and dispatchShare, which picks a share call by shareType.
 * Results come back through the LoginListener methods, which clear pendingLogin and pass them to
 * the listener given to the Builder.
 */
package com.quaronia.tutulive.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.ShareEvent;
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

public class ShareDialog extends BaseBottomSheetDialog implements BaseLogin.LoginListener {

    /**
     * The Builder that created this dialog; the update*Visibility methods read its show flags.
     */
    public Builder builder;
    @BindView(R.id.share_facebook)
    ImageView mShareFacebook;
    @BindView(R.id.share_twitter)
    ImageView mShareTwitter;
    @BindView(R.id.share_googleplus)
    ImageView mShareGoogle;
    @BindView(R.id.share_line)
    ImageView mShareLine;
    @BindView(R.id.share_instagram)
    ImageView mShareInstagram;
    @BindView(R.id.share_wechat)
    ImageView mShareWechat;
    /**
     * Chooses the branch taken in dispatchShare, so it must be set before any tap; a switch on a
     * null enum throws NullPointerException.
     */
    private ShareUtil.ShareType shareType;
    /**
     * Picks which FacebookLogin constructor shareFacebook uses.
     */
    private boolean useFacebookSdk;
    private String subject;
    private String url;
    private String filePath;
    private String shareTitle;
    private String shareDescription;
    /**
     * Already ends in the cc query parameter, which Builder.setShareContent adds.
     */
    private String shareLink;
    private boolean includeImage;
    // Whether the shared file is a video or an image. Only recorded: shareType already picks the
    // share call (shareVideo for SHARE_REC_VIDEO, sharePhotos for SHARE_PHOTO).
    private boolean video;
    private Activity activity;
    /**
     * The login whose share is in progress, kept so forwardActivityResult can hand it activity
     * results. dispatchShare sets it and each of the three result callbacks clears it.
     */
    private BaseLogin pendingLogin;

    private ShareDialog(Activity context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells room screens over the event bus to show their toolbar again whenever the sheet is
        // dismissed.
        EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.dialog_share);
        // Binding must come before the visibility updates, because until then the icon fields are
        // null and each update does nothing.
        ButterKnife.bind(this);

        updateFacebookVisibility();
        updateTwitterVisibility();
        updateGooglePlusVisibility();
        updateLineVisibility();
        updateInstagramVisibility();
        updateWechatVisibility();

        // The loading dialog is only created here, so the loading events handled in
        // handleShareEvent rely on setupContent having run.
        loadingHelper = new SharingLoadingDialog(getContext());
    }

    /**
     * All six update*Visibility methods follow this pattern: they do nothing while the view is
     * unbound, and otherwise set VISIBLE or GONE from the Builder flag. This lets Builder setters
     * call them before the layout exists.
     */
    private void updateInstagramVisibility() {
        if (mShareInstagram == null) {
            return;
        }

        mShareInstagram.setVisibility(builder.showInstagram ? View.VISIBLE : View.GONE);
    }

    private void updateLineVisibility() {
        if (mShareLine == null) {
            return;
        }

        mShareLine.setVisibility(builder.showLine ? View.VISIBLE : View.GONE);
    }

    private void updateGooglePlusVisibility() {
        if (mShareGoogle == null) {
            return;
        }

        mShareGoogle.setVisibility(builder.showGooglePlus ? View.VISIBLE : View.GONE);
    }

    private void updateWechatVisibility() {
        if (mShareWechat == null) {
            return;
        }

        mShareWechat.setVisibility(builder.showWechat ? View.VISIBLE : View.GONE);
    }

    private void updateTwitterVisibility() {
        if (mShareTwitter == null) {
            return;
        }

        mShareTwitter.setVisibility(builder.showTwitter ? View.VISIBLE : View.GONE);
    }

    private void updateFacebookVisibility() {
        if (mShareFacebook == null) {
            return;
        }

        mShareFacebook.setVisibility(builder.showFacebook ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.share_facebook)
    public void shareFacebook() {
        FacebookLogin login;
        // Only the constructor choice differs here; content and dispatch are the same on both
        // paths.
        if (useFacebookSdk) {
            login = new FacebookLogin(activity, this, true);
        } else {
            login = new FacebookLogin(activity, this);
        }
        setShareContent(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_googleplus)
    public void shareGooglePlus() {
        GoogleLogin login = new GoogleLogin(activity, this);
        setShareContent(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_twitter)
    public void share_twitter() {
        TwitterLogin login = new TwitterLogin(activity, this);
        setShareContent(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_line)
    public void share_line() {
        LineLogin login = new LineLogin(activity, this);
        setShareContent(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_instagram)
    public void share_instagram() {
        InstagramLogin login = new InstagramLogin(activity, this);
        setShareContent(login);
        dispatchShare(login);
    }

    @OnClick(R.id.share_wechat)
    public void share_wechat() {
        // WeChat is checked first: if the app is not installed, a toast is shown and no login or
        // pending share is created.
        if (!DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }
        WeChatLogin login = new WeChatLogin(activity, this);
        setShareContent(login);
        dispatchShare(login);
    }

    /**
     * Custom content is passed only when both the description and the link are non-empty; the
     * title may be null.
     */
    private void setShareContent(BaseLogin login) {
        if (!TextUtils.isEmpty(shareDescription) && !TextUtils.isEmpty(shareLink)) {
            login.setShareContent(shareTitle, subject, shareDescription, shareLink);
        }
    }

    private void dispatchShare(BaseLogin login) {
        // pendingLogin is stored before the switch so that activity results reach this login. The
        // guess branches can return without sharing, which leaves it set until a later share
        // replaces it.
        pendingLogin = login;
        String title = ShareUtil.getShareTitle(shareType);
        String text = ShareUtil.getShareText(shareType, includeImage);
        // The country code is read from preferences at tap time and appended as cc. A link with no
        // query gains ?cc=<code>, and one that already holds a=1 becomes ...?a=1&cc=<code>.
        String realLink = ShareUtil.buildShareUrl(shareType, url);
        String query = Uri.parse(realLink).getQuery();
        realLink = String.format("%s" + (TextUtils.isEmpty(query) ? "?" : "&") + "cc=%s", realLink,
                DLPreference.getInstance().getString(DLPreference.PrefID.PREF_COUNTRY_CODE));
        switch (shareType) {
            case SHARE_LIVE:
                login.shareLink(title, subject, text, realLink);
                break;
            case SHARE_GUESS:
            case SHARE_GUESS_RESULT:
                // Guess shares need the logged-in user's login id to build the guess page link; if
                // there is no user, nothing is shared.
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                String guessLink = ShareUtil.buildShareUrlWithPid(ShareUtil.ShareType.SHARE_GUESS,
                        userInfo.getLoginId());
                // SHARE_GUESS uses shareWebPage and SHARE_GUESS_RESULT uses shareWebPageAlt; both
                // pass the guess page link and the link carrying cc.
                if (shareType == ShareUtil.ShareType.SHARE_GUESS) {
                    login.shareWebPage(title, guessLink, text, realLink);
                } else {
                    login.shareWebPageAlt(title, guessLink, text, realLink);
                }
                break;
            case SHARE_VIDEO:
                if (!TextUtils.isEmpty(filePath)) {
                    // Only Facebook and Twitter share the video file itself
                    if (login instanceof FacebookLogin || login instanceof TwitterLogin) {
                        login.shareVideo(title, Collections.singletonList(filePath), text);
                    } else {
                        login.shareLink(title, subject, text, realLink);
                    }
                } else {
                    login.shareLink(title, subject, text, realLink);
                }
                break;
            case SHARE_REC_VIDEO:
                // A recorded video is always shared as a file on every platform, unlike
                // SHARE_VIDEO, which falls back to a link for most platforms.
                login.shareVideo(title, Collections.singletonList(filePath), text);
                break;
            case SHARE_LINK:
                // SHARE_LINK goes through the screenshot share call with the link carrying cc.
                login.shareScreenshot(title, subject, text, realLink);
                break;
            case SHARE_PHOTO:
                // Photos are shared with a fixed title and empty text, so the ShareUtil title and
                // text are not used.
                login.sharePhotos("TuTu Live", Collections.singletonList(filePath), "");
                break;
            // Any other share type does nothing beyond setting pendingLogin.
            default:
                break;
        }
    }

    /**
     * Each of the three callbacks ends the pending share and passes its arguments on unchanged; if
     * no listener is set, the result is dropped.
     */
    @Override
    public void onSuccess(BaseLogin baseLogin, BaseLogin.Platform platform,
                          BaseLogin.Action action) {
        pendingLogin = null;
        if (listener != null) {
            listener.onSuccess(baseLogin, platform, action);
        }
    }

    @Override
    public void onCancel2(BaseLogin baseLogin, BaseLogin.Platform platform,
                          BaseLogin.Action action) {
        pendingLogin = null;
        if (listener != null) {
            listener.onCancel2(baseLogin, platform, action);
        }
    }

    @Override
    public void onError(BaseLogin baseLogin, BaseLogin.Platform platform, BaseLogin.Action action,
                        String s) {
        pendingLogin = null;
        if (listener != null) {
            listener.onError(baseLogin, platform, action, s);
        }
    }

    /**
     * The hosting activity must call this from its own onActivityResult for results to reach the
     * platform login; if no share is pending, the result is ignored.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingLogin != null) {
            pendingLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls balanced, so
        // loading events arrive only while the dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShareEvent(ShareEvent event) {
        // Only the two recording-share loading names are handled; any other event name is ignored.
        switch (event.getName()) {
            case "rec_share_show_loading":
                loadingHelper.show();
                break;
            case "rec_share_hide_loading":
                loadingHelper.dismiss();
                break;
        }
    }

    private SharingLoadingDialog loadingHelper;
    private BaseLogin.LoginListener listener;


    /**
     * The dialog is created in the constructor, so every setter writes directly into that one
     * instance, and each Builder yields a single dialog.
     */
    public static class Builder {
        private ShareDialog dialog;
        private boolean showFacebook;
        private boolean showTwitter;
        private boolean showGooglePlus;
        private boolean showLine;
        private boolean showInstagram;
        private boolean showWechat;
        // dialog_share has no copy-link, Messenger or report view yet, so these flags are only kept
        // until the layout and its binding get one.
        private boolean showCopyLink;
        private boolean showMessenger;
        private boolean showReport;

        public Builder(Activity context) {
            dialog = new ShareDialog(context, this);
            // The activity is kept separately because every platform login is constructed with it.
            dialog.activity = context;
        }

        public Builder setShareType(ShareUtil.ShareType shareType) {
            dialog.shareType = shareType;
            return this;
        }

        public Builder setUseFacebookSdk(boolean use) {
            dialog.useFacebookSdk = use;
            return this;
        }

        public Builder setUrl(String url) {
            dialog.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            dialog.filePath = filePath;
            return this;
        }

        public Builder setVideo(boolean video) {
            dialog.video = video;
            return this;
        }

        public Builder setSubject(String subject) {
            dialog.subject = subject;
            return this;
        }

        public Builder setIncludeImage(boolean includeImage) {
            dialog.includeImage = includeImage;
            return this;
        }

        /**
         * Setting the flag and refreshing the icon together works at any time: before layout the
         * refresh does nothing and setupContent applies the flag later, and on a dialog that is
         * already showing the icon changes at once.
         */
        public Builder setShowFacebook(boolean show) {
            showFacebook = show;
            dialog.updateFacebookVisibility();
            return this;
        }

        public Builder setShowTwitter(boolean show) {
            showTwitter = show;
            dialog.updateTwitterVisibility();
            return this;
        }

        public Builder setShowGooglePlus(boolean show) {
            showGooglePlus = show;
            dialog.updateGooglePlusVisibility();
            return this;
        }

        public Builder setShowLine(boolean show) {
            showLine = show;
            dialog.updateLineVisibility();
            return this;
        }

        public Builder setShowInstagram(boolean show) {
            showInstagram = show;
            dialog.updateInstagramVisibility();
            return this;
        }

        public Builder setShowWechat(boolean show) {
            showWechat = show;
            dialog.updateWechatVisibility();
            return this;
        }

        public Builder showCopyLink(boolean show) {
            showCopyLink = show;
            return this;
        }

        public Builder showMessenger(boolean show) {
            showMessenger = show;
            return this;
        }

        public Builder showReport(boolean show) {
            showReport = show;
            return this;
        }

        /**
         * Unlike dispatchShare, this method adds cc when it is called, using the country code held
         * in preferences at that moment. Example: a link whose query is empty gains ?cc=<code>.
         */
        public Builder setShareContent(String title, String description, String link) {
            dialog.shareTitle = title;
            dialog.shareDescription = description;
            Uri uri = Uri.parse(link);
            String query = uri.getQuery();
            link = String.format("%s" + (TextUtils.isEmpty(query) ? "?" : "&") + "cc=%s", link,
                    DLPreference.getInstance().getString(DLPreference.PrefID.PREF_COUNTRY_CODE));
            dialog.shareLink = link;
            return this;
        }

        public Builder setListener(BaseLogin.LoginListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public ShareDialog build() {
            return dialog;
        }
    }
}
