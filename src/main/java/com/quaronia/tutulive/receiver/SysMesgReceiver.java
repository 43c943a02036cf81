/*
 * Shows a push toast for broadcasts with one specific push action, passing the intent's whole
 * extras bundle to the PushToastManager singleton. Other actions, and intents without extras, are
 * dropped.
 */
package com.quaronia.tutulive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.util.PushToastManager;

public class SysMesgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("SysMesgReceiver", "onReceive, thread:%s" + Thread.currentThread().getName());
        String action = intent.getAction();
        if (!"com.nicetv.tutulive.PUSH_LIVE".equals(action)) {
            return;
        }
        Bundle mesgBundle = intent.getExtras();
        if (mesgBundle == null) {
            return;
        }
        // The bundle is handed on as it is; PushToastManager reads its keys.
        PushToastManager.getInstance().show(mesgBundle);

    }


}
