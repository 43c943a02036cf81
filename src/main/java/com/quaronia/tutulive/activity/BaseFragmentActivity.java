/*
 * Same creation and analytics pattern as BaseActivity for FragmentActivity subclasses. It reports
 * only session pause and resume to Umeng, without page names.
 */
package com.quaronia.tutulive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quaronia.tutulive.DeeliveApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Becomes true only once super.onDestroy has returned; any code running before that still sees
     * false.
     */
    protected boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeeliveApplication.getInstance().getLiveComponent() != null) {
            DeeliveApplication.getInstance().removeLiveComponent(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
