/*
 * Builds the NiceTV variant of the room toolbar. attach inflates the toolbar layout into the
 * parent, inflates its NiceTV stub, hides it and binds the buttons; in landscape it pins the bar
 * to the bottom with a fixed height and side margins. Button clicks become EventBus room or
 * fragment events that other components, such as the PK overlay, act on. In turn, room events
 * pulse or stop the vote button, keep the user result sent with the letter dialog, and show or
 * hide the unread-letter dot.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.fragment.TalkListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomNiceTVToolbar extends RoomToolbar {

    /**
     * Pixel sizes from dimens, used only by the landscape layout.
     */
    @BindDimen(R.dimen.room_toolbar_height_land)
    int LAND_VIEW_HEIGHT;

    @BindDimen(R.dimen.room_left)
    int ROOM_LEFT_MARGIN;

    /**
     * The vote button; it is shown and pulses once voting starts.
     */
    @BindView(R.id.nicetv_vote_button)
    ImageView mTicketRoot;

    @BindView(R.id.nicetv_rec_button)
    ImageView mREC;

    @BindView(R.id.nicetv_chat_button)
    ImageView mChatRoot;
    @BindView(R.id.new_letter_tip)
    View mNewLetterTip;

    @Override
    public void attach(Context context, RelativeLayout parent, RoomOrientation orientation, boolean isChatEnabled) {

        // Registered before inflation; detach unregisters.
        EventBus.getDefault().register(this);

        View parent_view = LayoutInflater.from(context)
                .inflate(R.layout.view_room_toolbar, parent, true);

        ViewStub stub = (ViewStub) parent_view.findViewById(R.id.nicetv_stub);

        // Inflating the stub replaces it in the hierarchy and returns the NiceTV bar, which starts
        // hidden.
        view = stub.inflate();
        view.setVisibility(View.GONE);

        ButterKnife.bind(this, view);

        // The record button is shown only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mREC.setVisibility(View.VISIBLE);
        else
            mREC.setVisibility(View.GONE);

        // Only landscape changes the layout; other orientations keep the inflated params.
        setOrientation2(orientation);

    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);

        release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed by this toolbar.
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void setOrientation2(RoomOrientation orientation) {

        if (orientation == RoomOrientation.LANDSCAPE) {
            updateLandscapeLayout();
        }
    }

    private void updateLandscapeLayout() {
        if (view == null)
            return;

        // Edits the params in place, so the change applies on the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        params.height = LAND_VIEW_HEIGHT;
        params.leftMargin = ROOM_LEFT_MARGIN;
        params.rightMargin = ROOM_LEFT_MARGIN;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void release() {

    }

    /**
     * While RoomComponentRegistry.isEnabled is true, the letter, gift, chat and vote buttons do
     * nothing; share and record always post their events.
     */
    @OnClick({R.id.nicetv_letter_button, R.id.nicetv_gift_button, R.id.nicetv_chat_button, R.id.nicetv_vote_button, R.id.nicetv_share_button, R.id.nicetv_rec_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nicetv_letter_button:
                if (RoomComponentRegistry.isEnabled)
                    return;

                Bundle bundle = new Bundle();
                // userResult is the value kept from the last room_update_user event.
                bundle.putSerializable("fix_user", userResult);
                bundle.putString("fragment_name", TalkListFragment.class.getSimpleName());
                bundle.putBoolean("is_screen_portrait", false);
                EventBus.getDefault().post(new FragmentEvent("show_letter_dialog", bundle));
                break;
            case R.id.nicetv_gift_button:
                if (RoomComponentRegistry.isEnabled)
                    return;

                EventBus.getDefault().post(new RoomEvent("room_gift_panel_show", null));
                break;
            case R.id.nicetv_chat_button:
                if (RoomComponentRegistry.isEnabled)
                    return;

                EventBus.getDefault().post(new RoomEvent("room_show_input", ""));
                break;
            case R.id.nicetv_vote_button:
                if (RoomComponentRegistry.isEnabled)
                    return;

                // The PK overlay toggles its vote buttons on this event, but only while voting is
                // active.
                EventBus.getDefault().post(new RoomEvent("room_show_vote_buttons", null));
                break;
            case R.id.nicetv_share_button:
                EventBus.getDefault().post(new RoomEvent("room_share_show", null));
                break;
            case R.id.nicetv_rec_button:
                EventBus.getDefault().post(new RoomEvent("room_click_rec", null));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent roomEvent) {

        switch (roomEvent.getName()) {
            // Voting start shows the vote button and pulses it without end. Both PK stop and vote
            // stop only clear the animation and leave the button visible.
            case "room_start_vote":
                mTicketRoot.setVisibility(View.VISIBLE);
                startPulseAnimation(mTicketRoot);
                break;
            case "room_stop_pk":
                mTicketRoot.clearAnimation();
                break;

            case "room_stop_vote":
                mTicketRoot.clearAnimation();
                break;

            case "room_update_user":
                userResult = ((UserResult) roomEvent.getData());
                break;
            case "room_has_unread_message":
                // The data is unboxed to a boolean, so this event must carry a non-null Boolean.
                if ((boolean) roomEvent.getData()) {
                    mNewLetterTip.setVisibility(View.VISIBLE);
                } else {
                    mNewLetterTip.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Scales between 90% and 100% around the centre, 400 ms each way, reversing and repeating
     * until clearAnimation is called.
     */
    private void startPulseAnimation(View target) {
        Animation animation = new ScaleAnimation(
                0.9f, 1f,
                0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(400);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);

        target.startAnimation(animation);
    }


}
