/*
 * Connects UserRedPacketRankDialog to its layout: the constructor looks up the header, prize and
 * list views by id into the dialog's fields and sends taps on the close button to close. unbind
 * clears those fields and the listener, and may be called only once.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class UserRedPacketRankDialog_ViewBinding implements Unbinder {
  private UserRedPacketRankDialog target;

  /**
   * The close button has no field on the dialog; this reference lets unbind remove its listener.
   */
  private View rankCloseView;

  public UserRedPacketRankDialog_ViewBinding(final UserRedPacketRankDialog target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here with an error naming the field, before
    // onCreate goes on to use the views.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mPrizeRoot = Utils.findRequiredViewAsType(source, R.id.prize_root, "field 'mPrizeRoot'", LinearLayout.class);
    target.mDiamondNum = Utils.findRequiredViewAsType(source, R.id.diamond_num, "field 'mDiamondNum'", TextView.class);
    target.mDiamondUnit = Utils.findRequiredViewAsType(source, R.id.diamond_unit, "field 'mDiamondUnit'", TextView.class);
    target.mRankListView = Utils.findRequiredViewAsType(source, R.id.prize_list, "field 'mRankListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.rank_close, "method 'close'");
    rankCloseView = view;
    // The debouncing listener ignores a repeat tap that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    UserRedPacketRankDialog target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mUserName = null;
    target.mPrizeRoot = null;
    target.mDiamondNum = null;
    target.mDiamondUnit = null;
    target.mRankListView = null;

    rankCloseView.setOnClickListener(null);
    rankCloseView = null;
  }
}
