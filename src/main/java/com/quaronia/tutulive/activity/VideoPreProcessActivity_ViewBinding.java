/*
 * Looks up the required pager_root RelativeLayout for VideoPreProcessActivity, then fills in the
 * tab height and three strings from resources. unbind clears only the view field and throws
 * IllegalStateException when called a second time.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoPreProcessActivity_ViewBinding implements Unbinder {
  private VideoPreProcessActivity target;

  public VideoPreProcessActivity_ViewBinding(VideoPreProcessActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.pager_root, "field 'mRoot'", RelativeLayout.class);
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize converts the dimension to whole pixels, so TABS_HEIGHT is an integer
    // pixel size ready for layout params.
    target.TABS_HEIGHT = res.getDimensionPixelSize(R.dimen.video_bottom_bar_height);
    target.PERMISSION_QUERY = res.getString(R.string.video_permission_query);
    target.SURE = res.getString(R.string.sure);
    target.CANCEL = res.getString(R.string.cancel);
  }

  @Override
  public void unbind() {
    VideoPreProcessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
  }
}
