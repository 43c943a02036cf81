package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Sets hasResumed in onDestroyView and reports the simple class name to MobclickAgent.
 */
public abstract class BaseFragment extends Fragment{
    /**
     * Set to true before super.onDestroyView() runs and never reset here.
     */
    protected boolean hasResumed;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        hasResumed = true;
        super.onDestroyView();
    }
}
