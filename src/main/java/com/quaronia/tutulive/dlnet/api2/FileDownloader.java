/*
 * Downloads a file and stores it under a target directory, with a file name made by hashing the
 * URL. downloadRemoteFile fetches the body on the io scheduler. saveResponseToFile then streams
 * the body to disk and, if asked, compares the file's hash with an expected md5. The map step
 * turns a null path into an error and a saved path into a RemoteFileEntity. Results reach the
 * observer on an io thread, not the main thread.
 */
package com.quaronia.tutulive.dlnet.api2;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.RemoteFileEntity;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.service.DownloadService;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileDownloader {
    private DownloadService downloadService;

    private FileDownloader() {
        // Retrofit will not build without a base URL, and the download passes fileUrl to the
        // service itself.
        retrofit2.Retrofit retrofit = ApiConfig.createRetrofit("http://www.example.com");
        downloadService = retrofit.create(DownloadService.class);
    }

    private static FileDownloader instance;

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized(FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }

        return instance;
    }

    public void downloadRemoteFile(final String fileUrl, final String targetPath, final String md5, Observer<RemoteFileEntity> observer) {
        Logger.debug("Download", "downloadRemoteFile, fileUrl:" + fileUrl);
        downloadService.downloadFileWithDynamicUrlSync(fileUrl).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<ResponseBody, RemoteFileEntity>() {
            @Override
            public RemoteFileEntity apply(ResponseBody acResult) throws Exception {
                // Hashing the URL gives the same name for the same URL, so repeating a download
                // overwrites the earlier file at targetPath plus the hash.
                String fileNameHash = PasswordHasher.hash(fileUrl);
                String filePath = targetPath + "/" + fileNameHash;
                String storePath = saveResponseToFile(acResult, filePath, md5);
                // A null path means an I/O failure or a hash mismatch. This turns it into a
                // DLNetException with code -1, and Exceptions.propagate throws that exception
                // (wrapped in a RuntimeException if it is checked) so the observer's onError
                // receives it.
                if (TextUtils.isEmpty(storePath)) {
                    DLNetException exception = new DLNetException();
                    exception.setErrorCode(-1);
                    exception.setErrorMsg("save image failed");
                    throw io.reactivex.exceptions.Exceptions.propagate(exception);
                }

                RemoteFileEntity remoteFileEntity = new RemoteFileEntity();
                remoteFileEntity.setSrcFileUri(fileUrl);
                remoteFileEntity.setLocalFilePath(storePath);
                return remoteFileEntity;
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(observer);
    }

    /**
     * Returns the absolute path on success and null on IOException. The inner catch handles write
     * or verify failures and deletes the file. The outer catch handles a failing close in the
     * finally block, and that failure replaces even a successful return, so a fully written file
     * can still yield null.
     */
    private String saveResponseToFile(ResponseBody body, String targetPath, String md5) {
        try {
            Logger.debug("Download", String.format("download, mime:%s, path:%s, md5:%s", body.contentType().toString(), targetPath, md5));
            File file = new File(targetPath);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                body.contentLength();
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                Logger.debug("Download", "save complete:" + targetPath);
                outputStream.flush();

                // Verification runs only when md5 is non-empty, and it is skipped if the computed
                // hash comes back empty. A mismatch throws, so the inner catch deletes the file.
                if (!TextUtils.isEmpty(md5)) {
                    String fileMd5 = PasswordHasher.hash(file);
                    if (!TextUtils.isEmpty(fileMd5) && !fileMd5.equals(md5)) {
                        throw new IOException("wrong download file md5");
                    }
                }

                String absPath = file.getAbsolutePath();
                return absPath;
            } catch (IOException e) {
                Logger.error("Download", e.getMessage());
                // Remove the partial or mismatched file
                if (file.exists()) {
                    file.delete();
                }
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Logger.error("Download", e.getMessage());
            return null;
        }
    }
}
