/*
 * Fills ModifyProfileActivity's title bar, edit field and counter from the layout and its save
 * label from resources, then clears the three view fields on unbind. onCreate reads all of them
 * right after binding.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Binds ModifyProfileActivity's title bar, edit field, counter and save label.
 */
public class ModifyProfileActivity_ViewBinding implements Unbinder {
  private ModifyProfileActivity target;

  public ModifyProfileActivity_ViewBinding(ModifyProfileActivity target, View source) {
    this.target = target;

    // A missing or mistyped view throws here, so onCreate never sees one of these fields null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.modify_profile_title, "field 'mTitleBar'", TitleBar.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.modify_profile_edit, "field 'mEdit'", EditText.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.modify_profile_count, "field 'mCount'", TextView.class);

    Resources res = source.getContext().getResources();
    target.SAVE = res.getString(R.string.save);
  }

  @Override
  public void unbind() {
    ModifyProfileActivity target = this.target;
    // Only the first unbind gets past this check, since target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string keeps its value.
    target.mTitleBar = null;
    target.mEdit = null;
    target.mCount = null;
  }
}
