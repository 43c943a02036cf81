/*
 * Sends analytics events through MobclickAgent; here that is a one-time FB invite event carrying
 * the target URL and login id.
 */
package com.quaronia.tutulive.report;

import android.content.Context;

import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.pay.Purchase;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengReporter {
    public static void reportPay(Context context, Purchase purchase){
    }

    public static void reportFbInvite(Context context, String url, String loginId) {
        try {
            int status = DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_FB_INVITE_RECEIVE);
            // Any stored value other than 0 means the event was already sent, so it fires at most
            // once for each stored preference.
            if (status != 0)
                return;

            Map<String, String> map = new HashMap<>();
            map.put("targetUrl", url);
            map.put("loginId", loginId);

            MobclickAgent.onEvent(context, "FB_invite_event", map);
            // The flag is set only after onEvent returns. If anything throws, it stays 0 and a
            // later call tries again.
            DLPreference.getInstance().put(DLPreference.PrefID.PREF_FB_INVITE_RECEIVE, 1);
        } catch (Exception e) {
            Logger.error("UMengReport", e.getMessage());
        }
    }
}
