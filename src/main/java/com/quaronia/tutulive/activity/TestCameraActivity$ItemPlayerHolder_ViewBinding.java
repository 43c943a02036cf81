/*
 * Binds the player container of the video row into an ItemPlayerHolder and releases it on unbind,
 * which throws IllegalStateException if called twice.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class TestCameraActivity$ItemPlayerHolder_ViewBinding implements Unbinder {
  private TestCameraActivity.ItemPlayerHolder holder;

  public TestCameraActivity$ItemPlayerHolder_ViewBinding(TestCameraActivity.ItemPlayerHolder holder,
      View source) {
    this.holder = holder;

    // Fails at bind time unless source holds a player_container that is a FrameLayout.
    holder.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'mPlayerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TestCameraActivity.ItemPlayerHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mPlayerContainer = null;
  }
}
