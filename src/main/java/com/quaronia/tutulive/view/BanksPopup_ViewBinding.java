/*
 * Attaches BanksPopup to its content by finding R.id.send_num_list as a ListView for mListView.
 * unbind clears the field, and a second unbind throws.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class BanksPopup_ViewBinding implements Unbinder {
  private BanksPopup target;

  public BanksPopup_ViewBinding(BanksPopup target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.send_num_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    BanksPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
