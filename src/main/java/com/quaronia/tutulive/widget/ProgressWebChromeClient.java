/*
 * Sends WebView load progress (0–100) to a ProgressBar that is held only weakly. The client does
 * not keep the bar alive, and updates stop once the bar has been collected.
 */
package com.quaronia.tutulive.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressWebChromeClient extends WebChromeClient {
    private WeakReference<ProgressBar> progressBarRef;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        this.progressBarRef = new WeakReference<>(progressBar);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        /**
         *
         * 设置进度条
         */
        if (null != progressBarRef.get()) {
            progressBarRef.get().setProgress(newProgress);
        }
    }
}
