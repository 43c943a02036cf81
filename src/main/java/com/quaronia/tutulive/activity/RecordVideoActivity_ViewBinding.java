/*
 * Connects a RecordVideoActivity to its inflated layout. The constructor looks up each required
 * view under source, assigns it to the activity's fields, and attaches click listeners that
 * forward to the activity's handler methods. The five clickable views are also held here so that
 * unbind can detach their listeners. unbind nulls the activity's view fields and works only once:
 * it clears target first, so a second call throws.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class RecordVideoActivity_ViewBinding implements Unbinder {
  private RecordVideoActivity target;

  /**
   * Kept only so unbind can remove the play button's listener. The other view fields below do the
   * same for the follow, replay, avatar and close views.
   */
  private View view2131231430;

  private View view2131230817;

  private View view2131231493;

  private View view2131231750;

  private View view2131230880;

  public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException, naming the quoted field, if the id is
    // absent under source or the view has another type. A layout missing any of these ids
    // therefore fails at bind time instead of leaving a null field.
    target.mLoadingCover = Utils.findRequiredViewAsType(source, R.id.loading_cover, "field 'mLoadingCover'", SimpleDraweeView.class);
    target.mPlayerRoot = Utils.findRequiredViewAsType(source, R.id.record_player, "field 'mPlayerRoot'", ViewGroup.class);
    target.mRoomContainer = Utils.findRequiredViewAsType(source, R.id.room_container, "field 'mRoomContainer'", FrameLayout.class);
    // The play button is looked up once and used for the field, the listener and the unbind
    // handle, so all three refer to the same instance.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onPlayClick'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
    view2131231430 = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // dispatched, so a quick double tap calls onPlayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.add_follow, "field 'mAddFollow' and method 'clickFollow'");
    target.mAddFollow = Utils.castView(view, R.id.add_follow, "field 'mAddFollow'", ImageView.class);
    view2131230817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.room_username, "field 'mUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.replay_btn, "field 'mReplayBtn' and method 'onReplayClick'");
    target.mReplayBtn = Utils.castView(view, R.id.replay_btn, "field 'mReplayBtn'", ImageView.class);
    view2131231493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'mUserAvatar' and method 'clickAvatar'");
    target.mUserAvatar = Utils.castView(view, R.id.user_avatar, "field 'mUserAvatar'", SimpleDraweeView.class);
    view2131231750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });
    target.mAudiences = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'mAudiences'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.record_player_root, "field 'mRootView'", RelativeLayout.class);
    // The close button has no field in the activity; it is bound only for its click, which is why
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.player_close_btn, "method 'closeRoom'");
    view2131230880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRoom();
      }
    });
    // mControls groups the play button, end time and seek bar, looked up again by id, in that
    // order, so the activity can act on them together.
    target.mControls = Utils.listOf(
        Utils.findRequiredView(source, R.id.play_btn, "field 'mControls'"), 
        Utils.findRequiredView(source, R.id.end_time, "field 'mControls'"), 
        Utils.findRequiredView(source, R.id.progress_bar, "field 'mControls'"));
  }

  @Override
  public void unbind() {
    RecordVideoActivity target = this.target;
    // target is cleared before any field is touched, so a second unbind throws instead of writing
    // to a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingCover = null;
    target.mPlayerRoot = null;
    target.mRoomContainer = null;
    target.mPlayBtn = null;
    target.mEndTime = null;
    target.mSeekBar = null;
    target.mAddFollow = null;
    target.mUserName = null;
    target.mReplayBtn = null;
    target.mUserAvatar = null;
    target.mAudiences = null;
    target.mRootView = null;
    target.mControls = null;

    // Removing each listener drops the anonymous class that holds target, so these views no longer
    // reach the activity.
    view2131231430.setOnClickListener(null);
    view2131231430 = null;
    view2131230817.setOnClickListener(null);
    view2131230817 = null;
    view2131231493.setOnClickListener(null);
    view2131231493 = null;
    view2131231750.setOnClickListener(null);
    view2131231750 = null;
    view2131230880.setOnClickListener(null);
    view2131230880 = null;
  }
}
