package com.quaronia.tutulive.dlcommon.tool;

import java.io.File;
import java.io.FileFilter;

/**
 * Sizes and deletion of files and folders.
 */
public class FileUtils {

    /**
     * Deletes the files below the folder that the filter accepts (all of them when it is null),
     * and the sub-folders left empty. The folder itself stays.
     */
    public static void deleteFiles(String dirPath, FileFilter filter) {
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFiles(child.getPath(), filter);
                child.delete();
            } else if (filter == null || filter.accept(child)) {
                child.delete();
            }
        }
    }

    /**
     * The bytes of all files below the folder; 0 when it does not exist.
     */
    public static long getDirSize(String dirPath) {
        long size = 0;
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getDirSize(child.getPath()) : child.length();
            }
        }
        return size;
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }
}
