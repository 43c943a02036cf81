/*
 * Gives each PrefID one key in a single preferences file, with the constant's name as the key, so
 * the typed getters and put overloads work on values that outlive the process. ContextHolder must
 * hold a context before the first read or write. Writes use apply, so a get right after a put sees
 * the new value while the disk write finishes in the background.
 */
package com.quaronia.tutulive.dlcommon.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaronia.tutulive.dlwidget.ContextHolder;

/**
 * The app's settings, kept in one SharedPreferences file under the names of their PrefID. It reads
 * the file through the context that the application hands to ContextHolder when it starts. A value
 * never written reads as 0, false or "".
 */
public class DLPreference {
    /**
     * The file name is part of the stored data: changing it starts the app from an empty set of
     * settings.
     */
    private static final String FILE_NAME = "dl_preference";

    private static DLPreference instance;

    /**
     * The keys of the values kept.
     */
    public enum PrefID {
        /**
         * Values are stored under name(), not ordinal(), so constants may be reordered or added
         * freely, but renaming one leaves its old value unread.
         */
        PERF_LOCAL_ADDRESS,
        PREF_ADJUST_BITRATE,
        PREF_APP_VERSION,
        PREF_CHECK_TIME_STAMP,
        PREF_CONVERT,
        PREF_COUNTRY_CODE,
        PREF_DISTRIBUTE_CHANNEL,
        PREF_DNS_LOG,
        PREF_FB_INVITE_RECEIVE,
        PREF_GPS_DIALOG_TIME_STAMP,
        PREF_GUIDE_COMMENT,
        PREF_GUIDE_FOLLOW,
        PREF_GUIDE_GIFT,
        PREF_GUIDE_LETTER,
        PREF_GUIDE_REC,
        PREF_GUIDE_ROOM,
        PREF_GUIDE_STICKER,
        PREF_GUIDE_TRANSLATE,
        PREF_GUIDE_USER_LETTER,
        PREF_GUIDE_VIDEO_COMMENT,
        PREF_GUIDE_VIDEO_DELETE,
        PREF_GUIDE_VIDEO_FOLLOW,
        PREF_GUIDE_VIDEO_REPORT,
        PREF_GUIDE_VIDEO_SWIPE,
        PREF_HEART_BEAT,
        PREF_HEART_BEAT_NUM,
        PREF_INCOME,
        PREF_IS_POLICE,
        PREF_LAST_PHONE_NUM,
        PREF_LAST_UPDATE_TIME,
        PREF_LATITUDE,
        PREF_LEVEL_THRESHOLD,
        PREF_LONGITUDE,
        PREF_MUSIC,
        PREF_PERMISSION_AUDIO,
        PREF_PERMISSION_CAMERA,
        PREF_PERMISSION_LOCATION,
        PREF_PERMISSION_PHONE,
        PREF_PERMISSION_STORAGE,
        PREF_PUSH_STREAM_EXIT,
        PREF_PUSH_STREAM_TIMEOUT,
        PREF_PUSH_TOKEN,
        PREF_REPORT_PAY_LOG,
        PREF_REPORT_SOCKET_LOG,
        PREF_REPORT_STREAM_QUALITY,
        PREF_SERVER_VESRSION,
        PREF_SHARE_TIME_INTERVAL,
        PREF_STARTUP_ACTION,
        PREF_STARTUP_COUNTDOWN,
        PREF_STARTUP_IMAGE,
        PREF_STARTUP_LOGINID,
        PREF_STARTUP_TITLE,
        PREF_STARTUP_URL,
        PREF_UPDATE,
        PREF_UPDATE_VERSION,
        PREF_VER_CONFIG_ACTIVITY,
        PREF_VER_CONFIG_BANNER,
        PREF_VER_CONFIG_EXCHANGE,
        PREF_VER_CONFIG_HOST_ACTIVITY,
        PREF_VER_CONFIG_INCOME,
        PREF_VER_CONFIG_MILLION,
        PREF_VER_CONFIG_WITHDRAW,
        PREF_WITHDRAW
    }

    public static synchronized DLPreference getInstance() {
        if (instance == null) {
            instance = new DLPreference();
        }
        return instance;
    }

    private DLPreference() {
    }

    /**
     * Looked up on every call; the Android framework caches the SharedPreferences object per file
     * name, so the file is not reopened each time.
     */
    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each getter must match the type last put for the key: SharedPreferences throws
     * ClassCastException when a key holds another type, e.g. getInt on a key written with put(id,
     * 5L).
     */
    public int getInt(PrefID id) {
        return prefs().getInt(id.name(), 0);
    }

    public long getLong(PrefID id) {
        return prefs().getLong(id.name(), 0L);
    }

    public String getString(PrefID id) {
        return prefs().getString(id.name(), "");
    }

    public boolean getBoolean(PrefID id) {
        return prefs().getBoolean(id.name(), false);
    }

    /**
     * apply changes the in-memory map at once and writes to disk later, with no result reported to
     * the caller.
     */
    public void put(PrefID id, int value) {
        prefs().edit().putInt(id.name(), value).apply();
    }

    public void put(PrefID id, long value) {
        prefs().edit().putLong(id.name(), value).apply();
    }

    public void put(PrefID id, String value) {
        prefs().edit().putString(id.name(), value).apply();
    }

    public void put(PrefID id, boolean value) {
        prefs().edit().putBoolean(id.name(), value).apply();
    }
}
