package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.soloader.SoLoader;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as a device starts it: the Application from the manifest, then the launcher
 * screen, which offers the sign-in methods when nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndLauncherStart() {
        TestBackend.get();
        SoLoader.setInTestMode();
        assertTrue(RuntimeEnvironment.getApplication() instanceof DeeliveApplication);
        assertNotNull(DeeliveApplication.getInstance());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        View mail = splash.findViewById(R.id.login_mail);
        assertNotNull(mail);
        assertTrue(mail.isShown());
    }
}
