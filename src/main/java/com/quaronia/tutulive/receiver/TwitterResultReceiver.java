/*
 * Maps the three tweet composer result actions to a ShareEvent posted on the default EventBus,
 * with status "share_success", "share_failure" or "share_cancel". Any other action posts nothing.
 */
package com.quaronia.tutulive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaronia.tutulive.event.ShareEvent;

import org.greenrobot.eventbus.EventBus;

public class TwitterResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // For all three results the second ShareEvent argument is null.
            EventBus.getDefault().post(new ShareEvent("share_success",null));
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            EventBus.getDefault().post(new ShareEvent("share_failure",null));
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            EventBus.getDefault().post(new ShareEvent("share_cancel",null));
        }
    }
}
