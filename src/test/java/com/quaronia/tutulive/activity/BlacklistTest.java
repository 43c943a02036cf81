/*
 * Creates two accounts on the test backend and signs the first one in on the device. The backend
 * then records that the first account blocks the second, and the test drives the blacklist screen
 * through its row-click and dialog handlers. Success is checked in two places: the device
 * database's block list for the signed-in login, and the backend's own blacklist.
 */
package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The blacklist: a blocked user is listed, and taking them off the list unblocks them on the
 * backend and on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    @Test
    public void blockedUsersAreListedAndCanBeRemoved() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        // Each call blocks until the backend answers, so both login ids and tokens are known
        // before the block is made.
        LoginResult me = TestBackend.call(cb -> UserApi.getInstance().loginMail("jane", PasswordHasher.hash("secret1"), "jane@example.com", "1", "d", cb));
        LoginResult pest = TestBackend.call(cb -> UserApi.getInstance().loginMail("kurt", PasswordHasher.hash("secret1"), "kurt@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(me.getLoginid());
        user.setAccessToken(me.getAccessToken());
        // The account is stored before the screen is built, so the screen starts with it already
        // signed in.
        AccountManager.getInstance().setUserInfo(user);
        // blockingFirst waits for the Rx call, so the backend already holds the block when the
        // screen asks for its list.
        OtherApiClient.getInstance().block(me.getAccessToken(), me.getLoginid(), pest.getLoginid()).blockingFirst();

        BlacklistActivity screen = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        // The list fills asynchronously. Waiting for exactly one row also checks that only the
        // blocked user is listed.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // Calls the screen's row-click handler for the first row, then its dialog handler with
        // action 0, as the taps would.
        screen.onItemClick(null, 0);
        screen.onDialogAction(0);
        // the screen keeps its rows and shows its no-data state over them once the list is empty
        TestBackend.await(() -> DbManager.getInstance().getLetterApi().getBlocks(me.getLoginid()).isEmpty());
        assertEquals(0, OtherApiClient.getInstance().getBlacklist(me.getAccessToken(), me.getLoginid()).blockingFirst().size());
    }
}
