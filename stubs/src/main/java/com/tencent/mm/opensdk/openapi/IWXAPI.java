/*
 * Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI from the WeChat open SDK, which no registry
 * serves. The app's calls, plus handleIntent, through which WeChat's answers reach the app's
 * wxapi.WXEntryActivity.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The app's link to WeChat; made by {@link WXAPIFactory}.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /**
     * Returns false when the request is not sent (app not registered, or the request fails its
     * checks). The answer comes later to the app's WXEntryActivity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads an answer out of the intent WeChat started WXEntryActivity with and passes it to the
     * handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
