/*
 * Binds the duration label, cover image and play icon of a video album cell to
 * VideoAlbumGridAdapter.AlbumGridHolder. Each view must exist and match its field type; unbind
 * nulls the three fields once and throws on a second call.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoAlbumGridAdapter$AlbumGridHolder_ViewBinding implements Unbinder {
  private VideoAlbumGridAdapter.AlbumGridHolder target;

  public VideoAlbumGridAdapter$AlbumGridHolder_ViewBinding(
      VideoAlbumGridAdapter.AlbumGridHolder target, View source) {
    this.target = target;

    target.mDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'mDuration'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mCover'", ImageView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoAlbumGridAdapter.AlbumGridHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDuration = null;
    target.mCover = null;
    target.mPlay = null;
  }
}
