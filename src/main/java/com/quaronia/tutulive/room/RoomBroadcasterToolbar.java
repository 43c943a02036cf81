/*
 * Builds the broadcaster's bottom toolbar and keeps it in step with room and socket events. attach
 * inflates the shared toolbar layout, inflates the broadcaster stub into view, binds the buttons,
 * applies the orientation layout and creates the settings and quality popups, which the touch and
 * layout handlers later dismiss. Incoming RTC requests are kept in a list whose size drives the
 * count label, and RTC connect results enable or disable the REC button. Most button clicks post
 * RoomEvent or FragmentEvent messages for other components to act on.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.LiveQuality;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.fragment.TalkListFragment;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.RoomLiveLevelPopup;
import com.quaronia.tutulive.view.RoomSettingPopup;
import com.quaronia.tutulive.widget.RTCRequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomBroadcasterToolbar extends RoomToolbar {
    private RoomSettingPopup settingPopup;
    private RoomLiveLevelPopup liveLevelPopup;
    /**
     * Pending RTC requests, deduplicated on arrival and removed when accepted, refused or exited;
     * its size is what mReqNum shows, and clickRtcReqNum passes it to the request dialog.
     */
    private List<RequestRTC> rtcRequests;
    @BindView(R.id.broadcaster_share_button) View mShare;
    @BindView(R.id.broadcaster_share_rec) View mREC;
    @BindView(R.id.broadcaster_setting_button) View mSetting;
    @BindView(R.id.broadcaster_chat_button) View mChat;
    @BindView(R.id.rtc_req_num) TextView mReqNum;
    @BindView(R.id.new_letter_tip) View mNewLetterTip;
    @BindDimen(R.dimen.room_toolbar_height_land)
    int LAND_VIEW_HEIGHT;
    @BindDimen(R.dimen.room_left) int LEFT_MARGIN;
    @BindDimen(R.dimen.room_toolbar_height)
    int PORTRAIT_VIEW_HEIGHT;

    @Override
    public void release() {

        // Only dismisses open popups; EventBus unregistration happens in detach.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
        if (liveLevelPopup != null && liveLevelPopup.isShowing()) {
            liveLevelPopup.dismiss();
        }
    }

    @Override
    public void setOrientation2(RoomOrientation orientation) {
        if (orientation == RoomOrientation.LANDSCAPE) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    /**
     * Changes the existing layout params in place; landscape and portrait differ only in height
     * and share the side margins and bottom alignment. Returns early when attach has not yet set
     * view.
     */
    private void applyLandscapeLayout() {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = LAND_VIEW_HEIGHT;
        params.leftMargin = LEFT_MARGIN;
        params.rightMargin = LEFT_MARGIN;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private void applyPortraitLayout() {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = PORTRAIT_VIEW_HEIGHT;
        params.leftMargin = LEFT_MARGIN;
        params.rightMargin = LEFT_MARGIN;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean immersive2) {
        EventBus.getDefault().register(this);
        LayoutInflater inflater  = LayoutInflater.from(context);
        View anchorView = inflater.inflate(R.layout.view_room_toolbar, parentLayout, true);
        ViewStub stub = (ViewStub) anchorView.findViewById(R.id.broadcaster_stub);
        // The stub inflates the broadcaster variant inside the shared toolbar layout; it starts
        // GONE, so it stays hidden until something shows it.
        view = stub.inflate();
        view.setVisibility(View.GONE);
        ButterKnife.bind(this, view);

        // Needs the bindings above, since the layout methods read view and the bound dimensions.
        setOrientation2(orientation);
        settingPopup = new RoomSettingPopup(context);
        settingPopup.setTouchable(true);
        liveLevelPopup = new RoomLiveLevelPopup(context);
        liveLevelPopup.setTouchable(true);
        // REC is shown only on Lollipop (API 21) and later; the RTC handlers below re-enable it
        // under the same check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mREC.setVisibility(View.VISIBLE);
        }else{
            mREC.setVisibility(View.GONE);
        }
        // The count label stays hidden until the first request arrives.
        rtcRequests = new ArrayList<>();
        mReqNum.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent event) {
        // Runs on the main thread, so views are updated directly; each event's data must have the
        // type its case casts to.
        switch (event.getName()) {
        case "room_enable_set_quality":
            setQualityEnabled((Boolean) event.getData());
            break;
        case "room_update_quality_state":
            updateQualityState(
                    (LiveQuality.Quality) event.getData());
            break;
        case "room_rtc_user_leave":
        case "room_rtc_exit":
        case "room_rtc_connect_failed":
        case "room_rtc_host_timeout":
            // Any end of an RTC connection re-enables REC, but only where it is shown; a
            // successful connection disables it without that check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mREC.setEnabled(true);
            }
            break;
        case "room_rtc_connect_success":
            mREC.setEnabled(false);
            break;
        case "room_host_rtc_accept":
        case "room_refuse_rtc_request":{
            Logger.info("RoomBroadcasterToolbar","room_host_accept_rtc");
            RequestRTC rtc = (RequestRTC) event.getData();
            // Removal uses RequestRTC equality, and a request not in the list changes nothing.
            // Example: with 3 pending, accepting one shows 2; removing the last shows 0 and hides
            // the label.
            if(rtcRequests.remove(rtc)){
                int reqnum = rtcRequests.size();
                TextViewUtil.setTextOrEmpty(mReqNum, String.valueOf(reqnum));
                if(reqnum == 0){
                    mReqNum.setVisibility(View.GONE);
                }
            }
            break;}
        case "room_update_user":
            userResult = (UserResult)event.getData();
            break;
        case "room_has_unread_message":
            boolean has = (boolean)event.getData();
            if(has){
                mNewLetterTip.setVisibility(View.VISIBLE);
            }else{
                mNewLetterTip.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(SocketEvent event) {
        switch (event.getName()) {
            case "socket_rtc_request": {
                Logger.info("RoomBroadcasterToolbar","socket_request_rtc");
                RequestRTC rtc = (RequestRTC) event.getData();
                // The label is shown for an empty list before the duplicate check. A duplicate
                // returns from the method and leaves the count alone; a new request is appended,
                // so the first one shows 1.
                if(rtcRequests.size() == 0){
                    mReqNum.setVisibility(View.VISIBLE);
                }
                if(rtcRequests.contains(rtc)){
                    return;
                }
                rtcRequests.add(rtc);
                TextViewUtil.setTextOrEmpty(mReqNum,String.valueOf(rtcRequests.size()));
                break;
            }
            case "socket_rtc_exit": {
                Logger.info("RoomBroadcasterToolbar","socket_rtc_exit");
                Bundle bundle = (Bundle) event.getData();
                String loginID = bundle.getString("login_id");
                RequestRTC rtc = null;
                // Breaking right after remove keeps the for-each from advancing its iterator over
                // the changed list, which would throw ConcurrentModificationException; only the
                // first match is removed.
                for(RequestRTC r:rtcRequests){
                    if(r.getLoginid().equals(loginID)){
                        rtcRequests.remove(r);
                        rtc = r;
                        break;
                    }
                }
                // The label is rewritten even when no pending request matched.
                int reqnum = rtcRequests.size();
                TextViewUtil.setTextOrEmpty(mReqNum, String.valueOf(reqnum));
                if(reqnum == 0){
                    mReqNum.setVisibility(View.GONE);
                }
                // The leaving user was not a pending request, so the connected guest left
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if(rtc == null){
                        mREC.setEnabled(true);
                    }
                }

            }
            break;
        }
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isToolbarVisible() {
        // Assumes attach has created both popups. Settings is checked first and at most one popup
        // is dismissed per call; true means a popup was open.
        if (settingPopup.isShowing()) {
            settingPopup.dismiss();
            return true;
        }
        if (liveLevelPopup.isShowing()) {
            liveLevelPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same dismissal order as isToolbarVisible; a touch that closes a popup is reported as
        // handled, other touches are not.
        if (settingPopup.isShowing()) {
            settingPopup.dismiss();
            return true;
        }
        if (liveLevelPopup.isShowing()) {
            liveLevelPopup.dismiss();
            return true;
        }
        return false;
    }

    @OnClick(R.id.broadcaster_setting_button)
    void onClickSetting(View v) {
        // Opening settings always closes the quality popup, and a second tap on the setting button
        // closes settings instead.
        if (liveLevelPopup.isShowing()) {
            liveLevelPopup.dismiss();
        }
        if (settingPopup.isShowing()) {
            settingPopup.dismiss();
        } else {
            // Center the popup horizontally above the button
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Example: a button at x 100 with width 60 and a 200-wide popup gives 100 - 70 = 30; a
            // button at y 1000 with a 300-high popup gives a top of 720, so the popup overlaps the
            // button by 20 pixels.
            int popupLeft =
                    location[0] - (settingPopup.getWidth() - v.getWidth()) / 2;
            int popupTop =
                    location[1] - settingPopup.getHeight() + 20;
            Logger.info("RoomBroadcasterToolbar","popup height:" + settingPopup.getHeight());

            settingPopup.showAtLocation(v, Gravity.NO_GRAVITY, popupLeft,
                    popupTop);
        }
    }

    @Override
    public void updateLayout() {
        // The null checks let this run before attach; it closes both popups and is also called
        // before the letter list opens.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
        if (liveLevelPopup != null && liveLevelPopup.isShowing()) {
            liveLevelPopup.dismiss();
        }
    }

    private void setQualityEnabled(boolean enabled) {
        if (liveLevelPopup != null) {
            liveLevelPopup.setSelectable(enabled);
        }
    }

    private void updateQualityState(LiveQuality.Quality quality) {
        if (liveLevelPopup != null) {
            liveLevelPopup.selectQuality(quality);
        }
    }

    @OnClick(R.id.broadcaster_share_button)
    public void clickShare(){
        EventBus.getDefault().post(new RoomEvent("room_share_show",null));
    }

    @OnClick(R.id.broadcaster_chat_button)
    public void clickChat(){
        EventBus.getDefault().post(new RoomEvent("room_show_input",""));
    }

    @OnClick(R.id.broadcaster_share_rec)
    public void clickREC(){
        EventBus.getDefault().post(new RoomEvent("room_click_rec",null));
    }

    @OnClick(R.id.rtc_req_num)
    public void clickRtcReqNum(View view){
        RTCRequestDialog.newInstance(view.getContext(),rtcRequests).show();
    }

    @OnClick(R.id.broadcaster_letter_button)
    public void letterList(){
        // Closes any open popup before the letter dialog is requested.
        updateLayout();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", TalkListFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("show_letter_dialog",bundle));
    }

    @OnClick(R.id.emoticon_btn)
    public void clickEmoticon(){
        EventBus.getDefault().post(new RoomEvent("room_show_emoticon",null));
    }

    public void showSettingGuide(){
        // Anchors the guide to the setting button, so it needs the bindings made in attach.
        GuideManager.getInstance().showStickerGuide(mSetting);
    }
}
