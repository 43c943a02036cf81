/*
 * Saves a short video through VideoClient for a freshly signed-up user, makes that user current in
 * AccountManager, then opens MainActivity and switches to the videos tab. Once the tab's
 * RecyclerView has items, the first is checked against the saved playback URL, and an item click
 * on HomeVideoListFragment must start ContainerActivity hosting VideoPagerFragment, which is then
 * built to see that it sets up.
 */
package com.quaronia.tutulive.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.activity.MainActivity;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.SaveVideoResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Short videos: a saved video shows on the videos tab, and tapping it opens the video pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Test
    public void aSavedVideoShowsOnTheVideosTabAndOpens() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult me = TestBackend.call(cb -> UserApi.getInstance().loginMail("mona", PasswordHasher.hash("secret1"), "mona@example.com", "1", "d", cb));
        // the service's form fields, in the order the client hands them on
        SaveVideoResult saved = TestBackend.call(cb -> VideoClient.getInstance().saveShortVideo(me.getAccessToken(), 1, 720, 1280, "mp4",
                1024L, me.getLoginid(), "My clip", "", 15000L, "", "http://127.0.0.1/cover.jpg", "http://127.0.0.1/clip.mp4", 0, cb));
        UserInfo user = new UserInfo();
        user.setLoginId(me.getLoginid());
        user.setAccessToken(me.getAccessToken());
        AccountManager.getInstance().setUserInfo(user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_video).performClick();
        // The list is looked up again on every poll because the tab's view may not exist until its
        // fragment is attached and the feed has loaded.
        TestBackend.await(() -> {
            RecyclerView list = main.findViewById(R.id.video_rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = main.findViewById(R.id.video_rv);
        // The adapter is cast to DLVideoAdapter to read the item bound at position 0.
        ShortVideoResult first = ((com.quaronia.tutulive.adapter.DLVideoAdapter) list.getAdapter()).getItem(0);
        assertEquals("http://127.0.0.1/clip.mp4", first.getPlayback_url());

        // the tap the list's item listener hands the tab
        ((HomeVideoListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_container)).onItemClick(null, 0);
        // Other activities may have been started first, so started intents are skipped until one
        // targets ContainerActivity; if none does, the loop ends with null.
        Intent detail = shadowOf(main).getNextStartedActivity();
        while (detail != null && (detail.getComponent() == null
                || !ContainerActivity.class.getName().equals(detail.getComponent().getClassName()))) {
            detail = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(VideoPagerFragment.class.getSimpleName(), detail.getStringExtra("fragment_name"));
        // Building the activity from that intent checks that VideoPagerFragment can be set up with
        // the extras the tap passed.
        Robolectric.buildActivity(ContainerActivity.class, detail).setup();
    }
}
