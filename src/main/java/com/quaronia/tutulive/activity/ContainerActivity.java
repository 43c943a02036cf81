/*
 * Hosts a stack of fragments in one activity. The first fragment is named by the launching
 * intent's fragment_name extra and built by FragmentFactory. More fragments arrive through
 * EventBus events and are added by showFragment, which hides the current top and pushes a
 * back-stack entry. Fragments register themselves in backPressFragments through onBackPress, and
 * the code treats that list as lining up by index with the back stack. Back presses, onMessage and
 * the clear-top event all remove from its end. Activity and permission results are forwarded to
 * every registered fragment.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.RankingListFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.util.FragmentFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.widget.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContainerActivity extends BaseFragmentActivity implements BackPressListener {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Index 0 is the first fragment registered, and the last index is treated as the visible top.
     * Indexes are matched against back stack entry counts.
     */
    private List<BackPressFragment> backPressFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the event handlers below run only
        // while the activity exists.
        registerEventBus();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        String name = bundle.getString("fragment_name");
        // An absent or empty fragment_name leaves the container empty, but the activity stays
        // open.
        if (TextUtils.isEmpty(name))
            return;
        Fragment fragment = FragmentFactory.createFragment(name, bundle);
        if (fragment != null)
            showFragment(fragment);
    }

    @Override
    protected void onDestroy() {
        backPressFragments.clear();
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onBackPress(BackPressFragment fragment) {
        // Fragments add themselves in the order they call this, and that order sets their index in
        // the list.
        backPressFragments.add(fragment);
    }

    @Override
    public void onMessage(String message) {
        FragmentManager manager = getSupportFragmentManager();
        int size = manager.getBackStackEntryCount();
        // With one entry or none, the activity closes instead of popping its last fragment.
        if (size <= 1) {
            finish();
        } else {
            // Example: with 3 entries, index 2 is dropped, index 1 is shown again, and the back
            // stack is popped back to the entry named by message.
            backPressFragments.remove(size - 1);
            manager.beginTransaction().show(backPressFragments.get(size - 2)).commit();
            // pops the back stack up to and including the given entry
            manager.popBackStack(message, 1);
        }
    }

    protected void showFragment(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        // The fragment's toString is stored as its back-stack name, so onMessage can later pop to
        // that entry by name.
        bundle.putString("fragment_back_state", fragment.toString());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        // Hides the previous top only when a fragment has registered. The first fragment is added
        // without hiding anything.
        if (ListUtils.sizeOf(backPressFragments) != 0)
            transaction.hide(backPressFragments.get(backPressFragments.size() - 1));
        transaction.addToBackStack(bundle.getString("fragment_back_state"));
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        int entryCount = manager.getBackStackEntryCount();
        // At the last entry, the first fragment gets to react to the back press, and the activity
        // then finishes whatever it returns.
        if (entryCount <= 1) {
            BackPressFragment home = backPressFragments.get(0);
            if (home != null)
                home.handleBackPress();
            finish();
            return;
        }
        BackPressFragment top = backPressFragments.get(entryCount - 1);
        // A top fragment returning true keeps the back press for itself, and the stack is left
        // unchanged.
        boolean handled = top.handleBackPress();
        if (handled)
            return;
        // Example: with 4 entries, index 3 is dropped, index 2 is shown, and the back stack is
        // popped.
        backPressFragments.remove(entryCount - 1);
        manager.beginTransaction().show(backPressFragments.get(entryCount - 2)).commit();
        manager.popBackStack();
        super.onBackPressed();
    }

    @Subscribe
    public void handleChangeFragmentEvent(FragmentEvent event) {
        String name = event.getName();
        if (name.equals("change_fragment")) {
            Bundle data = (Bundle) event.getData();
            if (data == null)
                return;
            String fragmentName = data.getString("fragment_name");
            if (TextUtils.isEmpty(fragmentName))
                return;
            Fragment fragment = FragmentFactory.createFragment(fragmentName, data);
            if (fragment != null)
                showFragment(fragment);
        } else if (name.equals("clear_top_fragment")) {
            // With one or no fragments there is nothing above the first fragment to clear.
            if (backPressFragments.size() <= 1)
                return;
            int size = backPressFragments.size() - 1;
            // Walks down from the last index to 1, so index 0 is kept. For example, size 4 calls
            // handleBackPress on and removes indexes 3, 2 and 1 in that order.
            for (int i = size; i > 0; i--) {
                backPressFragments.get(i).handleBackPress();
                backPressFragments.remove(i);
            }
        }
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent event) {
        String name = event.getName();
        if (name.equals("room_show_user_detail")) {
            // Once more than 20 fragments are registered, further profile and ranking requests are
            // ignored.
            if (backPressFragments.size() > 20)
                return;
            Fragment fragment = new UserProfileFragment();
            Bundle bundle = new Bundle();
            // The event data must be the login id String for this event name.
            bundle.putString("login_id", (String) event.getData());
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else if (name.equals("room_show_user_contributor_rank")) {
            if (backPressFragments.size() > 20)
                return;
            Fragment fragment = new RankingListFragment();
            fragment.setArguments((Bundle) event.getData());
            showFragment(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to every registered fragment, not only the top one, so each fragment must
        // check the request code itself.
        for (BackPressFragment fragment : backPressFragments) {
            fragment.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are forwarded the same way as activity results, to every registered
        // fragment.
        for (BackPressFragment fragment : backPressFragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
