/*
 * Tracks the app's activities through the platform lifecycle callbacks and tells a listener when
 * the app moves to the foreground or background and when its last activity is destroyed. A count
 * of started activities drives the foreground and background edges: the first start fires
 * onForeground once, and falling back to zero started activities fires onBackground and clears the
 * current activity. A separate count of created activities reaches zero only after every created
 * activity has been destroyed. Creating any activity other than the splash screen also calls
 * initDependencies first if Fresco reports that it has not been initialized.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.activity.SplashActivity;
import com.quaronia.tutulive.dlcommon.log.Logger;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the activity that started most recently, and is cleared on the background edge when a
     * listener is set.
     */
    private Activity currentActivity;
    private int startedCount = 0;
    /**
     * Goes up in onActivityCreated and down in onActivityDestroyed, and reaching zero there raises
     * onAllActivitiesDestroyed.
     */
    private int createdCount = 0;
    private ActivityStateListener listener;
    /**
     * Blocks a second onForeground while the started count stays above zero. It is set only when a
     * listener exists, and the background edge resets it.
     */
    private boolean foregroundNotified = false;

    private Context appContext;

    public ActivityLifecycleMonitor(Context appContext, ActivityStateListener listener) {
        this.appContext = appContext;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("ActivityLifeCycleMon", "onActivityCreated->" + activity.getLocalClassName());

        // Splash activities skip this check, while any other activity created while Fresco is
        // uninitialized triggers initDependencies before it is counted.
        if (!com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized() && !(activity instanceof SplashActivity)) {
            Log.e("ActivityLifeCycleMon", "modules shut down, need reinitialize");
            DeeliveApplication.getInstance().initDependencies();
        }

        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.debug("ActivityLifeCycleMon", "onActivityStarted->" + activity.getLocalClassName());

        startedCount++;
        // For example, A starts (count 1, onForeground fires) and then B starts before A stops
        // (count 2, nothing fires). Stopping both brings the count back to 0 and fires
        // onBackground.
        if (startedCount == 1 && !foregroundNotified) {
            if (listener != null) {
                listener.onForeground();
                foregroundNotified = true;
            }
        }

        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug("ActivityLifeCycleMon", "onActivityResumed->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug("ActivityLifeCycleMon", "onActivityPaused->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.debug("ActivityLifeCycleMon", "onActivityStopped->" + activity.getLocalClassName());
        startedCount--;
        // Clamping at zero keeps an unmatched stop from pushing the count negative, which would
        // stop the next start from reaching 1 and firing the foreground edge.
        if (startedCount < 0) {
            startedCount = 0;
        }

        if (startedCount == 0) {
            // Without a listener nothing is reset, and foregroundNotified was never set in that
            // case either.
            if (listener != null) {
                listener.onBackground();
                foregroundNotified = false;
                currentActivity = null;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug("ActivityLifeCycleMon", "onActivityDestroyed->" + activity.getLocalClassName());

        createdCount--;
        // 所有的Activity都destroy了，说明APP已经退出了
        if (createdCount == 0) {
            listener.onAllActivitiesDestroyed();
        }
        else {
            PushToastManager.getInstance().dismissToast();
        }
    }

    public interface ActivityStateListener {
        void onBackground();
        void onForeground();
        void onAllActivitiesDestroyed();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
