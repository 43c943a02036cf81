/*
 * Connects the views of a room user-info layout to the fields of NormalUserInfoView, and sends
 * taps on the avatar, the follow button and the coin area to its clickAvatar, addFollow and
 * clickCoin methods. The constructor looks up each view by id under source and casts it to the
 * field's type. It keeps the three clickable views in its own fields so that unbind can later
 * remove their listeners. unbind may run once per binding: it nulls the target's view fields and
 * throws if called again.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class NormalUserInfoView_ViewBinding implements Unbinder {
  private NormalUserInfoView target;

  private View avatarView;

  private View followView;

  private View coinRootView;

  public NormalUserInfoView_ViewBinding(final NormalUserInfoView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.room_user_avatar, "field 'mUserAvatar' and method 'clickAvatar'");
    target.mUserAvatar = Utils.castView(view, R.id.room_user_avatar, "field 'mUserAvatar'", SimpleDraweeView.class);
    avatarView = view;
    // DebouncingOnClickListener drops further taps until the main thread has handled the current
    // one, so a quick double tap calls the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAvatar();
      }
    });
    target.mVFlag = Utils.findRequiredViewAsType(source, R.id.broadcaster_v, "field 'mVFlag'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.room_username, "field 'mUserName'", TextView.class);
    target.mAudienceNum = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'mAudienceNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_follow, "field 'mFollow' and method 'addFollow'");
    target.mFollow = Utils.castView(view, R.id.add_follow, "field 'mFollow'", ImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.coin_root, "field 'mCoinRoot' and method 'clickCoin'");
    target.mCoinRoot = Utils.castView(view, R.id.coin_root, "field 'mCoinRoot'", LinearLayout.class);
    coinRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCoin();
      }
    });
    target.mCoinNum = Utils.findRequiredViewAsType(source, R.id.coin_num, "field 'mCoinNum'", TextView.class);
  }

  @Override
  public void unbind() {
    NormalUserInfoView target = this.target;
    // A null target means unbind already ran, so a second call fails loudly rather than touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mVFlag = null;
    target.mUserName = null;
    target.mAudienceNum = null;
    target.mFollow = null;
    target.mCoinRoot = null;
    target.mCoinNum = null;

    // Removing the listeners stops these views, which may outlive the binding, from holding the
    // target through the anonymous listeners.
    avatarView.setOnClickListener(null);
    avatarView = null;
    followView.setOnClickListener(null);
    followView = null;
    coinRootView.setOnClickListener(null);
    coinRootView = null;
  }
}
