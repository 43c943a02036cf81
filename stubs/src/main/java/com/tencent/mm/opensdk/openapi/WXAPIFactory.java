/*
 * Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory from the WeChat open SDK, which no
 * registry serves.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Makes the app's {@link IWXAPI}.
 */
public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * The stand-in checks no signatures, so checkSignature is ignored.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
