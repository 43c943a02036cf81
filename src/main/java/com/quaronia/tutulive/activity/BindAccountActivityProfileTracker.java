/*
 * Waits for the Facebook profile to arrive after login, then stops tracking and binds the account
 * with the new profile's id.
 */
package com.quaronia.tutulive.activity;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class BindAccountActivityProfileTracker extends ProfileTracker {
    final BindAccountActivityFacebookCallback outer;

    BindAccountActivityProfileTracker(BindAccountActivityFacebookCallback outer) {
        this.outer = outer;
    }

    @Override
    protected void onCurrentProfileChanged(Profile profile, Profile profile2) {
        this.outer.profileTracker.stopTracking();

        // The second argument is the newly current profile.
        this.outer.activity.bindAccount(profile2.getId(), "2");
    }
}
