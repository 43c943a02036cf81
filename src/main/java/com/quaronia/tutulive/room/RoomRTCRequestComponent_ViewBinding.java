/*
 * Connects a RoomRTCRequestComponent to its inflated layout. It finds eight child views by id and
 * stores them in the component's fields, sends clicks on the refuse and cancel_req views to
 * cancelReq, and reads three dimension resources in pixels. unbind may run only once; it nulls the
 * fields and removes both listeners through the references kept in viewRefuse and viewCancelReq.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class RoomRTCRequestComponent_ViewBinding implements Unbinder {
  private RoomRTCRequestComponent target;

  private View viewRefuse;

  private View viewCancelReq;

  /**
   * target is final so the anonymous listeners can capture it. Each lookup throws with the quoted
   * description when the id is missing or the view has the wrong type.
   */
  public RoomRTCRequestComponent_ViewBinding(final RoomRTCRequestComponent target, View source) {
    this.target = target;

    View view;
    target.mCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'mCover'", SimpleDraweeView.class);
    // The refuse view is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.refuse, "field 'mRefuse' and method 'cancelReq'");
    target.mRefuse = Utils.castView(view, R.id.refuse, "field 'mRefuse'", ImageView.class);
    viewRefuse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelReq(v);
      }
    });
    target.mLinkAvatar = Utils.findRequiredViewAsType(source, R.id.link_avatar, "field 'mLinkAvatar'", SimpleDraweeView.class);
    target.mRequestTip = Utils.findRequiredViewAsType(source, R.id.audience_req, "field 'mRequestTip'", TextView.class);
    target.mCloseMask = Utils.findRequiredView(source, R.id.view_close_root, "field 'mCloseMask'");
    target.mLinkOutline = Utils.findRequiredViewAsType(source, R.id.link_outline, "field 'mLinkOutline'", ImageView.class);
    target.mUserInfo = Utils.findRequiredViewAsType(source, R.id.rtc_user_info, "field 'mUserInfo'", TextView.class);
    target.mLinkImg = Utils.findRequiredViewAsType(source, R.id.link_avatar_img, "field 'mLinkImg'", ImageView.class);
    // cancel_req has no field of its own; cancelReq tells the two click sources apart by view id.
    view = Utils.findRequiredView(source, R.id.cancel_req, "method 'cancelReq'");
    viewCancelReq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelReq(v);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.CORNER = res.getDimensionPixelSize(R.dimen.rtc_window_corner);
    target.PORTRAIT_BOTTOM = res.getDimensionPixelSize(R.dimen.room_chat_bottom);
    target.PORTRAIT_LIST_HEIGHT = res.getDimensionPixelSize(R.dimen.room_chat_list_height);
  }

  @Override
  public void unbind() {
    RoomRTCRequestComponent target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mRefuse = null;
    target.mLinkAvatar = null;
    target.mRequestTip = null;
    target.mCloseMask = null;
    target.mLinkOutline = null;
    target.mUserInfo = null;
    target.mLinkImg = null;

    viewRefuse.setOnClickListener(null);
    viewRefuse = null;
    viewCancelReq.setOnClickListener(null);
    viewCancelReq = null;
  }
}
