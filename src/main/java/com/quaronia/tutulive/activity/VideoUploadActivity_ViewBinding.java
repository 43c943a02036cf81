/*
 * Wires VideoUploadActivity's fields to views found under the given source view, attaches click
 * handlers to three of them that call back into the activity, and loads four strings from the
 * source context's resources. The constructor does all the binding in one pass. unbind undoes it
 * by nulling the activity's view fields and detaching the three listeners. It must run once, after
 * the constructor.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.SharePlatformGroup;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Binds VideoUploadActivity's views, its three toggle clicks and its strings. A missing id or a
 * wrong view type throws inside this constructor.
 */
public class VideoUploadActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity; set to null there, which marks the bindings as cleared.
   */
  private VideoUploadActivity target;

  /**
   * This field and the next two hold the clickable views only so unbind can detach their
   * listeners.
   */
  private View savePhoneView;

  private View saveLocationView;

  private View videoTagView;

  /**
   * The quoted descriptions passed to each lookup name the field and method in the error thrown
   * when a view is missing or of the wrong type.
   */
  public VideoUploadActivity_ViewBinding(final VideoUploadActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.upload_title, "field 'mTitleBar'", TitleBar.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.upload_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mFgContainer = Utils.findRequiredViewAsType(source, R.id.fg_container, "field 'mFgContainer'", FrameLayout.class);
    // The view is found untyped and cast separately because the untyped reference is also needed
    // for the listener and for savePhoneView.
    view = Utils.findRequiredView(source, R.id.save_phone, "field 'mSaveToPhone' and method 'saveToPhone'");
    target.mSaveToPhone = Utils.castView(view, R.id.save_phone, "field 'mSaveToPhone'", TextView.class);
    savePhoneView = view;
    // Debounced, so a quick double tap flips the toggle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the target captured by the constructor. Clicks stop because unbind removes this
        // listener, not because this.target becomes null.
        target.saveToPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_location, "field 'mLocation' and method 'reportLocation'");
    target.mLocation = Utils.castView(view, R.id.save_location, "field 'mLocation'", TextView.class);
    saveLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reportLocation();
      }
    });
    target.mCaptionEdit = Utils.findRequiredViewAsType(source, R.id.caption_input, "field 'mCaptionEdit'", EditText.class);
    target.mMaxInput = Utils.findRequiredViewAsType(source, R.id.max_length, "field 'mMaxInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_tag, "field 'mTag' and method 'selectTag'");
    target.mTag = Utils.castView(view, R.id.video_tag, "field 'mTag'", TextView.class);
    videoTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTag();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.operation_process, "field 'mProgress'", ProgressBar.class);
    target.mPlatformGroup = Utils.findRequiredViewAsType(source, R.id.video_share_group, "field 'mPlatformGroup'", SharePlatformGroup.class);
    // The share row: the platform group (the same view as mPlatformGroup), its two side lines and
    // the "share to" label, shown and hidden together.
    target.mShareViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.video_share_group, "field 'mShareViews'"), 
        Utils.findRequiredView(source, R.id.video_share_left_line, "field 'mShareViews'"), 
        Utils.findRequiredView(source, R.id.video_share_right_line, "field 'mShareViews'"), 
        Utils.findRequiredView(source, R.id.video_share_to, "field 'mShareViews'"));
    // The strings are resolved once, from the source view's context at bind time, and are not
    // refreshed later.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.SHARE_VIDEO_FAILED = res.getString(R.string.video_share_failed);
    target.UPLOAD_VIDEO_FAILED = res.getString(R.string.video_upload_failed);
    target.CHOOSE_TAG = res.getString(R.string.choose_tag);
    target.UPLOAD_WARN = res.getString(R.string.video_upload_warn);
  }

  @Override
  public void unbind() {
    VideoUploadActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are dropped. The four string fields keep their values after unbind.
    target.mTitleBar = null;
    target.mCover = null;
    target.mFgContainer = null;
    target.mSaveToPhone = null;
    target.mLocation = null;
    target.mCaptionEdit = null;
    target.mMaxInput = null;
    target.mTag = null;
    target.mProgress = null;
    target.mPlatformGroup = null;
    target.mShareViews = null;

    // Removing the listeners keeps the views from holding callbacks that still reference the
    // activity.
    savePhoneView.setOnClickListener(null);
    savePhoneView = null;
    saveLocationView.setOnClickListener(null);
    saveLocationView = null;
    videoTagView.setOnClickListener(null);
    videoTagView = null;
  }
}
