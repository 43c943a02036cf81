/*
 * Gives static access to app identity values, filling each cached field on first use.
 * getVersionName reads the installed package's version through the application context, and
 * AppConfigManager sends it with config requests.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDevice;

public class AppInfo {
    private static int startCount;

    private static String versionCode;

    private static String deviceId;

    private static String versionName;

    public static String getVersionCode() {
        // Falls back to "1" whenever the field is empty.
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = "1";
        }

        return versionCode;
    }

    public static String getPlatform() {
        return "aphone";
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DLDevice.Info.getDeviceId();
        }

        return deviceId;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = readVersionName(DeeliveApplication.getInstance().getApplicationContext());
        }

        return versionName;
    }

    private static String readVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception ex) {
            Logger.error("AppManager", ex.getMessage());
        }

        return "0.0.0.0";
    }

    public static int getStartCount() {
        return AppInfo.startCount;
    }
}
