/*
 * Assigns the activity's ListView from the layout and clears it on unbind. The lookup throws if
 * test_list is absent or not a ListView, and a second unbind throws IllegalStateException.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class TestCameraActivity_ViewBinding implements Unbinder {
  private TestCameraActivity target;

  public TestCameraActivity_ViewBinding(TestCameraActivity target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.test_list, "field 'mList'", ListView.class);
  }

  @Override
  public void unbind() {
    TestCameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
