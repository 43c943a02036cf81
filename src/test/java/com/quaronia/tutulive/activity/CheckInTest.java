/*
 * Signs one account in on the device and builds the check-in screen twice against the same
 * backend. The first build waits for the button to become enabled with the check-in label, clicks
 * it, and waits for the done label. The second build makes no click and must reach the done label
 * and the disabled state from what the backend reports.
 */
package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily check-in: the screen offers it once, the backend counts it, and the button then says
 * the day is done.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void checkInOncePerDay() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult login = TestBackend.call(cb -> UserApi.getInstance().loginMail("dave", PasswordHasher.hash("secret1"), "dave@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(login.getLoginid());
        user.setAccessToken(login.getAccessToken());
        AccountManager.getInstance().setUserInfo(user);

        CheckInActivity screen = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.check_in);
        // Waiting for the button to be enabled lets the screen's backend load finish before the
        // label is read.
        TestBackend.await(button::isEnabled);
        assertEquals(screen.getString(R.string.check_in), button.getText().toString());

        button.performClick();
        TestBackend.await(() -> screen.getString(R.string.checked_in).equals(button.getText().toString()));
        // The button stays disabled after the label changes, so this screen does not offer the
        // check-in again.
        assertFalse(button.isEnabled());

        // the backend keeps the day: a new screen offers no second check-in
        CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TextView againButton = again.findViewById(R.id.check_in);
        TestBackend.await(() -> again.getString(R.string.checked_in).equals(againButton.getText().toString()));
        // Drains the main looper so that any later update to the second button has run before its
        // enabled state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!againButton.isEnabled());
    }
}
