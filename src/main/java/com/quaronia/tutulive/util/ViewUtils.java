/*
 * Static helpers that format durations, counts and dates, and build relative time-ago strings.
 * Others append the logged-in user's query parameters to URLs, open video and live-room screens,
 * toggle fullscreen and the keyboard, and read files, media and manifest data. formatRelativeDate
 * relies on isToday, formatIsoTimestamp feeds timeAgoLocalized, and openLiveRoom narrows its list
 * with removeLandscapeRooms and filterByType. The one shared piece of state is FILE_NAME_FORMAT, a
 * single SimpleDateFormat reused by every currentTimestamp call.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.activity.NICETVRoomActivity;
import com.quaronia.tutulive.activity.RoomAudienceActivity;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.entity.RoomOwnerList;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.VideoPagerFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * ButterKnife setter for applying one View visibility constant to every view in a list.
     */
    public final static ButterKnife.Setter<View, Integer> VISIBILITY_SETTER = (view, value, index) -> view.setVisibility(value);

    public final static ButterKnife.Setter<View, Boolean> ENABLED_SETTER = (view, value, index) -> view.setEnabled(value);

    public final static ButterKnife.Action<View> INVALIDATE_ACTION = (view, index) -> view.invalidate();

    public final static ButterKnife.Setter<View, Integer> BACKGROUND_RES_SETTER = (view, value, index) -> view.setBackgroundResource(value);

    /**
     * One instance serves every currentTimestamp call. Formats as
     * year-month-day-hour-minute-second joined by hyphens, with no spaces or colons.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    /**
     * Drops the sub-second part first, so 61,999 ms prints as "00:01:01".
     */
    public static String formatDuration(long millis) {
        return formatClock(millis / 1000);
    }

    public static String formatClock(long seconds) {
        return formatTime(seconds, ":");
    }

    /**
     * Builds hours, minutes and seconds, each padded to two digits and joined by delimeter. Hours
     * above 99 print in full. Example: 3725 with ":" gives h=1, m=(3725-3600)/60=2,
     * s=3725-3600-120=5, so "01:02:05".
     */
    public static String formatTime(long seconds, String delimeter) {
        StringBuilder sb = new StringBuilder();
        int h = (int) (seconds / 3600);
        int m;
        // With no hours, minutes come straight from the total seconds. This matches the general
        // formula when h is 0.
        if (h == 0) {
            sb.append("00");
            m = (int) (seconds / 60);
        } else {
            sb.append(String.format("%02d", h));
            m = (int) ((seconds - h * 3600) / 60);
        }
        sb.append(String.format(delimeter + "%02d", m));
        int s;
        // With no hours or minutes, the total is already below 60.
        if (m == 0 && h == 0)
            s = (int) (seconds);
        else
            s = (int) ((seconds - h * 3600 - m * 60));
        sb.append(String.format(delimeter + "%02d", s));
        return sb.toString();
    }

    /**
     * Same arithmetic as formatTime, but it returns the three padded fields as {hours, minutes,
     * seconds}. Example: 5,025,000 ms is 5025 s, giving {"01","23","45"}.
     */
    public static String[] splitDuration(long millis) {
        String[] times = new String[3];
        long millis2 = millis / 1000L;

        int h = (int) (millis2 / 3600L);
        int m;
        if (h == 0) {
            times[0] = "00";
            m = (int) (millis2 / 60);
        } else {
            times[0] = String.format("%02d", h);
            m = (int) ((millis2 - h * 3600) / 60);
        }
        times[1] = String.format("%02d", m);
        int s;
        if (m == 0 && h == 0) {
            s = (int) (millis2);
        } else {
            s = (int) ((millis2 - h * 3600 - m * 60));
        }
        times[2] = String.format("%02d", s);
        return times;
    }

    /**
     * Local part of letters, digits, '_', '-' or '.'. The domain is either a '[' followed by three
     * dotted numeric groups, or one or more dot-terminated labels. It ends in 2–4 letters or 1–3
     * digits, then an optional ']'.
     */
    private static Pattern EMAIL_PATTERN = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@(" +
            "(\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|" +
            "(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

    public static boolean isValidEmail(final String hex) {
        // Null or empty input returns false without running the regex.
        if (TextUtils.isEmpty(hex))
            return false;
        return EMAIL_PATTERN.matcher(hex).matches();
    }

    public static void hideKeyboard(Context context, View inputView) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method manager reports it is active. The window token comes
        // from the given view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inputView.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Scans every installed application for that exact package name. Any exception is logged and
     * the result stays false.
     */
    public static boolean isLineInstalled(Context context) {
        boolean isInstalled = false;
        try {
            final List<ApplicationInfo> packages = context.getPackageManager()
                    .getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals("jp.naver.line.android")) {
                    isInstalled = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("ToolUtil", e.getMessage());
        }
        return isInstalled;
    }

    /**
     * With no logged-in user the URL comes back untouched. Otherwise the builder appends identity,
     * token, location, country, channel, time zone and language parameters after any existing
     * query, and encodes each value.
     */
    public static String addUserParams(String url) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return url;
        }
        // Location, country and channel come from stored preferences as saved strings.
        String lon = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LONGITUDE);
        String lat = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LATITUDE);
        String country = DLPreference.getInstance().getString(
                DLPreference.PrefID.PREF_COUNTRY_CODE);
        String channel = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_DISTRIBUTE_CHANNEL);
        StringBuilder paramsAdded = new StringBuilder(Uri.parse(url).buildUpon()
                .appendQueryParameter("pid", userInfo.getPid())
                .appendQueryParameter("loginid", userInfo.getLoginId())
                .appendQueryParameter("token", userInfo.getAccessToken())
                .appendQueryParameter("os", "1")
                .appendQueryParameter("longitude", lon)
                .appendQueryParameter("latitude", lat)
                .appendQueryParameter("cc", country)
                .appendQueryParameter("channelid", channel)
                .appendQueryParameter("timezone", TimeZone.getDefault().getID())
                .appendQueryParameter("language", Locale.getDefault().getLanguage()).toString());
        return paramsAdded.toString();
    }

    /**
     * Appends a single hostid query parameter and leaves the rest of the URL as it is.
     */
    public static String addHostId(String url, String hostid) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("hostid", hostid).toString();
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, stopping when read returns -1. Both streams
     * are closed before returning.
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        InputStream inputStream = new FileInputStream(filePath);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }

        byte[] fileBytes = outputStream.toByteArray();
        inputStream.close();
        outputStream.close();
        return fileBytes;
    }

    /**
     * Drops everything up to and including the first File.separator, so "a/b/c" becomes "b/c".
     * With no separator, indexOf returns -1 and the whole path is returned. Null or empty input
     * gives null.
     */
    public static String removeFirstPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int index = path.indexOf(File.separator);
        return path.substring(index + 1);
    }

    /**
     * Language of the application's resource configuration, read through the application singleton
     * rather than a passed-in context.
     */
    public static String getAppLanguage() {
        return DeeliveApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Uses the top of the decor view's visible display frame as the status bar height. The frame
     * is only meaningful once the window has been laid out.
     */
    public static int getStatusBarHeight(final Window window) {
        Rect rectangle = new Rect();
        Window win = window;
        win.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        return statusBarHeight;
    }

    public static void openVideoDetail(Context context, ShortVideoResult video, List<ShortVideoResult> videoList) {
        Bundle args = new Bundle();
        // ContainerActivity reads "fragment_name" to decide which fragment to show. The other two
        // keys carry the chosen video and the list to page through.
        args.putString("fragment_name", VideoPagerFragment.class.getSimpleName());
        args.putParcelable("video_detail_key", video);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList("video_list_key", (ArrayList) videoList);
        ContainerActivity.start(context, args);
    }

    public static void openLiveRoom(Context context, LiveResult live, List<LiveResult> lives, String from) {
        Bundle args = new Bundle();
        // Orientation 0 opens RoomAudienceActivity with a swipeable list of rooms. Any other value
        // opens NICETVRoomActivity with just this room.
        if (live.getScreen_orientation() == 0) {
            // Mutates the caller's list by removing every room whose orientation is 1.
            removeLandscapeRooms(lives);
            List<LiveResult> list = filterByType(0, lives);

            // If filtering dropped the chosen room, the list is reduced to that room alone so
            // indexOf finds it at 0. contains and indexOf rely on LiveResult.equals.
            if (!list.contains(live)) {
                list.clear();
                list.add(live);
            }
            args.putSerializable("live_owners", new RoomOwnerList(list, list.indexOf(live)));
            args.putString("entrance_type", from);
            args.putString("liveid", live.getLiveid());
            args.putInt("room_type", live.getType());
            RoomAudienceActivity.start(context, args);
        } else {
            args.putSerializable("live_owner", live);
            NICETVRoomActivity.start(context, args);
        }
    }

    /**
     * Removes in place. Stepping i back after each removal re-checks the element that shifted into
     * slot i; without it, two adjacent orientation-1 rooms would leave the second one behind.
     */
    public static void removeLandscapeRooms(List<LiveResult> lives) {
        for (int i = 0; i < lives.size(); i++) {
            if (lives.get(i).getScreen_orientation() == 1) {
                lives.remove(i);
                i--;
            }
        }
    }

    /**
     * Returns a new list holding only rooms of the given type, in their original order; the input
     * list is not changed.
     */
    private static List<LiveResult> filterByType(int type, List<LiveResult> lives) {
        List<LiveResult> filteredLives = new ArrayList<>();
        for (LiveResult liveResult : lives) {
            if (liveResult.getType() == type) {
                filteredLives.add(liveResult);
            }
        }
        return filteredLives;
    }

    /**
     * Compares calendar dates in the default time zone by formatting both instants to
     * year:month:day strings.
     */
    public static boolean isToday(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd", Locale.getDefault());
        long now = System.currentTimeMillis();
        String cur = sdf.format(now);
        String compare = sdf.format(time);
        return cur.equals(compare);
    }

    public static boolean isSameDay(long timeA, long timeB) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd", Locale.getDefault());
        String cur = sdf.format(timeA);
        String compare = sdf.format(timeB);
        return cur.equals(compare);
    }

    /**
     * Checks for 24 hours of elapsed time, not a calendar-day change. A future time gives a
     * negative difference and so false.
     */
    public static boolean isOlderThanOneDay(long time) {
        final long DAY_MILLIS = 86400000;
        return (System.currentTimeMillis() - time) >= DAY_MILLIS;
    }

    public static int getDimenPixelSize(Context context, int dimension) {
        // A null context yields 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(dimension);
    }

    public static void deleteFileIfExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        // Only regular files are deleted; directories are left alone. The delete result is
        // ignored.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Unlike the other overload, it checks the manager for null and logs any exception instead of
     * throwing.
     */
    public static void hideKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger.error("ToolUtil", e.getMessage());
        }
    }

    public static void enterFullscreen(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // FLAG_FULLSCREEN is set through the window attributes and FLAG_LAYOUT_NO_LIMITS through
        // addFlags. exitFullscreen clears the same two flags.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void exitFullscreen(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * metadata is a MediaMetadataRetriever METADATA_KEY_ constant. extractMetadata returns its
     * value as a string.
     */
    public static String getVideoMetadata(String filePath, int metadata) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        return retriever.extractMetadata(metadata);
    }

    public static void saveVideoFrame(String videoPath, String targetPath, long posMicro, int targetWidth, int targetHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // getFrameAtTime takes microseconds and posMicro is multiplied by 1000 first, so 2500
        // becomes 2,500,000 µs, i.e. 2.5 s. OPTION_CLOSEST_SYNC picks the nearest sync frame
        // rather than the exact frame.
        Bitmap bitmap = retriever.getFrameAtTime(posMicro * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        Bitmap targetBitmap = BitmapUtil.scaleBitmap(bitmap, targetWidth, targetHeight);
        BitmapUtil.saveBitmap(targetBitmap, targetPath);
    }

    /**
     * Null or blank input gives "". Otherwise the trimmed text gets "# " prepended unless it
     * already starts with '#', so "  dance " becomes "# dance" and "#dance" is unchanged.
     */
    public static String addHashPrefix(String input) {
        if (input == null)
            return "";
        String text = input.trim();
        if (text.length() == 0)
            return "";
        if (!text.startsWith("#"))
            text = "# " + text;
        return text;
    }

    public static String currentTimestamp() {
        GregorianCalendar gc = new GregorianCalendar();
        String timeStamp = FILE_NAME_FORMAT.format(gc.getTime());
        return timeStamp;
    }

    /**
     * False when nobody is logged in or userId is empty. Otherwise it compares userId with the
     * login id, not the pid.
     */
    public static boolean isCurrentUser(String userId) {
        boolean b = false;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userId))
            return b;
        b = userId.equals(userInfo.getLoginId());
        return b;
    }

    /**
     * Parses an ISO-style UTC timestamp with milliseconds and a literal Z. A future time or a
     * parse failure yields "". Under 60 s gives "new", exactly 60 gives "1 minute ago", and 150 s
     * gives "2 minutes ago". Up to and including 86,400 s it counts hours, so a full day reads "24
     * hours ago". Anything older shows the date in the default zone.
     */
    public static String timeAgo(String serverTime) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String relativeTime = "";
        try {
            Date actualDate = serverFormat.parse(serverTime);
            Date now = new Date();
            long diff = now.getTime() - actualDate.getTime();
            if (diff < 0) return relativeTime;
            long seconds = diff / 1000;
            if (seconds < 60) {
                relativeTime = "new";
            } else if (seconds == 60) {
                relativeTime = "1 minute ago";
            } else if (seconds < 60 * 60 && seconds > 60) {
                long minutes = seconds / 60;
                relativeTime = String.format("%d minutes ago", minutes);
            } else if (seconds == 60 * 60) {
                relativeTime = "1 hour ago";
            } else if (seconds > 60 * 60 && seconds <= 24 * 60 * 60) {
                long hours = seconds / (60 * 60);
                relativeTime = String.format("%d hours ago", hours);
            } else {
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
                relativeTime = displayFormat.format(actualDate.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return relativeTime;
    }

    /**
     * Formats epoch milliseconds into the same UTC string form that timeAgoLocalized parses, then
     * hands it over.
     */
    public static String formatIsoTimestamp(long timestamp) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return ViewUtils.timeAgoLocalized(serverFormat.format(new Date(timestamp)));
    }

    /**
     * Localized version of timeAgo with a finer scale: seconds, one minute, minutes, one hour,
     * hours, one day, then days up to 28 days inclusive. Beyond 28 days it falls through to the
     * month and year rules below. A future time or a parse failure yields "".
     */
    public static String timeAgoLocalized(String serverTime) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String relativeTime = "";
        try {
            Date actualDate = serverFormat.parse(serverTime);
            Date now = new Date();
            long diff = now.getTime() - actualDate.getTime();
            if (diff < 0) return relativeTime;
            long seconds = diff / 1000;
            if (seconds < 60) {
                relativeTime = String.format(DeeliveApplication.getInstance().getApplicationContext().getString(R.string.seconds_ago), seconds);
            } else if (seconds == 60) {
                relativeTime = DeeliveApplication.getInstance().getApplicationContext().getString(R.string.minute_ago);
            } else if (seconds < 60 * 60) {
                long minutes = seconds / 60;
                relativeTime = String.format(DeeliveApplication.getInstance().getApplicationContext().getString(R.string.minutes_ago), minutes);
            } else if (seconds == 60 * 60) {
                relativeTime = DeeliveApplication.getInstance().getApplicationContext().getString(R.string.hour_ago);
            } else if (seconds < 24 * 60 * 60) {
                long hours = seconds / (60 * 60);
                relativeTime = String.format(DeeliveApplication.getInstance().getApplicationContext().getString(R.string.hours_ago), hours);
            } else if (seconds == 24 * 60 * 60) {
                relativeTime = DeeliveApplication.getInstance().getApplicationContext().getString(R.string.day_ago);
            } else if (seconds <= 28 * 24 * 60 * 60) {
                long days = seconds / (24 * 60 * 60);
                relativeTime = String.format(DeeliveApplication.getInstance().getApplicationContext().getString(R.string.days_ago), days);
            } else {
                // Difference of calendar year fields, not elapsed years. A gap of exactly one
                // calendar year still takes the month branch.
                int years = now.getYear() - actualDate.getYear();
                if (years > 1) {
                    relativeTime = String.format(DeeliveApplication.getInstance().getApplicationContext().getString(R.string.years_ago), years);
                } else {
                    // Months use 31-day blocks. Example: 40 days is 3,456,000 s, and 3,456,000 /
                    // 2,678,400 = 1, giving month_ago. 400 days gives 12 and falls to year_ago.
                    long month = seconds / (31 * 24 * 60 * 60);
                    if (month == 1) {
                        relativeTime = DeeliveApplication.getInstance().getApplicationContext().getString(R.string.month_ago);
                    } else if (month < 12) {
                        relativeTime = String.format(DeeliveApplication.getInstance().getApplicationContext().getString(R.string.months_ago), month);
                    } else {
                        relativeTime = DeeliveApplication.getInstance().getApplicationContext().getString(R.string.year_ago);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return relativeTime;
    }

    public static String replaceDatePlaceholders(String inputMsg, String timestamp) {
        try {
            // Matches the text between each "$#" and "#$" without the markers. That text is then
            // used as a date pattern.
            Pattern datePattern = Pattern.compile("(?<=\\$#).*?(?=#\\$)");
            // The matcher walks the original string; the replacements below build new strings and
            // do not disturb the scan.
            Matcher matcher = datePattern.matcher(inputMsg);
            while (matcher.find()) {
                String dateFormat = matcher.group();
                // inputFormat reads timestamp as GMT while sdf writes in the default time zone, so
                // the result is converted to local time.
                SimpleDateFormat inputFormat = new SimpleDateFormat(dateFormat);
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    // After T and Z are stripped, the cuts at the last '.' and then the last ':'
                    // drop milliseconds and seconds. Example: pattern HH:mm:ss on "08:30:15" in a
                    // GMT default zone gives "08:30".
                    String parsedDate = sdf.format(inputFormat.parse(timestamp)).replace("T", " ").replace("Z", "");
                    if (parsedDate.lastIndexOf(".") > 0) {
                        parsedDate = parsedDate.substring(0, parsedDate.lastIndexOf("."));
                    }
                    if (parsedDate.lastIndexOf(":") > 0) {
                        parsedDate = parsedDate.substring(0, parsedDate.lastIndexOf(":"));
                    }
                    // String.replace swaps every occurrence of this placeholder, markers included.
                    inputMsg = inputMsg.replace("$#" + dateFormat + "#$", parsedDate);
                } catch (ParseException e) {
                    Logger.error("ToolUtil", e.getMessage());
                }
            }
            return inputMsg;
        } catch (Exception e) {
            Logger.error("ToolUtil", e.getMessage());
            return "";
        }
    }

    /**
     * Same placeholder handling, but it formats the epoch-millisecond value directly in the
     * default time zone with no parsing step.
     */
    public static String replaceDatePlaceholdersAt(String inputMsg, long timestamp) {
        try {
            Pattern datePattern = Pattern.compile("(?<=\\$#).*?(?=#\\$)");
            Matcher matcher = datePattern.matcher(inputMsg);
            while (matcher.find()) {
                String dateFormat = matcher.group();
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                String parsedDate = sdf.format(new Date(timestamp)).replace("T", " ").replace("Z", "");
                if (parsedDate.lastIndexOf(".") > 0) {
                    parsedDate = parsedDate.substring(0, parsedDate.lastIndexOf("."));
                }
                if (parsedDate.lastIndexOf(":") > 0) {
                    parsedDate = parsedDate.substring(0, parsedDate.lastIndexOf(":"));
                }
                inputMsg = inputMsg.replace("$#" + dateFormat + "#$", parsedDate);
            }
            return inputMsg;
        } catch (Exception e) {
            Logger.error("ToolUtil", e.getMessage());
            return "";
        }
    }

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0) through the group, so children drop any touch
     * gesture in progress.
     */
    public static void cancelTouch(ViewGroup viewGroup) {
        final long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        viewGroup.dispatchTouchEvent(event);
    }

    /**
     * Reads a meta-data value from the application entry in the manifest. If the package lookup
     * fails, defaultValue is returned.
     */
    public static String getMetaDataString(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return app.metaData.getString(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return app.metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * Today's times show as time of day; any other day shows as year-month-day.
     */
    public static String formatRelativeDate(Context context, long time) {
        if (ViewUtils.isToday(time)) {
            return ViewUtils.formatTimeOfDay(context, time);
        } else {
            return ViewUtils.formatDate(time);
        }
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * Hours 0–12 use R.string.am unchanged, so 12:30 gives "12:30". Hours 13–17 use R.string.pm
     * and 18–23 use R.string.night, both with 12 subtracted; 19:05 gives night with "07:05".
     */
    public static String formatTimeOfDay(Context context, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeStr = sdf.format(new Date(time));
        String hour = timeStr.split(":")[0];
        String minute = timeStr.split(":")[1];
        int h = Integer.parseInt(hour);
        int m = Integer.parseInt(minute);
        if (h <= 12) {
            timeStr = context.getResources().getString(R.string.am, String.format("%02d:%02d", h, m));
        } else if (h > 12 && h < 18) {
            timeStr = context.getResources().getString(R.string.pm, String.format("%02d:%02d", h - 12, m));
        } else {
            timeStr = context.getResources().getString(R.string.night, String.format("%02d:%02d", h - 12, m));
        }
        return timeStr;
    }

    /**
     * Looks up the media DATA column for the Uri. Returns null if the query returns no cursor or
     * no rows. The cursor is closed whenever it was returned.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Compresses to JPEG, and while the result exceeds maxSize it recompresses at the current
     * quality before lowering it. Quality drops by 10 down to 10, then by 2 down to 2, then to 1,
     * where the loop stops. Qualities tried are 100, 100, 90 … 20, 10, 8, 6, 4, 2, so the result
     * can still exceed maxSize. The bitmap is recycled, so callers must not use it afterwards.
     */
    public static byte[] compressToMaxSize(Bitmap bitmap, long maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > maxSize && quality != 1) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality >= 20) {
                quality -= 10;
            } else if (quality >= 4) {
                quality -= 2;
            } else {
                quality -= 1;
            }
        }
        bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Requires the fragment to have arguments. Falls back to the fragment's simple class name when
     * "fragment_back_state" is absent.
     */
    public static String getFragmentBackState(BackPressFragment fragment) {
        Bundle bundle = fragment.getArguments();
        return bundle.getString("fragment_back_state", fragment.getClass().getSimpleName());
    }

    /**
     * Strips every leading repeat of match, so "++86" with "+" becomes "86". Because input starts
     * with match, replaceFirst removes that leading copy.
     */
    public static String trimPrefix(String input, String match) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // replaceFirst takes a regex, so a literal '+' has to be escaped
        String replace = match.replace("+", "\\+");
        while (input.startsWith(match)) {
            input = input.replaceFirst(replace, "");
        }
        return input;
    }

    /**
     * Below 100,000 the number is printed as is. Below 10,000,000 it is truncated to thousands, so
     * 123,456 gives "123K" and 9,999,999 gives "9999K". Otherwise it is truncated to millions, so
     * 12,345,678 gives "12M".
     */
    public static String formatCount(long input) {
        if (input < 100000L) {
            return String.valueOf(input);
        } else if (input < 10000000L) {
            return input / 1000 + "K";
        } else {
            return input / 1000000 + "M";
        }
    }
}
