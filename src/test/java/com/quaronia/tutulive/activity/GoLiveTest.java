/*
 * Signs the host in on the device and builds the streaming screen with the permissions it uses
 * already granted. After the start button is clicked, a second account polls the hot lives through
 * the api until the list is not empty. The first entry must then belong to the host.
 */
package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Going live: the host names the live and starts it, and viewers find it among the hot lives.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @Test
    public void aStartedLiveIsListedForViewers() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult host = TestBackend.call(cb -> UserApi.getInstance().loginMail("nora", PasswordHasher.hash("secret1"), "nora@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(host.getLoginid());
        user.setAccessToken(host.getAccessToken());
        AccountManager.getInstance().setUserInfo(user);

        // the host allows camera, microphone and storage when the app asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RoomStreamingActivity studio = Robolectric.buildActivity(RoomStreamingActivity.class).setup().get();
        ((EditText) studio.findViewById(R.id.title_edit)).setText("Nora sings");
        studio.findViewById(R.id.start_live).performClick();

        LoginResult viewer = TestBackend.call(cb -> UserApi.getInstance().loginMail("otto", PasswordHasher.hash("secret1"), "otto@example.com", "1", "d", cb));
        // Each poll makes a full api call, which runs its own await inside this one. An
        // interrupted call counts as not listed yet, and polling continues until the ten-second
        // limit.
        TestBackend.await(() -> {
            try {
                DataList<LiveResult> hot = TestBackend.call(cb -> LiveApi.getInstance().fetchHotLives(viewer.getAccessToken(), 1, cb));
                return hot.getContent() != null && !hot.getContent().isEmpty();
            } catch (InterruptedException e) {
                return false;
            }
        });
        // The list is fetched again because the polled result stays inside the lambda. The check
        // reads entry 0, so it relies on this live being first on page 1.
        DataList<LiveResult> hot = TestBackend.call(cb -> LiveApi.getInstance().fetchHotLives(viewer.getAccessToken(), 1, cb));
        assertEquals(host.getLoginid(), hot.getContent().get(0).getLoginid());
    }
}
