/*
 * Covers the shared widgets and helpers the screens build on: TitleBar clicks reaching its
 * listener, TextViewUtil and the ViewUtils setters, FollowView following through TestBackend and
 * reporting to FollowManager observers, and BaseRecyclerAdapter's list handling. Most tests need
 * only a Robolectric activity as context; the FollowView test also signs two users up and makes
 * the follower current in AccountManager before tapping.
 */
package com.quaronia.tutulive.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.view.FollowView;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ViewUtils;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared pieces the screens stand on: the title bar's buttons and the recycler adapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    @Test
    public void titleBarButtonsReachTheScreensListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        // The bar is set as the content view so it is attached and its child views can be found
        // and clicked.
        activity.setContentView(bar);
        List<String> clicks = new ArrayList<>();
        bar.setOnWidgetClickListener(new TitleBar.OnBarClickListener() {
            @Override
            public void onBackClick() {
                clicks.add("back");
            }

            @Override
            public void onSubClick() {
                clicks.add("sub");
            }
        });
        bar.setTitle("Settings");
        // The TEXT sub type is what the final check expects to leave the sub button visible.
        bar.setSubType(TitleBar.SubType.TEXT);

        bar.findViewById(R.id.title_back).performClick();
        // ButterKnife takes one click per frame
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.title_sub).performClick();

        // The list records clicks in arrival order, so back followed by sub shows both buttons
        // reached the listener.
        assertEquals(Arrays.asList("back", "sub"), clicks);
        assertEquals("Settings", ((TextView) bar.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, bar.getTitleSub().getVisibility());
    }

    @Test
    public void textAndVisibilityRulesOfTheWidgetHelpers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView label = new TextView(activity);
        TextViewUtil.setTextOrEmpty(label, "Alice");
        // A null text replaces the earlier text with an empty string instead of leaving it in
        // place.
        TextViewUtil.setTextOrEmpty(label, null);
        assertEquals("", label.getText().toString());
        // A null view is accepted and ignored.
        TextViewUtil.setTextOrEmpty(null, "ignored");

        ImageView gender = new ImageView(activity);
        // Gender 0 hides the icon; gender 2 shows it.
        TextViewUtil.setGenderIcon(gender, 0);
        assertEquals(View.GONE, gender.getVisibility());
        TextViewUtil.setGenderIcon(gender, 2);
        assertEquals(View.VISIBLE, gender.getVisibility());

        List<View> views = Arrays.asList(new View(activity), new View(activity));
        // ButterKnife.apply runs the setter on every view in the list with the given value.
        ButterKnife.apply(views, ViewUtils.VISIBILITY_SETTER, View.INVISIBLE);
        ButterKnife.apply(views, ViewUtils.ENABLED_SETTER, false);
        assertEquals(View.INVISIBLE, views.get(1).getVisibility());
        assertEquals(false, views.get(0).isEnabled());
    }

    @Test
    public void followViewShowsItsStateAndFollowsThroughTheBackend() throws Exception {
        TestBackend.get();
        TestBackend.initDependencies();
        LoginResult star = TestBackend.call(cb -> UserApi.getInstance().loginMail("idol", PasswordHasher.hash("pw"), "idol@example.com", "1", "d", cb));
        LoginResult fan = TestBackend.call(cb -> UserApi.getInstance().loginMail("admirer", PasswordHasher.hash("pw"), "admirer@example.com", "1", "d", cb));
        UserInfo signedIn = new UserInfo();
        signedIn.setLoginId(fan.getLoginid());
        // The user id is set as well as the login id, both to the value the backend returned for
        // the fan.
        signedIn.setUserId(fan.getLoginid());
        signedIn.setAccessToken(fan.getAccessToken());
        AccountManager.getInstance().setUserInfo(signedIn);

        FollowView follow = new FollowView(Robolectric.setupActivity(Activity.class));
        UserResult row = new UserResult();
        row.setLoginid(star.getLoginid());
        row.setIsfollow(0);
        // The row set as tag names the user to follow and holds isfollow 0, matching
        // setFollow(false).
        follow.setTag(row);
        follow.setFollow(false);
        assertEquals(follow.getContext().getString(R.string.add_follow), follow.getText().toString());
        assertTrue(follow.isEnabled());

        List<FollowState> answers = new ArrayList<>();
        // The observer receives FollowState objects from FollowManager; registering it before the
        // click keeps the answer from being missed.
        Observer observer = (observable, state) -> answers.add((FollowState) state);
        FollowManager.getInstance().registerObserver(observer);
        try {
            follow.performClick();
            // The view is disabled right after the click, before any answer from the backend.
            assertFalse(follow.isEnabled());
            TestBackend.await(() -> !answers.isEmpty());
            // The first state reported has isfollow 1, the follow the backend recorded.
            assertEquals(1, answers.get(0).getIsfollow());
        } finally {
            FollowManager.getInstance().unregisterObserver(observer);
        }
        // setFollow(true) switches the text to stop_follow and marks the view selected.
        follow.setFollow(true);
        assertEquals(follow.getContext().getString(R.string.stop_follow), follow.getText().toString());
        assertTrue(follow.isSelected());
    }

    @Test
    public void recyclerAdapterKeepsItsRowsAndIgnoresWhatIsNotThere() {
        // The anonymous subclass supplies plain TextView holders and an empty bind, since only the
        // adapter's list methods are under test.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(Robolectric.setupActivity(Activity.class)) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setItems(rows);
        // Changing the caller's list after setItems must not change the adapter's rows, so
        // setItems keeps its own copy.
        rows.add("not shown");
        // A null addition, removing an absent item and inserting at 99, past the end, must not
        // throw; the insert appends d at the end.
        adapter.addItems(null);
        adapter.addItems(Arrays.asList("c"), true);
        adapter.removeItem("missing");
        adapter.insertItem(99, "d", false);

        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getItems());
        assertEquals(4, adapter.getItemCount());
        // Positions outside 0 to 3 give null rather than an exception.
        assertNull(adapter.getItem(4));
        assertNull(adapter.getItem(-1));
        // Clearing what getItems returned leaves the count at 4, so getItems hands out a copy.
        adapter.getItems().clear();
        assertEquals(4, adapter.getItemCount());
    }
}
