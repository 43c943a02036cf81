/*
 * Binds the avatar, request-type icon, username and accept-button views of an
 * RTCReqAdapter.ViewHolder to its cell layout on construction, and drops them again on unbind.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class RTCReqAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RTCReqAdapter.ViewHolder target;

  public RTCReqAdapter$ViewHolder_ViewBinding(RTCReqAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the quoted
    // field in the error.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.req_user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mReqType = Utils.findRequiredViewAsType(source, R.id.req_type_img, "field 'mReqType'", ImageView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.req_username, "field 'mUsername'", TextView.class);
    target.mAcceptBtn = Utils.findRequiredViewAsType(source, R.id.req_accept, "field 'mAcceptBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    RTCReqAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mReqType = null;
    target.mUsername = null;
    target.mAcceptBtn = null;
  }
}
