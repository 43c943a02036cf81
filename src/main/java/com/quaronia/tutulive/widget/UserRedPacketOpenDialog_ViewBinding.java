/*
 * Connects UserRedPacketOpenDialog to its layout: the constructor looks up each required view by
 * id, stores it in the dialog's fields and routes taps on the open button, rank link and close
 * button to robPacket, showRank and close. unbind reverses this once, clearing those fields and
 * click listeners.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class UserRedPacketOpenDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  private UserRedPacketOpenDialog target;

  /**
   * Kept only so unbind can remove the listener installed on it.
   */
  private View openBtnView;

  private View seeRankView;

  /**
   * open_close has no field on the dialog, so this reference is the only way to reach it later.
   */
  private View openCloseView;

  public UserRedPacketOpenDialog_ViewBinding(final UserRedPacketOpenDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type; the string is used only in that message.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mSendPacketUser = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mSendPacketUser'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'mTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_btn, "field 'mOpenBtn' and method 'robPacket'");
    target.mOpenBtn = Utils.castView(view, R.id.open_btn, "field 'mOpenBtn'", ImageView.class);
    openBtnView = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so a
    // double tap does not send two rob requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.robPacket();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_rank, "field 'mSeekRank' and method 'showRank'");
    target.mSeekRank = view;
    seeRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRank();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_close, "method 'close'");
    openCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    UserRedPacketOpenDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mSendPacketUser = null;
    target.mTime = null;
    target.mOpenBtn = null;
    target.mSeekRank = null;

    // Clearing the listeners stops the views from holding references to the dialog.
    openBtnView.setOnClickListener(null);
    openBtnView = null;
    seeRankView.setOnClickListener(null);
    seeRankView = null;
    openCloseView.setOnClickListener(null);
    openCloseView = null;
  }
}
