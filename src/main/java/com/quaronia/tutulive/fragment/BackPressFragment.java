package com.quaronia.tutulive.fragment;

import android.content.Intent;

/**
 * Base for fragments whose host routes back presses and activity results to them.
 */
public abstract class BackPressFragment extends BaseFragment {
    /**
     * Handles a back press; returns true if it was handled.
     */
    public abstract boolean handleBackPress();

    /**
     * Does nothing by default; subclasses override it to receive activity results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
