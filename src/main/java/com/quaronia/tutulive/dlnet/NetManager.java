/*
 * Process-wide, lazily created holder of one ApiConfig. getInstance uses double-checked locking so
 * that only the first caller constructs it. init then stores the Context and sets the HTTP cache
 * directory.
 */
package com.quaronia.tutulive.dlnet;

import android.content.Context;

import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlnet.api.ApiConfig;

public class NetManager {

    private static NetManager instance;
    private ApiConfig apiConfig;
    private Context context;


    private NetManager() {
        this.apiConfig = new ApiConfig();
    }

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // setCacheDir writes a static field, so this changes the cache directory of every client
        // ApiConfig builds afterwards.
        apiConfig.setCacheDir(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_HTTP));
    }
}
