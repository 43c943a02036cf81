/*
 * Receives the Facebook login result for BindAccountActivity and binds the account with the
 * profile id. When the profile is not loaded yet, it waits on a profile tracker instead. Every
 * outcome clears the activity's facebookCallbackManager, so onActivityResult stops forwarding to
 * it; cancel and error also show a toast and turn the rows back on.
 */
package com.quaronia.tutulive.activity;

import butterknife.ButterKnife;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;

class BindAccountActivityFacebookCallback implements FacebookCallback<LoginResult> {
    /**
     * Kept so BindAccountActivityProfileTracker can reach it and stop tracking after the first
     * profile change.
     */
    ProfileTracker profileTracker;
    final BindAccountActivity activity;

    BindAccountActivityFacebookCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            // The profile is not loaded yet; bind once it arrives
            profileTracker = new BindAccountActivityProfileTracker(BindAccountActivityFacebookCallback.this);
        } else
            activity.bindAccount(profile.getId(), "2");
        activity.facebookCallbackManager = null;
    }

    @Override
    public void onCancel() {
        ToastUtil.show(R.string.bind_failed, true);
        ButterKnife.apply(activity.mViews, ViewUtils.ENABLED_SETTER, true);
        activity.facebookCallbackManager = null;
    }

    @Override
    public void onError(FacebookException e) {
        ToastUtil.show(R.string.bind_failed, true);
        ButterKnife.apply(activity.mViews, ViewUtils.ENABLED_SETTER, true);
        activity.facebookCallbackManager = null;
    }
}
