/*
 * Creates the live through the api before the viewer signs in on the device, so it is already on
 * the backend when the main screen loads. The test waits for the hot list to hold an item with the
 * matching live id and clicks that row. It then skips any other activities the main screen started
 * until the audience room intent appears, and builds the room from that intent.
 */
package com.quaronia.tutulive.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Watching a live: a host's live shows on the viewer's hot tab, and tapping it opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    @Test
    public void aLiveOnTheHotTabOpensItsRoom() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult host = TestBackend.call(cb -> UserApi.getInstance().loginMail("frank", PasswordHasher.hash("secret1"), "frank@example.com", "1", "d", cb));
        // Apart from the token, the title and the callback, the arguments are fixed values. Only
        // the returned live id is used later.
        LiveResult live = TestBackend.call(cb -> LiveApi.getInstance().createLive(host.getAccessToken(), "Frank live", "1", "1.0", "15", 0, "", cb));
        LoginResult viewer = TestBackend.call(cb -> UserApi.getInstance().loginMail("gina", PasswordHasher.hash("secret1"), "gina@example.com", "1", "d", cb));
        UserInfo user = new UserInfo();
        user.setLoginId(viewer.getLoginid());
        user.setAccessToken(viewer.getAccessToken());
        AccountManager.getInstance().setUserInfo(user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is looked up inside the wait because it may be null until the main screen has
        // built its tab content.
        TestBackend.await(() -> {
            ListView hot = main.findViewById(R.id.hot_list_view);
            return hot != null && hot.getAdapter() != null && findLive(hot, live.getLiveid()) >= 0;
        });
        ListView hot = main.findViewById(R.id.hot_list_view);
        int row = findLive(hot, live.getLiveid());
        // Passes the matched index as both position and id, with the child at that index as the
        // clicked view.
        hot.performItemClick(hot.getChildAt(row), row, row);

        Intent room = shadowOf(main).getNextStartedActivity();
        // The main screen may start other activities as well. The loop drops started intents until
        // one targets the audience room or none are left.
        while (room != null && !RoomAudienceActivity.class.getName().equals(room.getComponent().getClassName())) {
            room = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(live.getLiveid(), room.getStringExtra("liveid"));
        // Building the room from the intent checks that the audience screen starts with the extras
        // it was given.
        Robolectric.buildActivity(RoomAudienceActivity.class, room).setup();
    }

    /**
     * Returns the adapter position of the first LiveResult with this id, or -1 if there is none.
     * Items of other types are skipped.
     */
    private static int findLive(ListView list, String liveid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LiveResult && liveid.equals(((LiveResult) item).getLiveid())) {
                return i;
            }
        }
        return -1;
    }
}
