/*
 * Binds the container, grid and title bar of VideoAlbumFragment, along with its grid-space
 * dimension and camera-roll title string. unbind clears the three view fields and may run only
 * once.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class VideoAlbumFragment_ViewBinding implements Unbinder {
  private VideoAlbumFragment target;

  public VideoAlbumFragment_ViewBinding(VideoAlbumFragment target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.surface_container, "field 'mContainer'", FrameLayout.class);
    target.mPhotoGrid = Utils.findRequiredViewAsType(source, R.id.photo_grid, "field 'mPhotoGrid'", GridView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'mTitleBar'", TitleBar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels.
    target.GRID_SPACE = res.getDimensionPixelSize(R.dimen.video_album_grid_space);
    target.CAMERA_ROLL = res.getString(R.string.camera_roll);
  }

  @Override
  public void unbind() {
    VideoAlbumFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mPhotoGrid = null;
    target.mTitleBar = null;
  }
}
