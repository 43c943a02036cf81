/*
 * Posts local notifications and turns push payloads into activity launches. An instance wraps a
 * Context: showNotificationWithImage wraps the caller's intent in a PendingIntent, may download an
 * image, then hands off to notifyText or notifyBigPicture, which post under fixed ids. The static
 * methods rewrite push data in one of two ways. The create-intent methods build intents from a
 * string map, and the to-bundle methods rewrite a raw Bundle; both tag the result with
 * push_rebuild and an int type. openActivityForPush and isSupportedPush use that tag to tell
 * rebuilt bundles, whose type is an int, from raw ones, whose type is a string.
 */
package com.quaronia.tutulive.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.activity.MessageCenterActivity;
import com.quaronia.tutulive.activity.RoomAudienceActivity;
import com.quaronia.tutulive.activity.WebViewActivity;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.fragment.UserProfileFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Type codes that isSupportedPush accepts: 1, 101 and 102, filled once by the static block
     * below.
     */
    private static ArrayList<Integer> supportedTypes = new ArrayList<>();

    static {
        // These type need be supported
        supportedTypes.add(1);
        supportedTypes.add(101);
        supportedTypes.add(102);
    }

    /**
     * Used for the PendingIntent, the notification resources and the NotificationManager lookup,
     * so it must stay valid while notifications are posted.
     */
    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * Passes a null image URL, so this always ends in the text-only InboxStyle notification.
     */
    public void showNotification(String title, String content, String date, Intent intent) {
        showNotificationWithImage(title, content, date, intent, null);
    }

    /**
     * Falls back to the text notification when the image cannot be downloaded or decoded.
     */
    public void showNotificationWithImage(String title, String content, String date, Intent intent, String imageUrl) {
        // SINGLE_TOP with CLEAR_TOP makes a tap reuse an existing instance of the target activity
        // and drop the activities above it, rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent that matches
        // this intent, so a new one carrying the current extras is issued.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);

        int icon = R.mipmap.ic_launcher;
        String packageName = this.context.getPackageName();
        Uri ring = Uri.parse("android.resource://" + packageName + "/raw/notification");
        // An image is only tried for a URL longer than four characters that matches
        // Patterns.WEB_URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // The download runs on the calling thread and blocks until the image has been
                // fetched and decoded.
                final Bitmap bitmap = downloadBitmap(imageUrl);
                if (bitmap != null) {
                    notifyBigPicture(bitmap, builder, icon, title, content, date, pendingIntent, ring);
                } else {
                    notifyText(builder, icon, title, content, date, pendingIntent, ring);
                }
            }
        } else {
            notifyText(builder, icon, title, content, date, pendingIntent, ring);
        }
    }

    /**
     * Posts a single-line InboxStyle notification; the same builder chain as notifyBigPicture,
     * differing only in style and id.
     */
    private void notifyText(NotificationCompat.Builder builder, int icon, String title, String content, String date, PendingIntent pendingIntent, Uri ring) {
        // A null content becomes "", so the InboxStyle line and the content text always get a
        // string.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(content);

        // setWhen and setSmallIcon are each called twice, and the later call wins. The timestamp
        // comes from parseTimestamp(date), which is 0 when date does not parse.
        Notification notification = builder
                        .setSmallIcon(icon)
                        .setTicker(title)
                        .setWhen(0L)
                        .setAutoCancel(true)
                        .setContentTitle((CharSequence) title)
                        .setContentIntent(pendingIntent)
                        .setStyle(inboxStyle)
                        .setWhen(parseTimestamp(date))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), icon))
                        .setContentText(content).build();

        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 3000, so each text notification replaces the previous one instead of piling up.
        manager.notify(3000, notification);
    }

    /**
     * Posts a BigPictureStyle notification whose expanded view shows the downloaded bitmap with
     * title and summary.
     */
    private void notifyBigPicture(Bitmap bitmap, NotificationCompat.Builder builder, int icon, String title, String content,
                                  String date, PendingIntent pendingIntent, Uri ring) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        // Html.fromHtml strips markup for the summary line. For example, "<b>Hi</b>" becomes "Hi",
        // while setContentText below still gets the raw string.
        bigStyle.setSummaryText(Html.fromHtml(content).toString());
        bigStyle.bigPicture(bitmap);

        Notification notification = builder.setSmallIcon(icon).setTicker(title).setWhen(0L).setAutoCancel(true).setContentTitle((CharSequence) title).setContentIntent(pendingIntent)
                .setStyle(bigStyle).setWhen(parseTimestamp(date)).setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), icon))
                .setContentText(content).build();

        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3001 differs from the text id, so one picture and one text notification can be shown
        // at the same time, each replaced by the next of its kind.
        manager.notify(3001, notification);
    }

    /**
     * Opens an HttpURLConnection, decodes the response stream, and returns the bitmap. Returns
     * null if decoding fails or if an IOException occurs, including MalformedURLException, which
     * is logged.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        }
        return bitmap;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds. Returns 0 when parsing fails. DateFormat.parse reads from the start of the
     * string, so any text after the seconds field is ignored.
     */
    public static long parseTimestamp(String timestamp) {
        // A new formatter on each call keeps this static method free of shared SimpleDateFormat
        // state, since that class is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = df.parse(timestamp);
            return d.getTime();
        } catch (ParseException e) {
            Logger.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Opens the screen for a push type: 1 opens the audience room, 2 the user profile container, 3
     * the web view and 4 the message center. Unknown types, null extras and extras without "type"
     * do nothing.
     */
    public static void openActivityForPush(Context context, Bundle extras) {
        try {
            if (extras != null && extras.containsKey("type")) {
                int type = 0;
                // Rebuilt bundles carry "type" as an int, and raw push extras carry it as a
                // string. If a bundle has push_rebuild but a string "type", Bundle.getInt returns
                // the default 0 and no case matches.
                if (extras.containsKey("push_rebuild")) {
                    type = extras.getInt("type", 0);
                } else {
                    String typeStr = extras.getString("type");
                    if (!TextUtils.isEmpty(typeStr)) {
                        type = Integer.parseInt(typeStr);
                    }
                }
                // Rebuilt bundles go to the activity as they are. Raw ones are first passed
                // through the matching to-bundle method, which renames keys and adds push_rebuild.
                switch (type) {
                    case 1:
                        if (extras.containsKey("push_rebuild")) {
                            RoomAudienceActivity.start(context, extras);
                        } else {
                            RoomAudienceActivity.start(context, toAudienceBundle(extras));
                        }
                        break;
                    case 2:
                        if (extras.containsKey("push_rebuild")) {
                            ContainerActivity.start(context, extras);
                        } else {
                            ContainerActivity.start(context, toProfileBundle(extras));
                        }
                        break;
                    case 3:
                        if (extras.containsKey("push_rebuild")) {
                            WebViewActivity.start(context, extras);
                        } else {
                            WebViewActivity.start(context, NotificationUtil.toWebBundle(extras));
                        }
                        break;
                    case 4:
                        if (extras.containsKey("push_rebuild")) {
                            MessageCenterActivity.start(context, extras);
                        } else {
                            MessageCenterActivity.start(context, toMessageCenterBundle(extras));
                        }
                        break;
                }

            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, for example NumberFormatException from a type
            // string such as "abc", so a bad push never crashes the caller.
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Copies liveid and avatar from the map and tags the bundle with type 1 and push_rebuild. It
     * produces the same keys as toAudienceBundle, and the two must stay in sync.
     */
    public static Intent createAudienceIntent(Context context, Map<String, String> extras) {
        String liveId = extras.get("liveid");
        String avatar = extras.get("avatar");

        Intent intent = new Intent(context, RoomAudienceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("liveid", liveId);
        bundle.putString("avatar", avatar);
        bundle.putInt("type", 1);
        bundle.putInt("push_rebuild", 1);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Raw-bundle counterpart of createAudienceIntent; missing keys become null strings.
     */
    private static Bundle toAudienceBundle(Bundle bundle) {
        Bundle extras = new Bundle();
        extras.putString("liveid", bundle.getString("liveid"));
        extras.putString("avatar", bundle.getString("avatar"));
        extras.putInt("type", 1);
        extras.putInt("push_rebuild", 1);
        return extras;
    }

    /**
     * Maps the payload key "loginid" to "login_id" and names UserProfileFragment as the fragment
     * for ContainerActivity to host.
     */
    public static Intent createProfileIntent(Context context, Map<String, String> extras) {
        String loginId = extras.get("loginid");
        Bundle bundle = new Bundle();
        bundle.putInt("push_rebuild", 1);
        bundle.putInt("type", 2);
        bundle.putString("login_id", loginId);
        bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same key renaming as createProfileIntent, read from a raw push Bundle.
     */
    private static Bundle toProfileBundle(Bundle bundle) {
        Bundle extras = new Bundle();
        extras.putInt("push_rebuild", 1);
        extras.putInt("type", 2);
        extras.putString("login_id", bundle.getString("loginid"));
        extras.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        return extras;
    }

    /**
     * Renames "title" and "url" to "web_title" and "web_url", the keys this intent hands to
     * WebViewActivity.
     */
    public static Intent createWebIntent(Context context, Map<String, String> extras) {
        String title = extras.get("title");
        String url = extras.get("url");
        Bundle bundle = new Bundle();
        bundle.putInt("push_rebuild", 1);
        bundle.putString("web_title", title);
        bundle.putString("web_url", url);
        bundle.putInt("type", 3);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Raw-bundle counterpart of createWebIntent, with the same renaming.
     */
    private static Bundle toWebBundle(Bundle bundle) {
        Bundle extras = new Bundle();
        extras.putInt("push_rebuild", 1);
        extras.putString("web_title", bundle.getString("title"));
        extras.putString("web_url", bundle.getString("url"));
        extras.putInt("type", 3);
        return extras;
    }

    /**
     * The map is not read; the message center needs only the type 4 tag.
     */
    public static Intent createMessageCenterIntent(Context context, Map<String, String> extras) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("push_rebuild", 1);
        bundle.putInt("type", 4);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Keeps no payload from the raw bundle, only the type 4 and push_rebuild tags.
     */
    private static Bundle toMessageCenterBundle(Bundle bundle) {
        Bundle extras = new Bundle();
        extras.putInt("push_rebuild", 1);
        extras.putInt("type", 4);
        return extras;
    }

    /**
     * Reads "type" the same way as openActivityForPush and checks it against supportedTypes.
     * Returns false for null extras, a missing type, or any exception while parsing.
     */
    public static boolean isSupportedPush(Bundle extras) {
        try {

            if (extras != null && extras.containsKey("type")) {
                int type = 0;
                if (extras.containsKey("push_rebuild")) {
                    type = extras.getInt("type", 0);
                } else {
                    String typeStr = extras.getString("type");
                    if (!TextUtils.isEmpty(typeStr)) {
                        type = Integer.parseInt(typeStr);
                    }
                }

                // An empty type string leaves type at 0, which is not in supportedTypes, so the
                // result is false.
                return supportedTypes != null && supportedTypes.contains(type);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }
}
