/*
 * Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq from the WeChat open SDK, which no registry
 * serves.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * A request the app sends to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {
    /**
     * Echoed back in the answer, so the app can match the two.
     */
    public String transaction;

    /**
     * The command, one of ConstantsAPI's COMMAND_ values.
     */
    public abstract int getType();

    /**
     * False when the request would be refused before reaching WeChat.
     */
    public abstract boolean checkArgs();
}
