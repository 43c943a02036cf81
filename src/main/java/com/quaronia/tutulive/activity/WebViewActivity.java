package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.WebViewFragment;
import com.quaronia.tutulive.widget.StatusBarHelper;

/**
 * Shows one web page in a WebViewFragment. The extras become the fragment's arguments: "web_url"
 * (required), "web_title", "web_zoom", "web_back" and the others WebViewFragment and WebViewProxy
 * read. Back steps through the page history first and closes the screen after that.
 */
public class WebViewActivity extends BaseFragmentActivity implements BackPressListener {

    private WebViewFragment webViewFragment;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        StatusBarHelper.setTranslucentStatusBar(this);

        Bundle args = getIntent().getExtras();
        // Without a page there is nothing to show, so the screen closes at once.
        if (args == null || TextUtils.isEmpty(args.getString("web_url"))) {
            Logger.error("WebViewActivity", "no web_url");
            finish();
            return;
        }

        // After a process restart the fragment manager brings the fragment back by itself, and it
        // registers again through onBackPress.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, WebViewFragment.class.getSimpleName())
                    .commit();
        }
    }

    /**
     * The fragment registers itself here once its activity is created.
     */
    @Override
    public void onBackPress(BackPressFragment fragment) {
        if (fragment instanceof WebViewFragment) {
            webViewFragment = (WebViewFragment) fragment;
        }
    }

    /**
     * The only fragment asks to leave, which closes the screen.
     */
    @Override
    public void onMessage(String message) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // WebViewFragment steps back in the page history, or calls onMessage when there is none.
        if (webViewFragment != null && webViewFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself carry its index in the upper 16 bits and were
        // delivered by super. The others (e.g. a share started by the page's JS bridge through
        // this activity) are passed on here.
        if ((requestCode & 0xffff0000) == 0 && webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
