/*
 * Hosts a WebView inside a fragment, configured from the fragment arguments: a title, a
 * back-button label and a JS function name. onCreateView inflates and binds the layout.
 * onActivityCreated then builds a WebViewProxy and hands it the progress-bar clients. Back presses
 * first go back in the web history. Only when there is no history left is the host activity
 * notified through BackPressListener, or the back stack popped. The web view is released in
 * onDestroyView.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.JSBridge;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.WebViewProxy;
import com.quaronia.tutulive.widget.ProgressWebChromeClient;
import com.quaronia.tutulive.widget.ProgressWebViewClient;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

/**
 * 通用的WebView Fragment
 */
public class WebViewFragment extends BackPressFragment implements View.OnTouchListener, JSBridge.JSBridgeHost, TitleBar.OnBarClickListener {
    @BindView(R.id.web_view_title)
    TitleBar mTitleBar;
    @BindView(R.id.webViewProgressBar)
    ProgressBar mProgressBar;

    WebViewProxy webViewProxy;
    private String jsFunction;

    /**
     * Returns true when the press was consumed, either by web navigation or by the listener
     * activity. Assumes onActivityCreated has already created webViewProxy.
     */
    @Override
    public boolean handleBackPress() {
        if (webViewProxy.canGoBack()) {
            webViewProxy.goBack();
            return true;
        }
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
        // Returning true from onTouch makes the root consume touches that no child handled.
        View root = inflater.inflate(R.layout.activity_webview, container, false);
        ButterKnife.bind(this, root);
        root.setOnTouchListener(this);
        return root;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (webViewProxy != null) {
            webViewProxy.destroy();
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initWebView();
    }

    /**
     * Registers with the host for back presses, then fills the title bar. initTitleBar must run
     * before the client is built, because it sets jsFunction, which the ProgressWebViewClient
     * constructor receives.
     */
    private void initWebView() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mTitleBar.setOnWidgetClickListener(this);
        initTitleBar();

        // The WebView is looked up in the activity's whole view hierarchy rather than in the
        // inflated root. The fragment arguments go straight to the proxy.
        webViewProxy = new WebViewProxy((WebView) getActivity().findViewById(R.id.webview), getArguments());

        ProgressWebViewClient webViewClient = new ProgressWebViewClient(mProgressBar, jsFunction);
        ProgressWebChromeClient webChromeClient = new ProgressWebChromeClient(mProgressBar);

        webViewProxy.setupWebView(this, webChromeClient, webViewClient);

    }

    /**
     * With no arguments, the title bar keeps its layout defaults and jsFunction stays null. An
     * empty title is ignored. A back label is applied whenever the key exists, even if its value
     * is null or empty.
     */
    private void initTitleBar() {
        Bundle data = getArguments();
        if (data == null) {
            return;
        }

        String title = data.getString("web_title");
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        }

        jsFunction = data.getString("web_js_function");

        if (data.containsKey("web_back")) {
            mTitleBar.setBackText(data.getString("web_back"));
        }
    }

    /**
     * Each time the fragment becomes visible again, the page is reloaded through the proxy.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            webViewProxy.reload();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewProxy.handleActivityResult(requestCode, resultCode, data);
    }

    @Override public WebView getWebView() {
        return webViewProxy.getWebView();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override public void onBackClick() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Consumes every touch that reaches the root, so the touch does not fall through to views
     * underneath.
     */
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override public Fragment getFragment() {
        return this;
    }

    @Override public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
