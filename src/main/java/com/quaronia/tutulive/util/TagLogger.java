/*
 * Logs each changed key under a fixed tag through the AbstractStringHandler callback, unless the
 * logger is muted.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.dlcommon.log.Logger;

public class TagLogger extends AbstractStringHandler {
    private String tag;

    private boolean muted = false;

    public TagLogger(String tag) {
        super("", "");
        this.tag = tag;
    }

    public void reset() {

    }

    @Override
    public void onValueChanged(String key) {
        if (muted) {
            return;
        }

        Logger.log("", tag, key);
    }
}
