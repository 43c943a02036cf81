/*
 * Shows a host's live house as a bottom dialog. Once the activity exists it reads the host login
 * id and user id from its arguments and requests the live house; liveHouseCallback then fills the
 * avatar, name, ID and forecast list, or shows a no-network state. The follow button hands the
 * host to FollowManager, and the answer comes back through the Observer method update(), which
 * syncs the button text and the adapter. Between onStart and onStop the fragment is registered
 * with FollowManager and EventBus. Room events for a live end or a red packet close it, and
 * forecast taps post a profile event.
 */
package com.quaronia.tutulive.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.LiveForecastAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LiveHouseHost;
import com.quaronia.tutulive.dlnet.entity.LiveHouseResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveHouseFragment extends DialogFragment implements AdapterView.OnItemClickListener, DLLoadingView.RetryListener, Observer {

    @BindView(R.id.host_avatar)
    SimpleDraweeView mHostAvatar;
    @BindView(R.id.add_follow)
    TextView mAddFollow;
    @BindView(R.id.live_forecast)
    ListView mLiveForecast;
    @BindView(R.id.home_title)
    TextView mHomeTitle;
    @BindView(R.id.live_house_id)
    TextView mLiveHouseId;
    @BindView(R.id.live_house_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.list_empty)
    EmptyView mEmpty;

    private LoadingDialog2 loadingDialog;

    @BindString(R.string.add_follow) String ADD_FOLLOW;
    @BindString(R.string.stop_follow) String STOP_FOLLOW;
    private LiveForecastAdapter forecastAdapter;
    private UserResult liveUser;
    private String userId;
    @BindString(R.string.no_live_list) String NO_LIVE;
    private String hostLoginId;
    /**
     * Both ids go into the argument bundle under the keys that setupViews reads back, so they
     * survive a fragment recreation.
     */
    public static LiveHouseFragment newInstance(String hostLoginId, String userId) {
        Bundle args = new Bundle();
        args.putString("host_login_id", hostLoginId);
        args.putString("user_id", userId);
        LiveHouseFragment liveFragment = new LiveHouseFragment();
        liveFragment.setArguments(args);
        return liveFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens here before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not dismiss the dialog; in this class it closes only
        // after the close button's exit animation or through handleRoomEvent.
        setCancelable(false);
        View rootView = inflater.inflate(R.layout.fragment_live_house, container, false);
        ButterKnife.bind(this, rootView);
        AnimationUtil.startAnimation(rootView, R.anim.anim_dialog_enter, 0L, null);
        return rootView;
    }
    /**
     * Used by both the first load and onRetry. handleResult assumes the result has non-null live
     * info and a non-null house list, and it builds a fresh adapter on every success.
     */
    private NetSubscriber<LiveHouseResult> liveHouseCallback = new NetSubscriber<LiveHouseResult>() {

        @Override
        public void handleResult(LiveHouseResult result) {

            mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
            UserResult userInfo = result.getLiveinfo();
            // Kept for the follow toggle and for the comparisons in update(); until the first
            // success it is null.
            liveUser = userInfo;
            DLImageLoader.loadRoundCover(mHostAvatar, userInfo.getAvatar());
            TextViewUtil.setTextOrEmpty(mHomeTitle, result.getLiveinfo().getLoginname());
            // The label comes from the userId argument, not from the result; for a userId of "42"
            // it reads "ID:42".
            TextViewUtil.setTextOrEmpty(mLiveHouseId, "ID:"+userId);

            // An isfollow of 1 means the host is already followed, so the button offers to stop;
            // any other value offers to follow.
            if (userInfo.getIsfollow() == 1) {
                mAddFollow.setText(STOP_FOLLOW);
            } else {
                mAddFollow.setText(ADD_FOLLOW);
            }
            List<LiveHouseHost> liveHouseList = result.getLivehouses();
            // An empty list shows the EmptyView with the NO_LIVE tip set in setupViews, but the
            // adapter is still attached below.
            if (liveHouseList.size() == 0) {
                mEmpty.show();
            } else {
                mEmpty.hide();
            }
            forecastAdapter = new LiveForecastAdapter(liveHouseList, getActivity());
            mLiveForecast.setAdapter(forecastAdapter);
        }

        @Override
        public void handleError(DLNetException e, ResultCallback callback) {
            mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews must run first because loadLiveHouse uses the hostLoginId it reads from the
        // arguments.
        setupViews();
        loadLiveHouse();

    }

    private void setupViews() {
        Bundle bundle = getArguments();
        hostLoginId = bundle.getString("host_login_id");
        userId = bundle.getString("user_id");
        mLiveForecast.setOnItemClickListener(this);
        mEmpty.setTip(NO_LIVE);
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.setContentVisible(false);
    }

    private void loadLiveHouse() {
        // Asks for page 1. The access token is read from AccountManager's user info without a null
        // check, so a logged-in user is assumed here.
        OtherApiClient.getInstance().getLiveHouse(AccountManager.getInstance().getUserInfo().getAccessToken(), hostLoginId, 1, liveHouseCallback);
    }
    @OnClick({R.id.add_follow, R.id.dialog_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_follow:
                // With no user info the click is ignored before the loading dialog is shown.
                if (AccountManager.getInstance().getUserInfo() == null) {
                    return;
                }
                // The loading dialog stays up until update() dismisses it on the next
                // FollowManager notification.
                loadingDialog.show();
                FollowManager.getInstance().toggleFollow(liveUser);
                break;
            case R.id.dialog_close:
                // The dialog is dismissed only in onAnimationEnd, so the exit animation plays out
                // in full before the window goes away.
                AnimationUtil.startAnimation(getView(), R.anim.anim_dialog_exit, 0L, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Show the dialog as a full-width bottom panel covering 80% of the screen height
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, a screen height of 2000 px gives a dialog height of 1600 px.
        params.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.8);
        window.setAttributes(params);
        // A color of 0 makes the window background transparent, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The FollowManager registration is undone in onStop(), and the EventBus calls on this object
        // are paired the same way. Keep both pairs together.
        FollowManager.getInstance().registerObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters from both EventBus and FollowManager, matching the registrations in
        // onStart().
        EventBus.getDefault().unregister(this);
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onRetry() {
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        loadLiveHouse();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the loading view's children when the fragment's view is torn down.
        mErrorLoading.removeAllViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks can only arrive once the list has an adapter, and that adapter is
        // forecastAdapter, so it is non-null here.
        LiveHouseHost item = forecastAdapter.getItem(i);
        // The item's login id goes to whichever room component handles "room_show_user_profile".
        EventBus.getDefault().post(new RoomEvent("room_show_user_profile", item.getLoginid()));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every notification ends the loading state, including notifications about other users.
        loadingDialog.dismiss();
        // FollowManager's notification argument must be a FollowState, or this cast throws.
        FollowState state = (FollowState) arg;
        // The forecast rows are updated before the host check, so they reflect follow changes for
        // any user.
        if (forecastAdapter != null) {
            forecastAdapter.updateFollowState(state);
        }
        // Only a state for this host changes the button. A null liveUser, meaning the house has
        // not loaded yet, ends here too.
        if (liveUser == null || !liveUser.getLoginid().equals(state.getLoginid())) {

            return;
        }
        mAddFollow.setVisibility(View.VISIBLE);
        // When the stored value already matches, nothing changes. For example, a stored 0 and an
        // incoming 1 fall through to the else branch: the value is set to 1, the button reads
        // STOP_FOLLOW and a follow event is posted.
        if (liveUser.getIsfollow() == state.getIsfollow()) {
            return;
        }
        if (liveUser.getIsfollow() == 1) {
            liveUser.setIsfollow(0);
            mAddFollow.setText(ADD_FOLLOW);
        } else {
            liveUser.setIsfollow(1);
            mAddFollow.setText(STOP_FOLLOW);
            // The room is told only about a new follow, never about an unfollow.
            EventBus.getDefault().post(new RoomEvent("room_user_follow", liveUser.getLoginid()));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page keyed by the simple class name; onResume starts the same page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Delivered on the main thread, so dismiss() can be called directly. Events reach this method
     * only between onStart and onStop, while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        String eventName = event.getName();
        switch(eventName) {
            // A live ending or a red packet starting both lead to dismiss(), but only when isVisible() is true.
            case "room_show_live_end":
            case "room_start_red_packet":
                if (isVisible()) {
                    dismiss();
                }
                break;
        }
    }
}
