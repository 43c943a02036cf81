/*
 * Walks two screens by hand. Robolectric records the intent that the signature row starts instead
 * of running it, so the test builds the field screen from that intent itself. After the field
 * screen's submit handler runs, the test calls the profile screen's back handler and waits for it
 * to finish. The signature is then read back from the backend.
 */
package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing the profile: a new signature typed on its own screen is sent to the backend when the
 * profile screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void aNewSignatureReachesTheBackend() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult login = TestBackend.call(cb -> UserApi.getInstance().loginMail("lena", PasswordHasher.hash("secret1"), "lena@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(login.getLoginid());
        user.setAccessToken(login.getAccessToken());
        user.setLoginName("lena");
        user.setSignature("");
        user.setName("");
        user.setLocation("");
        // The name, location and signature start empty, so the signature is the only field the
        // edit changes.
        AccountManager.getInstance().setUserInfo(user);

        EditUserActivity profile = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        profile.findViewById(R.id.edit_signature).performClick();
        // The started intent is captured rather than launched, so the field screen has to be built
        // from it to receive its extras.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        ModifyProfileActivity field = Robolectric.buildActivity(ModifyProfileActivity.class, edit).setup().get();
        ((EditText) field.findViewById(R.id.modify_profile_edit)).setText("Singing every night");
        field.onSubClick();
        // Idling runs the work the submit posted before the profile screen is left.
        shadowOf(Looper.getMainLooper()).idle();

        profile.onBackClick();
        // The test waits for the back handler to end the screen, so the backend read below comes
        // after whatever the handler sent.
        TestBackend.await(profile::isFinishing);
        // The signature is read from the backend, not from the device, so a change kept only
        // locally would fail here.
        UserResult shown = TestBackend.call(cb -> UserClient.getInstance().showUser(login.getAccessToken(), login.getLoginid(), cb));
        assertEquals("Singing every night", shown.getSignature());
    }
}
