package com.quaronia.tutulive.pay;

import android.content.Intent;
import android.content.IntentSender;

/**
 * Implemented by the screen that hosts a Google Play purchase: IabHelper hands it the purchase
 * screen's IntentSender so that the result comes back to that screen's onActivityResult, which
 * passes it on to IabHelper.handleActivityResult.
 */
public interface PayResultListener {

    /**
     * Starts the purchase screen for a result, with the arguments of
     * Fragment.startIntentSenderForResult.
     */
    void launchIntentSender(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
                            int flagsValues, int extraFlags);
}
