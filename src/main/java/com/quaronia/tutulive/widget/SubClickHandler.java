package com.quaronia.tutulive.widget;

import com.quaronia.tutulive.dlcommon.log.Logger;

/**
 * Sub-button taps of title bars whose screens have no sub action (the wallet and the video
 * recorder): the tap is logged and otherwise ignored.
 */
public class SubClickHandler {

    public static void handle(TitleBar.OnBarClickListener screen) {
        Logger.info("SubClickHandler", "no sub action on " + screen.getClass().getSimpleName());
    }
}
