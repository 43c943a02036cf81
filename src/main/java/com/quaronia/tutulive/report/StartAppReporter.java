/*
 * Reports an app start with device and app details: the OS SDK version, device model, app version,
 * network type, device id, start count, platform, channel and screen resolution. Unlike the
 * startup report, it checks for no logged-in user and sends no access token, so it is sent whether
 * or not a user is logged in. Results are only logged.
 */
package com.quaronia.tutulive.report;

import android.content.Context;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AppInfo;

public class StartAppReporter {
    public static void reportStartApp(){
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        String sdk_v = DLDevice.SystemInfo.getSdkVersion();
        String device_model = DLDevice.Hardware.getDeviceModel(context);
        String app_v = AppInfo.getVersionName();
        // The network type comes back as an int code from the device helper and is sent unchanged.
        int app_r = DLDevice.Network.getNetworkType(context);
        String fudid = DLDevice.DeviceHelper.getDeviceId(context);
        Logger.debug("StartAppReporter", "fudid:" + fudid);
        int startup_times= AppInfo.getStartCount();
        String platform = AppInfo.getPlatform();
        // A millisecond epoch timestamp as text, taken at call time.
        String ts = String.valueOf(System.currentTimeMillis());
        String channelName = DLDevice.SystemInfo.getChannelName();
        String deviceRes = DLDevice.SystemInfo.getResolution();
        // Besides the gathered values, the platform name "android" and the app name "TuTuLive" are
        // fixed literals.
        ReportClient.getInstance().reportStartApp( "android", sdk_v, device_model, app_v, app_r, fudid,
                startup_times, platform, ts, "TuTuLive",channelName,deviceRes,new NetSubscriber<NetResult>() {
            @Override
            public void handleResult(NetResult result) {
                Logger.debug("StartAppReporter", "success");
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("StartAppReporter", e.getMessage());
            }
        });
    }
}
