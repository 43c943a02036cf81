/*
 * A lazily made singleton; init passes the application context to DLDirMgr, which records its
 * files and cache roots and creates each working folder.
 */
package com.quaronia.tutulive.dlcommon;

import android.content.Context;

import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;

/**
 * Sets up the common layer: the app's working folders.
 */
public class CommonManager {
    private static CommonManager instance;

    /**
     * synchronized, so racing first calls share one instance.
     */
    public static synchronized CommonManager getInstance() {
        if (instance == null) {
            instance = new CommonManager();
        }
        return instance;
    }

    private CommonManager() {
    }

    public void init(Context context) {
        DLDirMgr.getInstance().init(context.getApplicationContext());
    }
}
