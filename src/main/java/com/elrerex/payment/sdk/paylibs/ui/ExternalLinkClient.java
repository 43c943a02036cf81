/*
 * Web view client that hands every URL the page navigates to over to an external app through an
 * ACTION_VIEW intent.
 */
package com.elrerex.payment.sdk.paylibs.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在外部应用中打开链接
 */
public class ExternalLinkClient extends WebViewClient {
    private final Activity activity;

    public ExternalLinkClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returning false also lets the WebView load the same URL itself after the intent starts.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return false;
    }
}
