/*
 * Shows a dialog-style window that hosts a stack of fragments, either as a full-height side panel
 * on the right or as a bottom sheet of half the screen height, depending on an intent extra. The
 * first fragment comes from the intent, and later ones arrive as change_fragment events on
 * EventBus while the activity is started. showFragment adds each fragment to the container, hides
 * the previous top and records a back stack entry. fragmentStack is filled only through
 * onBackPress. The back arrow, the system back key and onMessage each pop one level and show the
 * fragment below, closing the window once at most one entry is left.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.TalkListFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.FragmentFactory;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LetterDialogActivity extends AppCompatActivity implements BackPressListener {


    @BindView(R.id.letter_root)
    View mRoot;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.close)
    ImageView mClose;

    /**
     * The back-handling methods index this list with the fragment manager's back stack count, so
     * entry i is expected to hold the fragment of back stack entry i.
     */
    private ArrayList<BackPressFragment> fragmentStack = new ArrayList<>();

    private FragmentManager fragmentManager;
    private boolean portrait;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LetterDialogActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_letter);
        ButterKnife.bind(this);


        Bundle args = getIntent().getExtras();
        // The flag is the inverse of the extra. A missing or true extra gives false, which means a
        // bottom sheet. An explicit false gives true, which means a right-side panel with status
        // bar offsets for the two buttons.
        portrait = !args.getBoolean("is_screen_portrait", true);

        if (portrait) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().setGravity(Gravity.RIGHT);
            StatusBarHelper.applyStatusBarOffset(this, mBack, mClose);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
        }

        String fragmentName = args.getString("fragment_name");
        // Both the extras bundle and fragment_name are dereferenced directly, so the intent has to
        // carry them.
        boolean talkTo = fragmentName.equals(TalkListFragment.class.getSimpleName());

        setDialogSize(portrait, talkTo);

        fragmentManager = getSupportFragmentManager();

        showFragment(getIntent().getExtras());

        AnimationUtil.startAnimation(mRoot, portrait
                        ? R.anim.anim_dialog_right_enter : R.anim.anim_dialog_enter
                , 0, null);
    }


    /**
     * In portrait the window spans the full screen height and either the full width or, for the
     * talk list, 40% of the width; a 1080 px wide screen gives 432 px. Otherwise it spans the full
     * width and half the height, for example 960 px of a 1920 px screen.
     */
    private void setDialogSize(boolean portrait, boolean isTalkTo) {
        Window window = getWindow();
        if (portrait) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isTalkTo) {
                width = (int) (ScreenUtils.getScreenWidth(this) * 0.4);
            }

            window.setLayout(width, ScreenUtils.getScreenHeight(this));
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ScreenUtils.getScreenHeight(this) * 0.5));
        }
    }

    @OnClick(R.id.close)
    public void close(View view) {
        // The back paths pass null, so the keyboard is hidden only when the close button itself
        // was tapped.
        if (view != null) {
            ViewUtils.hideKeyboard(this, view);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @OnClick(R.id.back)
    public void back() {
        onBackPressed();
    }

    /**
     * Changes args in place. The three display flags are forced, and the fragment's toString is
     * stored as fragment_back_state and used as the back stack name that popBackStack(name, ...)
     * in onMessage can target.
     */
    public void showFragment(Bundle args) {
        args.putBoolean("show_back", false);
        args.putBoolean("show_sub", false);
        args.putBoolean("fit_system", portrait);
        String fragmentName = args.getString("fragment_name");

        Fragment fragment = FragmentFactory.createFragment(fragmentName, args);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(R.id.container, fragment);
        args.putString("fragment_back_state", fragment.toString());
        // Hiding the previous top leaves only the new fragment visible, while both stay added to
        // the container.
        if (fragmentStack.size() > 0) {
            transaction.hide(fragmentStack.get(fragmentStack.size() - 1));
        }

        transaction.addToBackStack(args.getString("fragment_back_state")).commit();

        // The back arrow appears once a back stack entry exists. onMessage hides it again when one
        // entry is left.
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            mBack.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so change_fragment events posted while the
        // activity is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 1 lets this subscriber see the event before default-priority subscribers, and
     * cancelEventDelivery then keeps it from reaching them.
     */
    @Subscribe(priority = 1)
    public void handleFragmentEvent(FragmentEvent eventObj) {
        switch (eventObj.getName()) {
            case "change_fragment":
                // With more than 20 tracked fragments the event is ignored without being
                // cancelled, so other subscribers still receive it.
                if (fragmentStack.size() > 20) {
                    return;
                }
                EventBus.getDefault().cancelEventDelivery(eventObj);
                Bundle args = (Bundle) eventObj.getData();
                String fragmentName = args.getString("fragment_name");
                // A UserProfileFragment request is cancelled and then dropped, so it opens neither
                // here nor in a lower-priority subscriber.
                if (fragmentName.equals(UserProfileFragment.class.getSimpleName())) {
                    return;
                }
                showFragment(args);
                boolean talkTo = fragmentName.equals(TalkListFragment.class.getSimpleName());
                setDialogSize(portrait, talkTo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPress(BackPressFragment fragment) {
        fragmentStack.add(fragment);
    }

    @Override
    public void onMessage(String data) {
        // Pops back through the entry named data, inclusive. With one entry or none it closes the
        // window instead. If the fragment left on top is the talk list in portrait mode, the
        // narrow width is restored.
        int count = fragmentManager.getBackStackEntryCount();
        if (count <= 1) {
            close(null);
        } else {
            fragmentStack.remove(count - 1);
            if (fragmentStack.get(fragmentStack.size() - 1).getClass().getSimpleName()
                    .equals(TalkListFragment.class.getSimpleName()) && portrait) {
                setDialogSize(portrait, true);
            }
            fragmentManager.beginTransaction().show(fragmentStack.get(count - 2)).commit();
            fragmentManager.popBackStack(data, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (fragmentManager.getBackStackEntryCount() == 1) {
                mBack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        int count = fragmentManager.getBackStackEntryCount();
        if (count <= 1) {
            close(null);
        } else {
            // The top fragment can consume the back press. Only when it returns false is a level
            // popped.
            if (fragmentStack.get(count - 1).handleBackPress()) {
                return;
            }
            fragmentStack.remove(count - 1);
            fragmentManager.beginTransaction().show(fragmentStack.get(count - 2)).commit();
            fragmentManager.popBackStack();
            super.onBackPressed();
        }
    }
}
