/*
 * Reports an app startup for the logged-in user. It sends the same device and app details as the
 * start-app report, plus the access token and the push token stored in preferences. With no user
 * logged in, it returns before gathering anything. The request is fire-and-forget and only logs
 * its outcome.
 */
package com.quaronia.tutulive.report;

import android.content.Context;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppInfo;

public class StartupReporter {

    public static void reportStartup() {
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        // This check comes first because the access token read below calls getUserInfo() again and
        // dereferences it.
        if( null == AccountManager.getInstance().getUserInfo() )
            return;
        String access_token = AccountManager.getInstance().getUserInfo().getAccessToken();
        String sdk_v = DLDevice.SystemInfo.getSdkVersion();
        String device_model = DLDevice.Hardware.getDeviceModel(context);
        String app_v = AppInfo.getVersionName();
        int app_r = DLDevice.Network.getNetworkType(context);
        String fudid = DLDevice.DeviceHelper.getDeviceId(context);
        Logger.debug("StartupReporter", "fudid:" + fudid);
        int startup_times = AppInfo.getStartCount();
        String platform = AppInfo.getPlatform();
        // A millisecond epoch timestamp as text, taken at call time.
        String ts = String.valueOf(System.currentTimeMillis());
        String channelName = DLDevice.SystemInfo.getChannelName();
        String deviceRes = DLDevice.SystemInfo.getResolution();
        // The push token is whatever was last saved under PREF_PUSH_TOKEN. It is read at call
        // time, so a token stored afterwards is sent only by a later call.
        String push_token = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_PUSH_TOKEN);
        Logger.debug("StartupReporter", "startupReport->push_token:" + push_token);
        // The argument order must match ReportClient.reportStartup: the token comes first, then
        // the same fields as reportStartApp, with push_token last before the subscriber.
        ReportClient.getInstance().reportStartup(access_token, "android", sdk_v, device_model, app_v, app_r, fudid,
                startup_times, platform, ts,"TuTuLive",channelName,deviceRes, push_token,
                new NetSubscriber<NetResult>() {
                    @Override
                    public void handleResult(NetResult result) {
                        Logger.debug("StartupReporter", "success");
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.error("StartupReporter", e.getMessage());
                    }
                });
    }
}
