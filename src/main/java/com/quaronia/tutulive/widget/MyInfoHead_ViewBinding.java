/*
 * Binds a MyInfoHead. The avatar and level views are each looked up once, cast to their field
 * types and given a debouncing click listener that passes the clicked view to onViewClicked. The
 * name, gender, id and signature views are only assigned as fields. unbind nulls all six fields
 * and detaches both listeners, and it throws if repeated.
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

public class MyInfoHead_ViewBinding implements Unbinder {
  private MyInfoHead target;

  /**
   * Kept only so unbind can clear the listener on the avatar view; viewUserLevel does the same for
   * the level view.
   */
  private View viewUserAvatar;

  private View viewUserLevel;

  public MyInfoHead_ViewBinding(final MyInfoHead target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, and the quoted text names both users so a
    // missing id points at each.
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'mAvatar' and method 'onViewClicked'");
    target.mAvatar = Utils.castView(view, R.id.user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    viewUserAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets onViewClicked tell avatar from level by id.
        target.onViewClicked(v);
      }
    });
    target.mName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mName'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'mGender'", ImageView.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mId'", TextView.class);
    target.mSignature = Utils.findRequiredViewAsType(source, R.id.user_signature, "field 'mSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_level, "field 'mUserLevel' and method 'onViewClicked'");
    target.mUserLevel = Utils.castView(view, R.id.user_level, "field 'mUserLevel'", TextView.class);
    viewUserLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoHead target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mGender = null;
    target.mId = null;
    target.mSignature = null;
    target.mUserLevel = null;

    viewUserAvatar.setOnClickListener(null);
    viewUserAvatar = null;
    viewUserLevel.setOnClickListener(null);
    viewUserLevel = null;
  }
}
