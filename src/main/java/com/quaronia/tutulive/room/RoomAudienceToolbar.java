/*
 * Builds and runs the audience's bottom toolbar in a live room. attach registers on the EventBus,
 * inflates the portrait or landscape stub, binds the buttons, creates the conference popup and
 * hands three buttons to GuideManager; detach undoes the registrations and closes the popup. Most
 * button taps do not act directly but post RoomEvent or FragmentEvent messages, and several do
 * nothing while RoomComponentRegistry.isEnabled is true. RoomEvent and SocketEvent messages
 * arriving on the main thread show, hide, enable or animate the record, conference, vote and
 * new-letter views. attach must run before any other call, because conferencePopup and the bound
 * views are created there.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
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
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.fragment.TalkListFragment;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.view.RoomConferencePopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomAudienceToolbar extends RoomToolbar {

    @BindView(R.id.audience_chat_button)
    ImageView mChat;

    @BindView(R.id.audience_rec_button)
    ImageView mREC;

    @BindView(R.id.audience_letter_button)
    ImageView mLetter;

    @BindView(R.id.audience_conference_button)
    ImageView mConference;

    @BindView(R.id.vote_button)
    ImageView mVoteButton;

    @BindView(R.id.audience_heart_send)
    ImageView mSend;

    @BindView(R.id.new_letter_tip)
    View mNewLetterTip;

    /**
     * These dimension fields are pixel sizes filled in when ButterKnife.bind runs in attach, so
     * they stay 0 before that.
     */
    @BindDimen(R.dimen.room_toolbar_height)
    int PORTRAIT_VIEW_HEIGHT;


    @BindDimen(R.dimen.room_toolbar_height_land)
    int LAND_VIEW_HEIGHT;

    @BindDimen(R.dimen.room_left)
    int ROOM_LEFT_MARGIN;

    /**
     * Kept so that letterList can report whether the screen is in portrait.
     */
    private RoomOrientation orientation;
    private RoomConferencePopup conferencePopup;

    /**
     * The null check lets release run even before attach has created the popup.
     */
    @Override
    public void release() {
        if (conferencePopup != null && conferencePopup.isShowing()) {
            conferencePopup.dismiss();
        }
    }

    /**
     * Both branches edit the existing layout params object in place instead of setting a new one.
     */
    @Override
    public void setOrientation2(RoomOrientation newOrientation) {
        this.orientation = newOrientation;
        if (newOrientation == RoomOrientation.LANDSCAPE) {
            applyLandscapeLayout();
        }else {
            applyPortraitLayout();
        }
    }

    /**
     * Returns early while view is null, which is before attach has inflated it. Landscape hides
     * both the vote and heart-send buttons.
     */
    private void applyLandscapeLayout() {
        if (view == null) {
            return;
        }
        // The cast needs the stub's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = LAND_VIEW_HEIGHT;
        params.leftMargin = ROOM_LEFT_MARGIN;
        params.rightMargin = ROOM_LEFT_MARGIN;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mVoteButton.setVisibility(View.GONE);
        mSend.setVisibility(View.GONE);
    }

    /**
     * Portrait shows heart-send again but leaves the vote button alone, since the vote events set
     * its visibility.
     */
    private void applyPortraitLayout(){
        if (view == null) {
            return;
        }
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = PORTRAIT_VIEW_HEIGHT;
        params.leftMargin = ROOM_LEFT_MARGIN;
        params.rightMargin = ROOM_LEFT_MARGIN;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mSend.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when a showing conference popup was just dismissed, not whether the
     * toolbar is visible.
     */
    @Override
    public boolean isToolbarVisible() {
        return dismissConferenceIfShowing();
    }

    /**
     * A touch is consumed only when it closes the popup; otherwise it passes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dismissConferenceIfShowing();
    }

    /**
     * Dereferences conferencePopup without a null check, so it needs attach to have run first.
     */
    private boolean dismissConferenceIfShowing() {
        if (conferencePopup.isShowing()) {
            conferencePopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * With attachToRoot set to true, inflate returns parent itself, so the stub lookups below
     * search the whole parent.
     */
    @Override
    public void attach(Context context, RelativeLayout parent, RoomOrientation orientation, boolean isLivePlay) {
        EventBus.getDefault().register(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_room_toolbar, parent, true);

        ViewStub svStub;
        if (orientation == RoomOrientation.PORTRAIT) {
            svStub = (ViewStub) root.findViewById(R.id.audience_stub);
        }else {
            svStub = (ViewStub) root.findViewById(R.id.audience_stub_landscape);
        }
        // A ViewStub inflates only once and then leaves the hierarchy; view becomes the inflated
        // toolbar content.
        view = svStub.inflate();
        // The toolbar starts hidden; nothing in this class makes it visible again.
        view.setVisibility(View.GONE);
        // Binding must follow inflation because every bound view lives inside view.
        ButterKnife.bind(this, view);

        // The record button is shown only on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mREC.setVisibility(View.VISIBLE);
        }else {
            mREC.setVisibility(View.GONE);
        }

        conferencePopup = new RoomConferencePopup(context);
        conferencePopup.setTouchable(true);

        // Runs after binding because the layout methods touch mVoteButton and mSend.
        setOrientation2(orientation);

        // guide slots: 0 chat, 3 record, 5 letter
        GuideManager.getInstance().setRoomView(0, mChat);
        GuideManager.getInstance().setRoomView(3, mREC);
        GuideManager.getInstance().setRoomView(5, mLetter);
    }

    @Override
    public void detach() {
        // Clearing the three guide slots keeps GuideManager from holding this toolbar's views
        // after it is gone.
        GuideManager.getInstance().setRoomView(0, null);
        GuideManager.getInstance().setRoomView(3, null);
        GuideManager.getInstance().setRoomView(5, null);

        EventBus.getDefault().unregister(this);
        release();
    }

    /**
     * While RoomComponentRegistry.isEnabled is true the tap is ignored. Otherwise the popup is
     * closed and the room is asked to open text input.
     */
    @OnClick(R.id.audience_chat_button)
    void clickChat() {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        dismissConferenceIfShowing();
        EventBus.getDefault().post(new RoomEvent("room_show_input", ""));
    }

    /**
     * Unlike chat, gift, letter and conference, share has no isEnabled check.
     */
    @OnClick(R.id.audience_share_button)
    void clickShare() {
        dismissConferenceIfShowing();
        EventBus.getDefault().post(new RoomEvent("room_share_show", null));
    }

    @OnClick(R.id.audience_gift_button)
    void clickGift() {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        dismissConferenceIfShowing();
        EventBus.getDefault().post(new RoomEvent("room_gift_panel_show", null));
        // The gift guide is offered only after the gift panel has been requested.
        if (GuideManager.getInstance().canShowGiftGuide()) {
            GuideManager.getInstance().showGiftGuides();
        }
    }

    @OnClick(R.id.audience_rec_button)
    void clickREC() {
        dismissConferenceIfShowing();
        EventBus.getDefault().post(new RoomEvent("room_click_rec", null));
    }

    /**
     * userResult is the last value from a room_update_user event and stays null until one arrives;
     * the fragment name tells the receiver which list to show.
     */
    @OnClick(R.id.audience_letter_button)
    public void letterList() {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        dismissConferenceIfShowing();
        Bundle bd = new Bundle();
        bd.putSerializable("fix_user", userResult);
        bd.putBoolean("is_screen_portrait", orientation == RoomOrientation.PORTRAIT);

        bd.putString("fragment_name", TalkListFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("show_letter_dialog", bd));
    }

    /**
     * Toggles the popup. x centres it over the button and shifts it 15px right; y puts its bottom
     * at the button's top. Example: button at x=100, width 60, popup width 200 gives 100 - 70 + 15
     * = 45; button top 1800 and popup height 300 give y=1500.
     */
    @OnClick(R.id.audience_conference_button)
    void clickConference(View v) {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        if (conferencePopup.isShowing()) {
            conferencePopup.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0] - (conferencePopup.getWidth() - v.getWidth())/2 + 15;
            int y = location[1] - conferencePopup.getHeight();

            Logger.log("RoomAudienceToolbar", "popup height:" + conferencePopup.getHeight());
            conferencePopup.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void updateRecState() {
        if (RoomComponentRegistry.isEnabled) {
            return;
        }
        if (getView() != null && getView().getVisibility() != View.GONE) {
            return;
        }
    }

    public void dismissPopupOnDisconnect() {
        dismissConferenceIfShowing();
    }

    @Override
    public void updateLayout() {
        dismissConferenceIfShowing();
    }

    /**
     * Handlers run on the main thread, so they may touch views directly. The Boolean casts unbox,
     * so a null or non-Boolean payload throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        switch (event.getName()) {
            case "room_show_button_rtc": {
                boolean rtcEnabled = (Boolean) event.getData();
                if (rtcEnabled) {
                    mConference.setVisibility(View.VISIBLE);
                } else {
                    mConference.setVisibility(View.GONE);
                }
                break;
            }

            // The three RTC end events re-enable record and conference only on API 21+; on older
            // versions nothing changes.
            case "room_rtc_exit":
            case "room_rtc_user_leave":
            case "room_rtc_connect_failed": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mREC.setEnabled(true);
                    mConference.setEnabled(true);
                    updateRecState();
                }
                break;
            }

            // While an RTC connection is up, record and conference are disabled and any open popup
            // is closed.
            case "room_rtc_connect_success": {
                mREC.setEnabled(false);
                mConference.setEnabled(false);
                dismissPopupOnDisconnect();
                break;
            }

            case "room_start_vote": {
                mVoteButton.setVisibility(View.VISIBLE);
                startPulseAnimation(mVoteButton);
                break;
            }

            // Stopping PK both stops the pulse and hides the vote button, while stopping a vote
            // only stops the pulse and leaves it visible.
            case "room_stop_pk": {
                mVoteButton.clearAnimation();
                mVoteButton.setVisibility(View.GONE);
                break;
            }
            case "room_stop_vote": {
                mVoteButton.clearAnimation();
                break;
            }
            case "room_update_user": {
                userResult = (UserResult) event.getData();
                break;
            }
            case "room_has_unread_message": {
                boolean result = (Boolean) event.getData();
                if (result) {
                    mNewLetterTip.setVisibility(View.VISIBLE);
                }else {
                    mNewLetterTip.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * socket_rtc_exit has the same effect as the room RTC end events. socket_new_letter only shows
     * the tip; only room_has_unread_message with false hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(SocketEvent event) {
        switch (event.getName()) {
            case "socket_rtc_exit": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mREC.setEnabled(true);
                    mConference.setEnabled(true);
                    updateRecState();
                }
                break;
            }

            case "socket_new_letter": {
                mNewLetterTip.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The button scales between 90% and 100% around its centre, taking 400ms each way, so one full
     * pulse takes 800ms. It repeats until clearAnimation is called.
     */
    private void startPulseAnimation(View toggleView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.9F, 1.0F, 0.9F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        scaleAnimation.setDuration(400);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        toggleView.startAnimation(scaleAnimation);
    }
}
