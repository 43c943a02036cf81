/*
 * Wires LiveHouseRoomUserInfoView's annotated fields and click handlers to the inflated layout.
 * The constructor looks up each view by id and casts it into the target's field, and for clickable
 * views it installs a debouncing listener that calls the matching target method. The binding keeps
 * its own references to the clickable views so that unbind can detach their listeners. unbind
 * clears the target's fields and may run only once.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LiveHouseRoomUserInfoView_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a second unbind finds null and throws.
     */
    private LiveHouseRoomUserInfoView target;

    /**
     * Kept only so that unbind can remove the click listeners from these views.
     */
    private View roomAudienceView;
    private View roomIconView;
    private View roomNameView;
    private View hostAvatarView;
    private View followView;

    /**
     * findRequiredView throws if an id is absent from source, so the layout must contain every
     * bound id. The three header views share clickLiveHouse, the avatar calls clickAvatar and the
     * follow button calls addFollow.
     */
    public LiveHouseRoomUserInfoView_ViewBinding(final LiveHouseRoomUserInfoView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.music_room_icon, "field 'mRoomIcon' and method 'clickLiveHouse'");
        target.mRoomIcon = Utils.castView(view, R.id.music_room_icon, "field 'mRoomIcon'", SimpleDraweeView.class);
        roomIconView = view;
        // The debouncing listener filters rapid repeat clicks before calling the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLiveHouse();
            }
        });
        view = Utils.findRequiredView(source, R.id.music_room_name, "field 'mRoomName' and method 'clickLiveHouse'");
        target.mRoomName = Utils.castView(view, R.id.music_room_name, "field 'mRoomName'", TextView.class);
        roomNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLiveHouse();
            }
        });
        view = Utils.findRequiredView(source, R.id.music_room_audience, "field 'mRoomAudience' and method 'clickLiveHouse'");
        target.mRoomAudience = Utils.castView(view, R.id.music_room_audience, "field 'mRoomAudience'", TextView.class);
        roomAudienceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLiveHouse();
            }
        });
        view = Utils.findRequiredView(source, R.id.room_user_avatar, "field 'mHostAvatar' and method 'clickAvatar'");
        target.mHostAvatar = Utils.castView(view, R.id.room_user_avatar, "field 'mHostAvatar'", SimpleDraweeView.class);
        hostAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAvatar();
            }
        });
        // Views without click handlers are found and cast in a single call.
        target.mHostName = Utils.findRequiredViewAsType(source, R.id.room_username, "field 'mHostName'", TextView.class);
        target.mHostCoinNum = Utils.findRequiredViewAsType(source, R.id.coin_num, "field 'mHostCoinNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_follow, "field 'mFollow' and method 'addFollow'");
        target.mFollow = Utils.castView(view, R.id.add_follow, "field 'mFollow'", ImageView.class);
        followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFollow();
            }
        });
        target.mVFlag = Utils.findRequiredViewAsType(source, R.id.broadcaster_v, "field 'mVFlag'", ImageView.class);
        target.mUserRoot = Utils.findRequiredViewAsType(source, R.id.livehouse_user_root, "field 'mUserRoot'", RelativeLayout.class);
    }

    /**
     * Reads and nulls target first so a repeated call fails fast, then clears every bound field
     * and removes the listeners from the five clickable views so they stop calling into the
     * target.
     */
    @Override
    public void unbind() {
        LiveHouseRoomUserInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoomIcon = null;
        target.mRoomName = null;
        target.mRoomAudience = null;
        target.mHostAvatar = null;
        target.mHostName = null;
        target.mHostCoinNum = null;
        target.mFollow = null;
        target.mVFlag = null;
        target.mUserRoot = null;

        roomIconView.setOnClickListener(null);
        roomIconView = null;
        roomNameView.setOnClickListener(null);
        roomNameView = null;
        roomAudienceView.setOnClickListener(null);
        roomAudienceView = null;
        hostAvatarView.setOnClickListener(null);
        hostAvatarView = null;
        followView.setOnClickListener(null);
        followView = null;
    }
}
