/*
 * Binds a VideoPostProcessActivity to its layout. Seven required views are looked up under source
 * and assigned to the activity's fields, then three strings are read from the resources of
 * source's context. unbind nulls the seven view fields and the stored target, so a second call
 * throws IllegalStateException; the strings stay set.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class VideoPostProcessActivity_ViewBinding implements Unbinder {
  private VideoPostProcessActivity target;

  public VideoPostProcessActivity_ViewBinding(VideoPostProcessActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view found is not of the named class, and
    // names the field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mTitleBar'", TitleBar.class);
    target.mGlContainer = Utils.findRequiredViewAsType(source, R.id.gl_container, "field 'mGlContainer'", FrameLayout.class);
    target.mEditContainer = Utils.findRequiredViewAsType(source, R.id.edit_function_container, "field 'mEditContainer'", RelativeLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.edit_toolbar, "field 'mToolBar'", TabLayout.class);
    target.mCoverContainer = Utils.findRequiredViewAsType(source, R.id.cover_container, "field 'mCoverContainer'", FrameLayout.class);
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'mCoverImage'", ImageView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'mLoading'", ProgressBar.class);
    // The strings are resolved once here, from the resources of that context at bind time.
    Resources res = source.getContext().getResources();
    target.BACK_WARN = res.getString(R.string.video_upload_warn);
    target.VIDEO_EDIT_FAILED = res.getString(R.string.video_edit_failed);
    target.PROCESSING = res.getString(R.string.processing);
  }

  @Override
  public void unbind() {
    VideoPostProcessActivity target = this.target;
    // target is cleared before the fields, so the null check above catches any repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mGlContainer = null;
    target.mEditContainer = null;
    target.mToolBar = null;
    target.mCoverContainer = null;
    target.mCoverImage = null;
    target.mLoading = null;
  }
}
