/*
 * Wires a RoomBroadcasterToolbar to its layout and later undoes that wiring. The constructor looks
 * up each required view under the given source view and stores most of them in the target's
 * fields. It attaches debouncing click listeners that forward to the target's handler methods, and
 * it copies three dimension resources into target fields. unbind() reverses this once: it clears
 * the target's view fields, removes every listener it set and drops its own view references.
 */
package com.quaronia.tutulive.room;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomBroadcasterToolbar_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(), so a null value means the bindings are
     * already cleared.
     */
    private RoomBroadcasterToolbar target;

    /**
     * Each of the seven view fields keeps a view whose click listener this class set, so unbind()
     * can remove it. The rtc, letter and emoticon buttons are kept only here, not on the target.
     */
    private View chatView;

    private View settingView;

    private View shareView;

    private View recView;

    private View rtcView;

    private View letterView;

    private View emoticonView;

    public RoomBroadcasterToolbar_ViewBinding(RoomBroadcasterToolbar target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.broadcaster_chat_button, "field 'mChat' and method 'clickChat'");
        target.mChat = view;
        chatView = view;
        // ButterKnife's debouncing listener drops a click that follows another too quickly, so a
        // rapid double tap runs clickChat once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChat();
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcaster_setting_button, "field \'mSetting\' and method \'onClickSetting\'");
        target.mSetting = view;
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetting(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcaster_share_button, "field \'mShare\' and method \'clickShare\'");
        target.mShare = view;
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcaster_share_rec, "field \'mREC\' and method \'clickREC\'");
        target.mREC = view;
        recView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickREC();
            }
        });
        // Also checks the type: the found view is cast to TextView, and the call fails if it is
        // another class.
        target.mReqNum = Utils.findRequiredViewAsType(source, R.id.rtc_req_num, "field \'mReqNum\'", TextView.class);
        target.mNewLetterTip = Utils.findRequiredView(source, R.id.new_letter_tip, "field \'mNewLetterTip\'");
        // This button is bound only for its click method, so the target gets no field for it.
        view = Utils.findRequiredView(source, R.id.broadcaster_rtc_button, "method \'clickRtcReqNum\'");
        rtcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRtcReqNum(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.broadcast_letter_button, "method \'letterList\'");
        letterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.letterList();
            }
        });
        view = Utils.findRequiredView(source, R.id.emoticon_btn, "method \'clickEmoticon\'");
        emoticonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEmoticon();
            }
        });
        // getDimensionPixelSize converts each dimension to whole pixels for the current screen
        // density.
        Resources res = source.getContext().getResources();
        target.PORTRAIT_VIEW_HEIGHT = res.getDimensionPixelSize(R.dimen.room_toolbar_height);
        target.LAND_VIEW_HEIGHT = res.getDimensionPixelSize(R.dimen.room_toolbar_height_land);
        target.LEFT_MARGIN = res.getDimensionPixelSize(R.dimen.room_left);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled first, so a second unbind() call
        // hits the guard and throws.
        RoomBroadcasterToolbar target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mChat = null;
        target.mSetting = null;
        target.mShare = null;
        target.mREC = null;
        target.mReqNum = null;
        target.mNewLetterTip = null;

        // Listeners are removed before the references are dropped; otherwise the views would still
        // hold anonymous listeners that reach the target.
        chatView.setOnClickListener(null);
        chatView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        recView.setOnClickListener(null);
        recView = null;
        rtcView.setOnClickListener(null);
        rtcView = null;
        letterView.setOnClickListener(null);
        letterView = null;
        emoticonView.setOnClickListener(null);
        emoticonView = null;
    }
}
