/*
 * Drives the real screens with clicks and typed text, but moves between activities by hand. The
 * launcher's start-for-result is captured, the container screen is built from its intent, and the
 * container's result is fed back to the launcher with receiveResult. The mailed code is read from
 * the test backend by address, so the confirm step needs no mailbox.
 */
package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The mail sign-up job as a person does it: from the launcher's mail button, through the check of
 * the mailed code, to the signed-up account kept on the device and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSignInTest {

    @Test
    public void signUpWithMailFromTheLauncher() throws Exception {
        TestBackend.get();
        SoLoader.setInTestMode();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.login_mail).performClick();
        // The launcher must start the mail screen for a result; a plain start would leave this
        // null and fail the next check.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertNotNull(request);

        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, request.intent).setup().get();
        // Idling lets the container show its first page before the sign-up tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.sign_up_tab).performClick();
        ((EditText) screen.findViewById(R.id.username_edit)).setText("Carol");
        ((EditText) screen.findViewById(R.id.mail_edit)).setText("carol@example.com");
        ((EditText) screen.findViewById(R.id.password_edit)).setText("secret1");
        // Runs the work posted by the text changes before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.main_login_submit).performClick();

        // a new mail account is checked with the code the backend mailed
        TestBackend.await(() -> screen.findViewById(R.id.confirm_edit) != null);
        ((EditText) screen.findViewById(R.id.confirm_edit)).setText(TestBackend.get().lastIssuedCode("carol@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.confirm_submit).performClick();
        // The container finishes itself once the code is accepted, and only then are its result
        // code and the stored account checked.
        TestBackend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("carol@example.com", AccountManager.getInstance().getUserInfo().getEmail());

        // receiveResult hands the container's result to the launcher's onActivityResult, which
        // must then start the main screen.
        shadowOf(splash).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
