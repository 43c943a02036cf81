/*
 * Stand-in for com.tencent.mm.opensdk.openapi.IWXAPIEventHandler from the WeChat open SDK, which
 * no registry serves. Only onResp: the stand-in sends no requests from WeChat to the app.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Implemented by the app's WXEntryActivity to receive WeChat's answers.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
