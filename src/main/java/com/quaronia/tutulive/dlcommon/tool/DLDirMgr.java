package com.quaronia.tutulive.dlcommon.tool;

import android.content.Context;

import java.io.File;

/**
 * The app's working folders. Caches live under the app's cache dir, the rest under its files dir;
 * init creates them all.
 */
public class DLDirMgr {
    private static DLDirMgr instance;

    private File filesRoot;
    private File cacheRoot;

    /**
     * A working folder: its path below the cache or the files dir.
     */
    public enum WorkDir {
        CACHE(true, "cache"),
        CACHE_GIFT(true, "gift"),
        CACHE_HTTP(true, "http"),
        CACHE_IMG(true, "img"),
        CONFIG(false, "config"),
        COVER_IMG(false, "cover"),
        EMOTICON(false, "emoticon"),
        SCREEN_SHOT(false, "screenshot"),
        VIDEO(false, "video"),
        VIDEO_COVER(false, "video/cover"),
        VIDEO_PRE(false, "video/pre");

        private final boolean cache;
        private final String path;

        WorkDir(boolean cache, String path) {
            this.cache = cache;
            this.path = path;
        }
    }

    public static synchronized DLDirMgr getInstance() {
        if (instance == null) {
            instance = new DLDirMgr();
        }
        return instance;
    }

    private DLDirMgr() {
    }

    public void init(Context context) {
        filesRoot = context.getFilesDir();
        cacheRoot = context.getCacheDir();
        for (WorkDir dir : WorkDir.values()) {
            getDir(dir).mkdirs();
        }
    }

    public File getDir(WorkDir dir) {
        return new File(dir.cache ? cacheRoot : filesRoot, dir.path);
    }

    public String getDirPath(WorkDir dir) {
        return getDir(dir).getAbsolutePath();
    }

    /**
     * The path of a file named name in the folder dirPath; createDir makes the folder when it is
     * missing.
     */
    public String getFilePath(String dirPath, String name, boolean createDir) {
        File dir = new File(dirPath);
        if (createDir) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    public boolean isFileExists(String dirPath, String name, boolean createDir) {
        return new File(getFilePath(dirPath, name, createDir)).isFile();
    }

    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf is set.
     */
    public void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        FileUtils.deleteFiles(path, null);
        if (deleteSelf) {
            dir.delete();
        }
    }

    public void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
