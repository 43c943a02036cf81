/*
 * Pairs a remote source URI with a local file path. localFilePath stays null until
 * setLocalFilePath is called.
 */
package com.quaronia.tutulive.dlnet.entity;

/**
 * 表示远程的文件
 */
public class RemoteFileEntity {
    /**
     * 取得的远程文件的ID
     */
    private String srcFileUri;
    /**
     * 已经下载好的本地文件路径
     */
    private String localFilePath;

    public String getSrcFileUri() {
        return srcFileUri;
    }

    public void setSrcFileUri(String srcFileUri) {
        this.srcFileUri = srcFileUri;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
