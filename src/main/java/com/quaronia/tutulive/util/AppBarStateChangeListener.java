/*
 * Maps AppBarLayout offset callbacks onto three states and calls onStateChanged only when the new
 * state differs from the stored one. Subclasses therefore get one call per transition, not one per
 * scroll step.
 */
package com.quaronia.tutulive.util;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {


    public enum State {
        EXPANDED,//展开
        COLLAPSED,//折叠
        IDLE//中间
    }
    private State state = State.IDLE;//初始化时为中间状态

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i==0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
