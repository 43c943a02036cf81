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
     * to WebViewProxy through getArguments().
     */
    public static LotteryWebFragment newInstance(String url, boolean zoom) {
        Bundle args = new Bundle();
        args.putString("web_url", url);
        args.putBoolean("web_zoom", zoom);
        LotteryWebFragment fragment = new LotteryWebFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is looked up on the activity returned by getActivity(), not on this fragment's own
        // view, so flw_web must be reachable from there.
        webViewProxy = new WebViewProxy((WebView) (getActivity().findViewById(R.id.flw_web)), getArguments());
        webViewProxy.setupWebView(this, null, new ProgressWebViewClient(null, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The proxy is null if onActivityCreated() never ran.
        if (webViewProxy != null) {
            webViewProxy.destroy();
        }
    }

    @Override
    public WebView getWebView() {
        // This throws NullPointerException if called before onActivityCreated() has created the proxy.
        return webViewProxy.getWebView();
    }

    // Not an override: JSBridgeHost.getActivity() is served by Fragment.getActivity().
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

}
