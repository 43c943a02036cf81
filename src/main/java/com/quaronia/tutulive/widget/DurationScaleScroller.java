/*
 * A Scroller that multiplies the duration of every five-argument startScroll by an adjustable
 * factor, which defaults to 1.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller{
    private double SPEED_FACOTR=1;
    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context,interpolator);
    }

    public void setSpeedFactor(double speedFactor){
        SPEED_FACOTR=speedFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        // The product is truncated to int; for example, a factor of 2.5 turns 250 ms into 625 ms.
        super.startScroll(startX,startY,dx,dy, (int)(duration*SPEED_FACOTR));
    }

}
