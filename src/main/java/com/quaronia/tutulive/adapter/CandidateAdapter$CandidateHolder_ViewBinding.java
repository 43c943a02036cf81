/*
 * Finds the avatar, name, vote count, root and follow views of a CandidateHolder by id under the
 * given root view and stores them in its fields. unbind nulls the same five fields and drops the
 * holder reference.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class CandidateAdapter$CandidateHolder_ViewBinding implements Unbinder {
  private CandidateAdapter.CandidateHolder target;

  public CandidateAdapter$CandidateHolder_ViewBinding(CandidateAdapter.CandidateHolder target,
      View source) {
    this.target = target;

    // Throws with the quoted field name if an id is missing or its view is not of the requested
    // type.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.ticket_num, "field 'mNum'", TextView.class);
    target.mRoot = Utils.findRequiredView(source, R.id.candidate_root, "field 'mRoot'");
    target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", ImageView.class);
  }

  @Override
  public void unbind() {
    CandidateAdapter.CandidateHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mNum = null;
    target.mRoot = null;
    target.mFollow = null;
  }
}
