/*
 * Connects the fragment's layout to its fields and click handlers. The constructor looks up each
 * required view by id in the inflated source and casts it to the field's type. For clickable views
 * it installs a DebouncingOnClickListener that calls the matching fragment method. The clickable
 * views are kept so unbind can clear their listeners; unbind also nulls every bound field and may
 * run only once.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

/**
 * Holds the target until unbind; the five view fields exist only so their click listeners can be
 * removed later.
 */
public class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  private View likeIconView;

  private View commentNumView;

  private View userAvatarView;

  private View followView;

  private View shareView;

  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, using the quoted field description, when the id is missing or
    // the view has the wrong type.
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'mPlayerContainer'", FrameLayout.class);
    target.mBuffer = Utils.findRequiredViewAsType(source, R.id.video_buffer, "field 'mBuffer'", ProgressBar.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mVideoLoading = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'mVideoLoading'", ProgressBar.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.video_location, "field 'mLocation'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field and
    // remembered for unbind.
    view = Utils.findRequiredView(source, R.id.video_like_icon, "field 'mZan' and method 'likeVideo'");
    target.mZan = Utils.castView(view, R.id.video_like_icon, "field 'mZan'", ImageView.class);
    likeIconView = view;
    // The debouncing listener drops clicks that come in quick succession before calling the
    // fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeVideo();
      }
    });
    target.mZanNum = Utils.findRequiredViewAsType(source, R.id.video_like_num, "field 'mZanNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_comment_num, "field 'mCommentNum' and method 'showCommentDialog'");
    target.mCommentNum = Utils.castView(view, R.id.video_comment_num, "field 'mCommentNum'", TextView.class);
    commentNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCommentDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_user_avatar, "field 'mUserAvatar' and method 'viewOwner'");
    target.mUserAvatar = Utils.castView(view, R.id.video_user_avatar, "field 'mUserAvatar'", SimpleDraweeView.class);
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOwner();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_follow, "field 'mAddFollow' and method 'followOwner'");
    target.mAddFollow = Utils.castView(view, R.id.video_follow, "field 'mAddFollow'", ImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // followOwner receives the clicked view so it can hide it and restore it on error.
        target.followOwner(p0);
      }
    });
    target.mName = Utils.findRequiredViewAsType(source, R.id.video_username, "field 'mName'", TextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.video_des, "field 'mDes'", TextView.class);
    // video_share has no field in the fragment, only a click handler.
    view = Utils.findRequiredView(source, R.id.video_share, "method 'shareVideo'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareVideo();
      }
    });
  }

  @Override
  public void unbind() {
    VideoDetailFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerContainer = null;
    target.mBuffer = null;
    target.mCover = null;
    target.mVideoLoading = null;
    target.mLocation = null;
    target.mZan = null;
    target.mZanNum = null;
    target.mCommentNum = null;
    target.mUserAvatar = null;
    target.mAddFollow = null;
    target.mName = null;
    target.mDes = null;

    // Clearing each listener releases its anonymous class, which holds the fragment.
    likeIconView.setOnClickListener(null);
    likeIconView = null;
    commentNumView.setOnClickListener(null);
    commentNumView = null;
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    followView.setOnClickListener(null);
    followView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
