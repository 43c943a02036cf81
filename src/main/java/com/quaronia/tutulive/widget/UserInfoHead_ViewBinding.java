/*
 * Binds a UserInfoHead to its inflated layout. Seven required child views are looked up and stored
 * in the header's fields, and only the avatar gets a debounced click listener, which calls
 * clickAvatar. unbind nulls those fields, removes the avatar listener and may be called only once.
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

public class UserInfoHead_ViewBinding implements Unbinder {
  private UserInfoHead target;

  //用户头像
  private View avatarView;

  public UserInfoHead_ViewBinding(UserInfoHead target, View source) {
    this.target = target;

    //用户头像
    View view;
    // Throws if the layout has no user_avatar view; the description names both the field and the
    // method for that error.
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'mAvatar' and method 'clickAvatar'");
    target.mAvatar = Utils.castView(view, R.id.user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    // Kept so unbind can remove the listener, which captures target.
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });

    //用户名
    target.mName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mName'",
        TextView.class);

    //性别
    target.mGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'mGender'",
        ImageView.class);

    //用户 ID
    target.mId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mId'",
        TextView.class);

    //个人签名
    target.mSignature = Utils.findRequiredViewAsType(source, R.id.user_signature, "field 'mSignature'",
        TextView.class);

    //用户等级
    target.mUserLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mUserLevel'",
        TextView.class);

    //关注、粉丝、送礼、收礼控件的标题
    target.mDynamic = Utils.findRequiredViewAsType(source, R.id.user_dynamic, "field 'mDynamic'",
        UserInfoDynamic.class);
  }

  /**
   * A second call finds target already null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    UserInfoHead target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The nested UserInfoDynamic keeps its own binding; nulling mDynamic here does not unbind it.
    target.mAvatar = null;
    target.mName = null;
    target.mGender = null;
    target.mId = null;
    target.mSignature = null;
    target.mUserLevel = null;
    target.mDynamic = null;

    // Without this, the avatar view would still reference the header after unbind.
    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
