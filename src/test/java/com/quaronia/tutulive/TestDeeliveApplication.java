package com.quaronia.tutulive;

import com.facebook.FacebookSdk;

/**
 * The app's Application as Robolectric runs it. On a device the Facebook SDK's content provider
 * initialises the SDK before the Application starts; Robolectric creates providers only after
 * that, so this does the provider's work first.
 */
public class TestDeeliveApplication extends DeeliveApplication {
    @Override
    public void onCreate() {
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
