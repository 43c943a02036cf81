/*
 * Signs a user in with WeChat and shares web pages, images and videos to the WeChat timeline
 * through the application's shared WeChat API object. Login takes two phases: login sends an auth
 * request, and the answer arrives through onActivityResult as a "code" extra, which is exchanged
 * for an access token and then for the user profile that fills the inherited userInfo. Each share
 * builds a WXMediaMessage with a thumbnail compressed toward 32768 bytes and sends it with a
 * timestamped transaction id. Only shareLink reports progress, through loading ShareEvents on the
 * default EventBus.
 */
package com.quaronia.tutulive.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.WeChatManager;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.WXTokenResult;
import com.quaronia.tutulive.dlnet.entity.WXUserInfoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.ShareEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信业务处理类
 */

public class WeChatLogin extends BaseLogin {

    public WeChatLogin(Context context, LoginListener manager) {
        super(context, Platform.WECHAT, manager);
    }

    /**
     * Only sends the request; the result reaches this object later through onActivityResult, so
     * login success or failure is never reported from here.
     */
    @Override
    public void login(List<String> permissions) {
        if (contextRef.get() == null) {
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tutulive_2017";
        DeeliveApplication.getInstance().getWxApi().sendReq(req);
    }

    /**
     * Sends a web page card to the timeline; the thumbnail is prepared off the main thread before
     * the request is sent.
     */
    @Override
    public void shareLink(String title, String coverUrl, String content, String url) {
        if (contextRef.get() == null) {
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        final WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = content;

        File cacheFile = DLImageLoader.getCachedFile(coverUrl);
        // The thumbnail source is tried in order: coverUrl decoded as a local file path, then
        // DLImageLoader's cached file for that URL, then the launcher icon, so a bitmap is always
        // chosen.
        Bitmap bitmap = BitmapFactory.decodeFile(coverUrl);
        if (bitmap == null) {
            if (cacheFile != null && cacheFile.exists()) {
                bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            } else {
                bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.mipmap.ic_launcher);
            }
        }

        // Tells subscribers to show a loading indicator; the matching hide event is posted only
        // after the request is sent.
        ShareEvent shareEvent = new ShareEvent("rec_share_show_loading", null);
        EventBus.getDefault().post(shareEvent);
        Observable.just(bitmap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Bitmap, byte[]>() {
                    @Override
                    public byte[] apply(Bitmap bitmap) throws Exception {
                        // Compression runs on the io scheduler so encoding a large bitmap does not
                        // block the UI.
                        return ViewUtils.compressToMaxSize(bitmap, 32768L);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Exception {
                        // The result is attached only if it fits 32768 bytes; otherwise the
                        // message is sent without a thumbnail rather than failing.
                        if (bytes.length <= 32768) {
                            message.thumbData = bytes;
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("live");
                        req.message = message;
                        // Every share in this class targets the timeline scene, not a single chat.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        DeeliveApplication.getInstance().getWxApi().sendReq(req);
                        EventBus.getDefault().post(new ShareEvent("rec_share_hide_loading", null));
                    }
                });
    }

    @Override
    public void shareScreenshot(String title, String imagePath, String content, String url) {

    }

    @Override
    public void sharePhotos(String title, List<String> imagePaths, String content) {
        if (contextRef.get() == null) {
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        // Only the first path is used, so the list must have at least one entry, and that file
        // must decode for the scaling below.
        imageObject.setImagePath(imagePaths.get(0));

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap bmp = BitmapFactory.decodeFile(imagePaths.get(0));
        // The image is scaled to 150x150 whatever its aspect ratio, and the full-size bitmap is
        // recycled at once to free its memory.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = ViewUtils.compressToMaxSize(thumbBmp, 32768L);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        DeeliveApplication.getInstance().getWxApi().sendReq(req);
    }

    @Override
    public void shareVideo(String title, List<String> imagePaths, String content) {
        if (contextRef.get() == null) {
            return;
        }
        WXVideoObject video = new WXVideoObject();
        // The first list entry is taken as the video's URL, and the launcher icon serves as its
        // thumbnail.
        video.videoUrl = imagePaths.get(0);
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = content;

        Bitmap thumbBmp = BitmapFactory.decodeResource(contextRef.get().getResources(), R.mipmap.ic_launcher);
        msg.thumbData = ViewUtils.compressToMaxSize(thumbBmp, 32768L);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        DeeliveApplication.getInstance().getWxApi().sendReq(req);
    }

    @Override
    public void shareWebPage(String title, String coverUrl, String content, String url) {

    }

    @Override
    public void shareWebPageAlt(String title, String coverUrl, String content, String url) {

    }

    /**
     * Receives the WeChat auth answer; "Cancel" and "Failed" are status markers, and any other
     * value of "code" is taken as the authorization code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b = data.getExtras();
        if (b != null) {
            String code = b.getString("code");
            if (code != null) {
                switch (code) {
                    default:
                        // Any other value is the auth code: exchange it for a token, then fetch the user
                        NetSubscriber<WXUserInfoResult> requestUserSubscriber = new NetSubscriber<WXUserInfoResult>(null) {
                            @Override
                            public void handleResult(WXUserInfoResult result) {
                                userInfo = new LoginInfo();
                                userInfo.setPhotoUrl(result.getHeadimgurl());
                                userInfo.setCoverUrl(result.getHeadimgurl());
                                userInfo.setType(result.getSex());
                                userInfo.setName(result.getNickname());
                                userInfo.setId(result.getUnionid());
                                if (loginListener != null) {
                                    loginListener.onSuccess(WeChatLogin.this, Platform.WECHAT, Action.LOGIN);
                                }
                            }

                            @Override
                            public void handleError(DLNetException throwable, ResultCallback callback) {
                                // Errors in either step are only logged, so the listener gets
                                // neither success nor error for them.
                                Logger.error("WeChatLogin", throwable.getMessage());
                            }

                        };

                        NetSubscriber<WXTokenResult> subscriber = new NetSubscriber<WXTokenResult>(null) {
                            @Override
                            public void handleResult(WXTokenResult result) {
                                // First step's result: the access token and openid feed the
                                // profile request, chaining the two calls.
                                WeChatManager.getInstance().requestUserInfo(result.getAccess_token(), result.getOpenid(), requestUserSubscriber);
                            }

                            @Override
                            public void handleError(DLNetException throwable, ResultCallback callback) {
                                Logger.error("WeChatLogin", throwable.getMessage());
                            }
                        };
                        // Exchanges the code with grant type "authorization_code"; subscriber
                        // handles the token and then starts the profile request.
                        WeChatManager.getInstance().requestAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code", subscriber);
                        break;
                    case "Cancel":
                        if (loginListener != null) {
                            loginListener.onCancel2(this, Platform.WECHAT, Action.LOGIN);
                        }
                        break;
                    case "Failed":
                        int errCode = b.getInt("errCode");
                        // An errCode of 0 (also what getInt returns when the key is missing)
                        // produces no callback.
                        if (loginListener != null && errCode != 0) {
                            loginListener.onError(this, Platform.WECHAT, Action.LOGIN, "WeChat errCode = " + errCode);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Unlike the Twitter check, the stored account's platform is not compared; any account
        // with a non-empty login id and access token counts.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();

        if (userInfo != null) {
            return !TextUtils.isEmpty(userInfo.getLoginId())
                    && !TextUtils.isEmpty(userInfo.getAccessToken());
        }

        return false;
    }

    /**
     * Builds a unique request id from the type plus the current millisecond time; if
     * currentTimeMillis returned 123, "img" gives "img123" and null gives "123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
