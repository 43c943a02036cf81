package com.quaronia.tutulive.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Shows the checkout's payment page in the pay screen's WebView. Web pages (http and https)
 * stay in the WebView; any other link, such as the weixin:// or alipays:// link that hands the
 * payment to the WeChat or Alipay app, is opened by the app that handles it. The pay screen asks
 * for the result when it resumes after that app.
 */
public class PayWebViewClient extends WebViewClient {

    private static final String TAG = "PayWebViewClient";

    private final WeakReference<Activity> activityRef;

    public PayWebViewClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "no app opens " + url);
        }
        return true;
    }
}
