/*
 * Sends a location string to the report server for the logged-in user only, together with the
 * access token, device id, app version and a timestamp. The request is fire-and-forget: success
 * and failure are only logged.
 */
package com.quaronia.tutulive.report;

import android.content.Context;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppInfo;

public class LocationReporter {
    public static void reportLocation(final String locationInfo) {
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        Logger.error("LocationReporter", "startReport: user_red_packet_rank_item: " + userInfo);
        // Without a logged-in user, nothing is sent and no callback runs.
        if (userInfo == null)
            return;
        String access_token = AccountManager.getInstance().getUserInfo().getAccessToken();
        String device_id = DLDevice.DeviceHelper.getDeviceId(context);
        String app_v = AppInfo.getVersionName();
        // The time in milliseconds since the epoch, as decimal text; for example, 1000 ms after
        // the epoch becomes "1000".
        String ts = String.valueOf(System.currentTimeMillis());
        // The platform field is always the literal "android". No retry happens on error.
        ReportClient.getInstance().reportLocation(access_token, locationInfo, device_id, "android", app_v, ts,
                new NetSubscriber<NetResult>() {
                    @Override
                    public void handleResult(NetResult result) {
                        Logger.debug("LocationReporter", "location report success!");
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.error("LocationReporter", e.getMessage());
                    }
                });
    }
}
