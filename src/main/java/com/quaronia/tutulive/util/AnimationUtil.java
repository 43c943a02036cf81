/*
 * Loads an animation resource and plays it on a view, either at once or after a delay on the main
 * thread through an RxJava timer. Nothing runs when the view is null or when the IS_TEST metadata
 * flag reads true.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class AnimationUtil {
    public static void startAnimation(final View target, int animId, long delay, Animation.AnimationListener listener) {
        if (null == target || ViewUtils.getMetaDataBoolean(target.getContext(), "IS_TEST", false)) {
            return;
        }
        final Context context = target.getContext();
        if (null == context) {
            return;
        }

        final Animation anim = AnimationUtils.loadAnimation(context, animId);

        if (null != listener) {
            anim.setAnimationListener(listener);
        }

        // A delay of zero or less starts the animation right away, and a positive delay is taken
        // in milliseconds.
        if (delay > 0) {
            // delay before starting animation
            Observable.timer(delay, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(l -> target.startAnimation(anim));
        }
        else {
            target.startAnimation(anim);
        }
    }
}
