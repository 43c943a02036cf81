/*
 * Stand-in for com.tencent.mm.opensdk.constants.ConstantsAPI from the WeChat open SDK, which no
 * registry serves. Only the two commands the app sends.
 */
package com.tencent.mm.opensdk.constants;

/**
 * Command numbers of requests and answers.
 */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
