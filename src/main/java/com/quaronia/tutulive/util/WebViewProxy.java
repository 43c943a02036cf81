/*
 * The constructor builds the final url from a Bundle. setupWebView then sets up the WebView, adds
 * a JSBridge under the name "JSBridge", attaches any clients given and loads that url. jsBridge
 * exists only after setupWebView, so handleActivityResult needs that call first. The other methods
 * pass straight through to the WebView.
 */
package com.quaronia.tutulive.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.Serializable;

/**
 * webview 代理, 提供webview的初始化, js helper方法以及生命周期中和activity无关的代码
 */
public class WebViewProxy {
    private WebView webView;
    private JSBridge jsBridge;
    private boolean zoomEnabled;
    private String url;

    public WebViewProxy(WebView webView, Bundle argument) {
        this.webView = webView;

        url = argument.getString("web_url");
        if (!TextUtils.isEmpty(url)) {
            if (!url.toLowerCase().startsWith("http")) {
                url = "http://" + url;
            }
            url = ViewUtils.addUserParams(url);
        }

        // The host id is added after the user params and whether or not web_url was present.
        String loginId = argument.getString("host_login_id");
        if (!TextUtils.isEmpty(loginId)) {
            url = ViewUtils.addHostId(url, loginId);
        }

        // Zoom stays on unless the Bundle sets web_zoom to false.
        zoomEnabled = argument.getBoolean("web_zoom", true);

        // The rebuilder runs last, so it gets the url after every earlier change.
        if (argument.containsKey("web_url_rebuilder")) {
            CustomWebBuilder builder = (CustomWebBuilder) argument.getSerializable("web_url_rebuilder");
            if (builder != null) {
                url = builder.rebuildUrl(url);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setupWebView(JSBridge.JSBridgeHost jsBridgeHost, WebChromeClient webChromeClient, WebViewClient webViewClient) {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the page load from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setDisplayZoomControls(false);
        // Remote debugging of page contents is turned on only when debug logging is on and the API
        // level is 19 or higher.
        if (Logger.isDebugEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        jsBridge = new JSBridge(jsBridgeHost);
        webView.addJavascriptInterface(jsBridge, "JSBridge");
        // A background color of 0 makes the WebView transparent.
        webView.setBackgroundColor(0);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus();

        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        webView.loadUrl(url);
    }

    public void reload() {
        // Calls the page's own refresh() function instead of reloading, so it works only on pages
        // that define that function.
        webView.loadUrl("javascript:refresh()");
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        webView.destroy();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        jsBridge.onActivityResult(requestCode, resultCode, data);
    }

    public boolean canGoBack() {
        boolean bCanGoBack = webView.canGoBack();
        return bCanGoBack;
    }

    public WebView getWebView() {
        return webView;
    }

    public void clearHistory() {
        // Errors from clearHistory are logged and not rethrown.
        try {
            webView.clearHistory();
        } catch (Exception e) {
            Logger.error("WebViewProxy", e.getMessage());
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Serializable so an instance can be put in the Bundle under "web_url_rebuilder" and read back
     * by the constructor.
     */
    public interface CustomWebBuilder extends Serializable {
        String rebuildUrl(String url);

    }
}
