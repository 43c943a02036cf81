/*
 * Binds EditUserActivity's annotated fields and click handlers to views in a layout and undoes
 * that on unbind. The constructor looks up each required view by id and casts it into the
 * activity's fields. It then attaches a DebouncingOnClickListener to six clickable views, each
 * forwarding to the matching activity method, and loads four string resources into the activity's
 * string fields. The clickable views are kept in fields so unbind can detach their listeners
 * later. unbind nulls the target and every view reference, and may be called only once.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class EditUserActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * cleared.
   */
  private EditUserActivity target;

  /**
   * Held only so unbind can remove its click listener; the other five click view fields work the
   * same way.
   */
  private View editAvatarView;

  private View editNicknameView;

  private View editGenderView;

  private View editSignatureView;

  private View editNameView;

  private View editAddressView;

  public EditUserActivity_ViewBinding(final EditUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type; the quoted text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mTitleBar'", TitleBar.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.edit_user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUserNickName = Utils.findRequiredViewAsType(source, R.id.edit_user_nickname, "field 'mUserNickName'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'mUserName'", TextView.class);
    target.mUserAddress = Utils.findRequiredViewAsType(source, R.id.edit_user_address, "field 'mUserAddress'", TextView.class);
    target.mUserID = Utils.findRequiredViewAsType(source, R.id.edit_user_id, "field 'mUserID'", TextView.class);
    target.mUserGender = Utils.findRequiredViewAsType(source, R.id.edit_user_gender, "field 'mUserGender'", TextView.class);
    target.mSignature = Utils.findRequiredViewAsType(source, R.id.edit_user_signature, "field 'mSignature'", TextView.class);
    target.mUserEmail = Utils.findRequiredViewAsType(source, R.id.edit_user_email, "field 'mUserEmail'", TextView.class);
    // The same local view is reused for each clickable id, and it is stored in the matching field
    // before its listener is attached.
    view = Utils.findRequiredView(source, R.id.edit_avatar, "method 'changeAvatar'");
    editAvatarView = view;
    // DebouncingOnClickListener ignores clicks that follow another too closely, so a double tap
    // opens one dialog or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_nickname, "method 'changeNickname'");
    editNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_gender, "method 'changeGender'");
    editGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_signature, "method 'changeSignature'");
    editSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_name, "method 'changeName'");
    editNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeName();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_address, "method 'changeAddress'");
    editAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAddress();
      }
    });

    // Strings come from the source view's context resources, so they follow that context's locale
    // and configuration.
    Resources res = source.getContext().getResources();
    target.FEMALE = res.getString(R.string.female);
    target.MALE = res.getString(R.string.male);
    target.KEEP_SECRET = res.getString(R.string.secret);
    target.LOADING = res.getString(R.string.loading_data);
  }

  @Override
  public void unbind() {
    EditUserActivity target = this.target;
    // A second unbind throws IllegalStateException because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mAvatar = null;
    target.mUserNickName = null;
    target.mUserName = null;
    target.mUserAddress = null;
    target.mUserID = null;
    target.mUserGender = null;
    target.mSignature = null;
    target.mUserEmail = null;

    // Listeners are removed before the fields are nulled, so the views no longer hold the
    // anonymous listeners that reference target.
    editAvatarView.setOnClickListener(null);
    editAvatarView = null;
    editNicknameView.setOnClickListener(null);
    editNicknameView = null;
    editGenderView.setOnClickListener(null);
    editGenderView = null;
    editSignatureView.setOnClickListener(null);
    editSignatureView = null;
    editNameView.setOnClickListener(null);
    editNameView = null;
    editAddressView.setOnClickListener(null);
    editAddressView = null;
  }
}
