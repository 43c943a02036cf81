/*
 * Shares a local photo or video file to the Instagram app through an ACTION_SEND intent.
 * sharePhotos and shareVideo both go through shareToInstagram, each with its own MIME type and
 * request code. onActivityResult maps those codes to a listener success and a sticky room event.
 * Login and the link, screenshot and web-page shares do nothing, and isLoggedIn always returns
 * false.
 */
package com.quaronia.tutulive.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.ToastUtil;

import java.io.File;
import java.util.List;

public class InstagramLogin extends BaseLogin {
    public InstagramLogin(Context context, LoginListener loginListener) {
        super(context, Platform.INSTAGRAM, loginListener);
    }

    @Override
    public void login(List<String> scopes) {

    }

    @Override
    public void shareLink(String shareTitle, String shareIcon, String description, String shareUrl) {

    }

    @Override
    public void sharePhotos(String shareTitle, List<String> shareIcons, String description) {
        // Request 1208 marks a photo share; onActivityResult answers it with the
        // "room_share_screenshot_success" event.
        shareToInstagram("image/*", 1208, shareIcons);
    }

    @Override
    public void shareVideo(String shareTitle, List<String> shareIcons, String description) {
        // Request 1207 marks a video share, answered with the "room_share_rec_success" event.
        shareToInstagram("video/*", 1207, shareIcons);
    }

    private void shareToInstagram(String type, int requestCode, List<String> shareIcons) {
        // Only the first path is used; an empty list throws IndexOutOfBoundsException before
        // anything launches.
        final String imgPath = shareIcons.get(0);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        boolean flag = false;
        // Target the Instagram app if it is among the apps that can handle the intent.
        List<ResolveInfo> resInfos
                = contextRef.get().getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfos.isEmpty()){
            for (final ResolveInfo info : resInfos){
                if (info.activityInfo.packageName.equals("com.instagram.android")){
                    // The file is attached and the package pinned only on a match, so the chooser
                    // offers just that app.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                    intent.setPackage(info.activityInfo.packageName);
                    flag = true;
                    break;
                }
            }
        }
        // If no installed app matched, the user gets a toast and nothing starts, so
        // onActivityResult is never reached.
        if (!flag) {
            ToastUtil.show("install instagram and retry", true);
            return;
        }
        ((Activity)contextRef.get()).startActivityForResult(Intent.createChooser(intent, "Share to"), requestCode);
    }

    /**
     * @see com.quaronia.tutulive.login.BaseLogin#shareScreenshot(String, String ···)
     */
    @Override
    public void shareScreenshot(String shareTitle, String shareIcon, String description, String shareUrl) {

    }

    @Override
    public void shareWebPage(String shareTitle, String shareIcon, String description, String shareUrl) {

    }

    @Override
    public void shareWebPageAlt(String shareTitle, String shareIcon, String description, String shareUrl) {

    }
    /**
     * @see com.quaronia.tutulive.login.BaseLogin#onActivityResult(int, int, Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Both codes report success whatever the resultCode, and the events are posted sticky so
        // subscribers that register later still receive them.
        if (requestCode == 1207) {
            if (null != loginListener){
                loginListener.onSuccess(InstagramLogin.this, Platform.INSTAGRAM, Action.SHARE);
            }
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new RoomEvent("room_share_rec_success", Platform.INSTAGRAM.name()));
        }else if (requestCode == 1208){
            if (null != loginListener){
                loginListener.onSuccess(InstagramLogin.this, Platform.INSTAGRAM, Action.SHARE);
            }
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new RoomEvent("room_share_screenshot_success", Platform.INSTAGRAM.name()));
        }
    }
    @Override
    public boolean isLoggedIn() {
        return false;
    }
}
