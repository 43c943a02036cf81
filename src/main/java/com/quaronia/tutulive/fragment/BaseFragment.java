package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Sets hasResumed in s_ and reports the simple class name to MobclickAgent.
 */
public abstract class BaseFragment extends Fragment{
    /**
     * Set to true before super.s_() runs and never reset here.
     */
    protected boolean hasResumed;

    @Override
    public void a(Bundle outState) {
        super.a(outState);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void c() {
        super.c();
        MobclickAgent.b(this.getClass().getSimpleName());
    }

    @Override
    public void F() {
        super.F();
        MobclickAgent.a(this.getClass().getSimpleName());
    }

    @Override
    public void s_() {
        hasResumed = true;
        super.s_();
    }
}
