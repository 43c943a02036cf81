/*
 * Stand-in for the WeChat app as the WeChat open SDK reaches it (the IWXAPI implementation). Not a
 * class of the SDK.
 *
 * No network and no fixed user: a sign-in (SendAuth) is answered with the authorization code named
 * by the system property tutulive.wechat.code, which a test may set with System.setProperty;
 * without it the user is taken to have backed out, and the answer is ERR_USER_CANCEL. A share
 * (SendMessageToWX) is answered ERR_OK, as WeChat answers every share the user returns from.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Answers each request after sendReq returns, on the main thread, by starting the app's
 * {@code <package>.wxapi.WXEntryActivity} with the answer in its extras, as WeChat does. When the
 * app declares no such activity the answer is logged and dropped. While registered, the stand-in
 * counts as an installed WeChat.
 */
final class WXApiStandIn implements IWXAPI {
    private static final String TAG = "WXApi";
    private static final String CODE_PROPERTY = "tutulive.wechat.code";

    private final Context context;
    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean registered;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /**
     * Only the id the API was made with can be registered.
     */
    @Override
    public boolean registerApp(String appId) {
        registered = appId != null && appId.equals(this.appId);
        return registered;
    }

    @Override
    public void unregisterApp() {
        registered = false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return registered;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || req == null || !req.checkArgs()) {
            Log.w(TAG, "sendReq refused: " + (registered ? "request fails its checks" : "app not registered"));
            return false;
        }
        final BaseResp resp = answer(req);
        if (resp == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(resp);
            }
        });
        return true;
    }

    private static BaseResp answer(BaseReq req) {
        BaseResp resp;
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = ((SendAuth.Req) req).state;
                String code = System.getProperty(CODE_PROPERTY);
                if (code != null && !code.trim().isEmpty()) {
                    auth.errCode = BaseResp.ErrCode.ERR_OK;
                    auth.code = code.trim();
                } else {
                    auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                }
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                break;
            default:
                return null;
        }
        resp.transaction = req.transaction;
        return resp;
    }

    private void deliver(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.w(TAG, "no " + intent.getComponent().getClassName() + " to receive the answer (errCode " + resp.errCode + ")");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "answer not delivered: " + e.getMessage());
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        Bundle extras = intent.getExtras();
        BaseResp resp;
        switch (extras.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
