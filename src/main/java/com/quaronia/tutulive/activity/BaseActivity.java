/*
 * Base for the app's AppCompat activities. On creation, when the application holds a live
 * component, it asks the application to remove that component for this activity. On pause and
 * resume it reports page end and start to Umeng analytics, using the concrete class's simple name,
 * along with session pause and resume.
 */
package com.quaronia.tutulive.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaronia.tutulive.DeeliveApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses check this flag so that callbacks arriving late skip UI work.
     */
    protected boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeeliveApplication.getInstance().getLiveComponent() != null) {
            DeeliveApplication.getInstance().removeLiveComponent(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so the flag is already true when a subclass's onDestroy
        // regains control after calling super.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 统计界面
        MobclickAgent.onPause(this); // 友盟统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计界面
        MobclickAgent.onResume(this); // 友盟
    }
}
