/*
 * Tracks page loads with a progress bar, sends sms: links to the system messaging app and replaces
 * failed pages with a bundled error page. currentUrl remembers the last URL that was not the error
 * page. When the error page finishes loading, that URL is handed to its setFailureUrl function.
 * Any other finished page gets the constructor's initial script instead. The bar is held weakly.
 * It is hidden 400 ms after a page finishes, or at once on an error.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressWebViewClient extends WebViewClient {
    private String currentUrl;

    private WeakReference<ProgressBar> progressRef;
    private String script;

    /**
     * @param progressBar
     * @param script      初始js脚本
     */
    public ProgressWebViewClient(ProgressBar progressBar, String script) {
        this.progressRef = new WeakReference<>(progressBar);
        this.script = script;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        /**
         * 进度条开始加载
         */
        if (null != progressRef.get()) {
            progressRef.get().setVisibility(View.VISIBLE);
            progressRef.get().setMax(100);
        }
        // Skipping the error page keeps currentUrl on the page that failed, so injectScript can
        // report that page later.
        if (!TextUtils.isEmpty(url) && !url.contains("error_page.html")) {
            currentUrl = url;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            // For example, "sms:12345?body=hi" gives the recipient "12345" (the text between the
            // first ':' and the '?') and the body "hi". Without a query, the recipient runs to the
            // end and the body is empty. Returning true stops the WebView from loading the link.
            if ("sms".equals(uri.getScheme())) {
                int queryStart = url.indexOf("?");
                String to = url.substring(url.indexOf(":") + 1,
                        queryStart >= 0 ? queryStart : url.length());
                String query = uri.getQuery();
                String[] pair = query != null ? query.split("=") : new String[0];
                String body = pair.length > 1 ? pair[1] : "";
                sendSms(view.getContext(), to, body);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        /**
         *
         * 初始js脚本
         */
        injectScript(view);
        /**
         * 延迟加载
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != progressRef.get()) {
                    progressRef.get().setVisibility(View.GONE);
                }
            }
        }, 400);
        // Network images are allowed again once the page has finished.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
    }

    private void injectScript(WebView view) {
        if (null == view) {
            return;
        }
        if (!TextUtils.isEmpty(view.getUrl()) &&
                view.getUrl().contains("error_page.html")) {
            /**
             * 带上当前url
             */
            view.post(new Runnable() {
                @Override
                public void run() {
                    // escape the url so it cannot break out of the JS string literal
                    String failureUrl = currentUrl == null ? null
                            : currentUrl.replace("\\", "\\\\").replace("'", "\\'");
                    view.loadUrl(
                            "javascript:setFailureUrl('" + failureUrl + "'" + ")");
                }
            });
        } else if (!TextUtils.isEmpty(script)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The constructor's script runs in the finished page through a javascript:
                    // URL.
                    view.loadUrl("javascript:" + script);
                }
            });
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // After stopping and clearing, the local asset page is loaded in place of the failed one.
        view.stopLoading();  // 停止加载
        view.clearView();    // 清除之前的显示
        view.clearHistory();
        // 显示错误内容
        view.loadUrl(
                "file:///android_asset/error_page.html");//替换的本地的错误提示文件
        if (null != progressRef.get()) {
            progressRef.get().setVisibility(View.GONE);
        }

    }

    private void sendSms(Context context, String to, String body) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the recipient. If no
        // app can handle it, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("smsto:" + to);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", body);
        context.startActivity(it);
    }
}
