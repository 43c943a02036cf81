/*
 * Signs a user in with Twitter and posts tweets through the Twitter SDK composer, reporting
 * outcomes to the LoginListener held by BaseLogin. Login and the session-based shares go through a
 * TwitterAuthClient whose callback fires only when the host activity forwards its result to
 * onActivityResult here. The composer shares register this object on the default EventBus and
 * record a shareType first; handleShareEvent later turns the composer's ShareEvent into a sticky
 * RoomEvent plus a listener callback. A successful login fills the inherited userInfo with the
 * fetched Twitter profile.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.ShareEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.TwitterServiceClient;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  Twitter 业务处理类
 */

public class TwitterLogin extends BaseLogin{
    /**
     * Replaced by each login or authorize-then-retry share, so onActivityResult always forwards to
     * the most recently started authorization.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * Set just before a composer is launched and read by handleShareEvent to choose which
     * RoomEvent to post; it stays unset until the first composer share.
     */
    private ShareUtil.ShareType shareType;

    private boolean loggedIn = false;
    public TwitterLogin(Context context, LoginListener loginListener) {
        super(context, Platform.TWITTER, loginListener);
    }

    @Override
    public void login(List<String> permissions) {
        if (contextRef.get() == null) {
            return;
        }

        twitterAuthClient = new TwitterAuthClient();
        // Authorization opens the Twitter flow from the context, which therefore must be an
        // Activity or the cast fails.
        twitterAuthClient.authorize((Activity) contextRef.get(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterServiceClient tClient = new TwitterServiceClient(result.data);
                // A successful authorization only yields a session, so the profile is fetched
                // separately by user id and name before login is reported.
                tClient.getTwitterService().show(result.data.getUserId(), result.data.getUserName(), true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        User user = result.data;

                        // The token slot receives the profile description, falling back to a fixed
                        // text when the description is empty; type 0 is set for every Twitter
                        // login.
                        loggedIn = true;
                        userInfo = new LoginInfo();
                        userInfo.setName(user.screenName);
                        userInfo.setPhotoUrl(user.profileImageUrl);
                        userInfo.setCoverUrl(user.profileImageUrl);
                        userInfo.setName(user.screenName);
                        userInfo.setId(user.idStr);
                        userInfo.setType(0);
                        userInfo.setToken(TextUtils.isEmpty(user.description) ? "I love TuTu Live !" : user.description);
                        if (loginListener != null) {
                            loginListener.onSuccess(TwitterLogin.this, Platform.TWITTER, Action.LOGIN);
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        if (loginListener != null) {
                            loginListener.onError(TwitterLogin.this, Platform.TWITTER, Action.LOGIN, exception.getMessage());
                        }
                    }
                });
            }

            // Covers authorization failure; a failed profile fetch is reported through the inner
            // callback above with the same arguments.
            @Override
            public void failure(TwitterException exception) {
                if (loginListener != null) {
                    loginListener.onError(TwitterLogin.this, Platform.TWITTER, Action.LOGIN, exception.getMessage());
                }
            }
        });
    }

    @Override
    public void shareScreenshot(String title, String imagePath, String content, String url) {

    }

    @Override
    public void shareLink(String title, String coverUrl, String content, String url) {
        if (contextRef.get() == null) {
            return;
        }

        // Without an active session the method authorizes first and calls itself again on success,
        // passing only content and url, so title and cover are dropped on the retry.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // Not signed in yet: authorize first, then retry the share
            twitterAuthClient = new TwitterAuthClient();
            final String pendingContent = content;
            final String pendingUrl = url;
            twitterAuthClient.authorize((Activity) contextRef.get(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    shareLink(null, null, pendingContent, pendingUrl);
                }

                @Override
                public void failure(TwitterException exception) {
                    failShare();
                }
            });
            return;
        }
        // When hasShareContent() is true the inherited shareUrl and shareDescription replace the
        // caller's url and content.
        if (hasShareContent()) {
            url = shareUrl;
            content = shareDescription;
        }

        // Registering before launching the composer means the ShareEvent it produces reaches
        // handleShareEvent; the isRegistered check keeps repeated shares from registering twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        shareType = ShareUtil.ShareType.SHARE_LIVE;
        Intent intent = new ComposerActivity.Builder(contextRef.get())
                .session(session)
                .text(content + " " +url)
                .createIntent();
        contextRef.get().startActivity(intent);
    }

    @Override
    public void sharePhotos(String title, List<String> imagePaths, String content) {
        if (contextRef.get() == null) {
            return;
        }

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // Not signed in yet: authorize first, then retry the share
            twitterAuthClient = new TwitterAuthClient();
            twitterAuthClient.authorize((Activity) contextRef.get(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // Unlike the link shares, the retry passes all original arguments through
                    // unchanged.
                    sharePhotos(title, imagePaths, content);
                }

                @Override
                public void failure(TwitterException exception) {
                    failShare();
                }
            });
            return;
        }

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        shareType = ShareUtil.ShareType.SHARE_PHOTO;
        ComposerActivity.Builder composer = new ComposerActivity.Builder(contextRef.get());
        // Only the first path is attached, so the list must hold at least one entry.
        composer.image(Uri.fromFile(new File(imagePaths.get(0))));

        Intent intent = composer.session(session)
                .text(content)
                .createIntent();
        contextRef.get().startActivity(intent);
    }

    /**
     * Opens the plain TweetComposer, which needs no session and skips EventBus registration, so no
     * share result comes back through handleShareEvent or the listener.
     */
    @Override
    public void shareVideo(String title, List<String> imagePaths, String content) {
        if (contextRef.get() == null) {
            return;
        }

        TweetComposer.Builder composer = new TweetComposer.Builder(contextRef.get());
        composer.text(content);

        composer.image(Uri.fromFile(new File(imagePaths.get(0))));
        composer.show();
    }

    @Override
    public void shareWebPage(String title, String coverUrl, String content, String url) {
        if (contextRef.get() == null) {
            return;
        }

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // Not signed in yet: authorize first, then retry the share
            twitterAuthClient = new TwitterAuthClient();
            final String pendingContent = content;
            final String pendingUrl = url;
            twitterAuthClient.authorize((Activity) contextRef.get(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    shareWebPage(null, null, pendingContent, pendingUrl);
                }

                @Override
                public void failure(TwitterException exception) {
                    failShare();
                }
            });
            return;
        }

        if (hasShareContent()) {
            content = shareDescription;
            url = shareUrl;
        }

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Marks the share as SHARE_GUESS, which handleShareEvent does not map to a RoomEvent.
        shareType = ShareUtil.ShareType.SHARE_GUESS;
        Intent intent = new ComposerActivity.Builder(contextRef.get())
                .session(session)
                .text(content + " " + url)
                .createIntent();
        contextRef.get().startActivity(intent);
    }

    @Override
    public void shareWebPageAlt(String title, String coverUrl, String content, String url) {
        if (contextRef.get() == null) {
            return;
        }

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // Not signed in yet: authorize first, then retry the share
            twitterAuthClient = new TwitterAuthClient();
            final String pendingContent = content;
            final String pendingUrl = url;
            twitterAuthClient.authorize((Activity) contextRef.get(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    shareWebPageAlt(null, null, pendingContent, pendingUrl);
                }

                @Override
                public void failure(TwitterException exception) {
                    failShare();
                }
            });
            return;
        }
        if (hasShareContent()) {
            url = shareUrl;
            content = shareDescription;
        }
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // SHARE_GUESS_RESULT is likewise not mapped by handleShareEvent; apart from this type, the
        // body matches shareLink.
        shareType = ShareUtil.ShareType.SHARE_GUESS_RESULT;
        Intent intent = new ComposerActivity.Builder(contextRef.get())
                .session(session)
                .text(content + " " + url)
                .createIntent();
        contextRef.get().startActivity(intent);
    }

    /**
     * Must be called by the host activity; otherwise the authorize callbacks in login and the
     * shares never fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (twitterAuthClient != null && requestCode == twitterAuthClient.getRequestCode()) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Delivered on the main thread; only the name "share_success" counts as success, and any other
     * name fails the share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShareEvent(ShareEvent shareEvent){
        boolean shareSuccess = false;
        switch (shareEvent.getName()){
            case "share_success":
                shareSuccess = true;
                break;
            default:
                shareSuccess = false;
        }
        if(!shareSuccess){
            failShare();
        } else {
            // Live, recorded-video and photo shares post a sticky RoomEvent named after the share
            // kind, with the platform name, so a later subscriber still receives it.
            switch (shareType){
                case SHARE_LIVE:
                    EventBus.getDefault().postSticky(new RoomEvent("room_share_success",Platform.TWITTER.name()));
                    break;
                case SHARE_REC_VIDEO:
                    EventBus.getDefault().postSticky(new RoomEvent("room_share_rec_success",Platform.TWITTER.name()));
                    break;
                case SHARE_PHOTO:
                    EventBus.getDefault().postSticky(new RoomEvent("room_share_screenshot_success",Platform.TWITTER.name()));
                    break;
                // For any other type, including SHARE_GUESS and SHARE_GUESS_RESULT, the method
                // returns without posting, unregistering or notifying the listener.
                default:
                    return;
            }
            finishShare();
        }
    }
    /**
     * Ends a share: it unregisters so further ShareEvents are ignored, then reports a SHARE
     * success.
     */
    private void finishShare(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(loginListener != null){
            loginListener.onSuccess(this,Platform.TWITTER, Action.SHARE);
        }
    }

    /**
     * Ends a share the same way but reports a SHARE error with an empty message; it also serves
     * authorization failures before any registration.
     */
    private void failShare(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(loginListener != null){
            loginListener.onError(this,Platform.TWITTER, Action.SHARE,"");
        }
    }

    /**
     * Reads the persisted account rather than this object's login state, so it holds across
     * restarts.
     */
    @Override
    public boolean isLoggedIn() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();

        // True only when the stored account belongs to TWITTER and has both a non-empty login id
        // and a non-empty access token.
        if (userInfo != null && Platform.TWITTER.name().equals(userInfo.getPlatform())) {
            return !TextUtils.isEmpty(userInfo.getLoginId())
                    && !TextUtils.isEmpty(userInfo.getAccessToken());
        }

        return false;
    }
}
