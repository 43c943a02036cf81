package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.JSBridge;
import com.quaronia.tutulive.util.WebViewProxy;
import com.quaronia.tutulive.widget.ProgressWebViewClient;

/**
 * Shows a web page through WebViewProxy and acts as the host for JSBridge calls.
 */
public class LotteryWebFragment extends BaseFragment implements JSBridge.JSBridgeHost {

    private WebViewProxy webViewProxy;
    /**
     * url and zoom go into the bundle under "web_url" and "web_zoom". That bundle is later handed
     * to WebViewProxy through m().
     */
    public static LotteryWebFragment newInstance(String url, boolean zoom) {
        Bundle args = new Bundle();
        args.putString("web_url", url);
        args.putBoolean("web_zoom", zoom);
        LotteryWebFragment fragment = new LotteryWebFragment();
        fragment.g(args);
        return fragment;
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        // The WebView is looked up on the activity returned by q(), not on this fragment's own
        // view, so flw_web must be reachable from there.
        webViewProxy = new WebViewProxy((WebView) (q().findViewById(R.id.flw_web)), m());
        webViewProxy.setupWebView(this, null, new ProgressWebViewClient(null, null));
    }

    @Override
    public void s_() {
        super.s_();
        // The proxy is null if e() never ran.
        if (webViewProxy != null) {
            webViewProxy.destroy();
        }
    }

    @Override
    public WebView getWebView() {
        // This throws NullPointerException if called before e() has created the proxy.
        return webViewProxy.getWebView();
    }

    @Override
    public Activity getHostActivity() {
        return q();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

}
