package com.quaronia.tutulive.dlcommon.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quaronia.tutulive.dlwidget.ContextHolder;

import java.util.Locale;

/**
 * What the app reports and reads of the device: ids, phone number, country, model, system and
 * network.
 */
public class DLDevice {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The device's ids, phone number and country.
     */
    public static class DeviceHelper {

        /**
         * The Android id, or "" when the system has none.
         */
        public static String getDeviceId(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        /**
         * The SIM's phone number, or "" when there is none or the app may not read it.
         */
        public static String getPhoneNumber(Context context) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String number = manager == null ? null : manager.getLine1Number();
                return number == null ? "" : number;
            } catch (SecurityException e) {
                return "";
            }
        }

        /**
         * The upper-case ISO code of the SIM's country, else of the network's, else of the locale's.
         */
        public static String getCountryIso(Context context) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = null;
            if (manager != null) {
                iso = manager.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = manager.getNetworkCountryIso();
                }
            }
            if (TextUtils.isEmpty(iso)) {
                iso = Locale.getDefault().getCountry();
            }
            return iso.toUpperCase(Locale.US);
        }
    }

    public static class DeviceInfo {
        public static String getDevice(Context context) {
            return Build.DEVICE;
        }
    }

    public static class Hardware {
        public static String getDeviceModel(Context context) {
            return Build.MODEL;
        }
    }

    public static class Info {
        public static String getDeviceId() {
            return DeviceHelper.getDeviceId(ContextHolder.getInstance().getContext());
        }
    }

    public static class Network {
        /**
         * The ConnectivityManager type of the active network, or -1 when there is none.
         */
        public static int getNetworkType(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? -1 : info.getType();
        }
    }

    public static class SystemInfo {
        public static String getSdkVersion() {
            return String.valueOf(Build.VERSION.SDK_INT);
        }

        public static String getVersion() {
            return Build.VERSION.RELEASE;
        }

        /**
         * Width x height of the screen in pixels.
         */
        public static String getResolution() {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }

        /**
         * The distribution channel named by the manifest's UMENG_CHANNEL meta-data, or "".
         */
        public static String getChannelName() {
            Context context = ContextHolder.getInstance().getContext();
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
                return channel == null ? "" : channel;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }
}
