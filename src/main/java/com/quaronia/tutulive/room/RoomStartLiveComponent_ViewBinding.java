/*
 * Binds the layout of a start-live screen to a RoomStartLiveComponent. The constructor looks up
 * each required view under source and casts it into the target's field. For clickable views it
 * also attaches a debouncing listener that forwards to a target method. It then fills pixel sizes
 * and strings from resources into target fields. Views with listeners are also kept in this
 * object's own fields so unbind can detach them; unbind clears every field and listener, and a
 * second call throws IllegalStateException.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

/**
 * target is non-null from construction until unbind, and unbind uses null to detect a repeated
 * call.
 */
public class RoomStartLiveComponent_ViewBinding implements Unbinder {
  private RoomStartLiveComponent target;

  /**
   * Each clickable view is kept here as well as in the target, because unbind must still reach it
   * to remove the listener after the target fields are cleared.
   */
  private View startLiveView;


  private View changeCoverView;


  private View shareFbView;


  private View shareTwitterView;


  private View shareGoogleView;


  private View shareLineView;


  private View shareWechatView;


  private View addTagView;


  private View liveLocationView;


  private View tagCloseView;


  /**
   * Every lookup is required: Utils.findRequiredView throws when the id is absent from source, and
   * castView throws when the view is not of the named class, with the quoted description in the
   * message. The layout must therefore contain every id used here.
   */
  public RoomStartLiveComponent_ViewBinding(final RoomStartLiveComponent target, View source) {
    this.target = target;

    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", EditText.class);
    // view is reused for each clickable control: it is found once, cast into the target field,
    // saved for unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.start_live, "field 'mStartLive' and method 'startLive'");
    target.mStartLive = Utils.castView(view, R.id.start_live, "field 'mStartLive'", TextView.class);
    startLiveView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks on any debounced view until its
    // posted re-enable runs on the main thread, so a rapid double tap calls startLive only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLive();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_cover, "field 'mChangeCover' and method 'changeCover'");
    target.mChangeCover = Utils.castView(view, R.id.change_cover, "field 'mChangeCover'", SimpleDraweeView.class);
    changeCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCover();
      }
    });
    // share_root is bound to mStartRoot and appears again as the second entry of mTagHideViews, so
    // both fields hold the same view.
    target.mStartRoot = Utils.findRequiredViewAsType(source, R.id.share_root, "field 'mStartRoot'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.share_facebook, "field 'mShareFb' and method 'selectShareFb'");
    target.mShareFb = Utils.castView(view, R.id.share_facebook, "field 'mShareFb'", ImageView.class);
    shareFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectShareFb();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "field 'mShareTwitter' and method 'selectShareTwitter'");
    target.mShareTwitter = Utils.castView(view, R.id.share_twitter, "field 'mShareTwitter'", ImageView.class);
    shareTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectShareTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_googleplus, "field 'mShareGoogle' and method 'selectShareGoogle'");
    target.mShareGoogle = Utils.castView(view, R.id.share_googleplus, "field 'mShareGoogle'", ImageView.class);
    shareGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectShareGoogle();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_line, "field 'mShareLine' and method 'selectShareLine'");
    target.mShareLine = Utils.castView(view, R.id.share_line, "field 'mShareLine'", ImageView.class);
    shareLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectShareLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'mShareWechat' and method 'selectShareWechat'");
    target.mShareWechat = Utils.castView(view, R.id.share_wechat, "field 'mShareWechat'", ImageView.class);
    shareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectShareWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_tag, "field 'mAddTag' and method 'selectTag'");
    target.mAddTag = Utils.castView(view, R.id.add_tag, "field 'mAddTag'", TextView.class);
    addTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTag();
      }
    });
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
    target.mLocationImage = Utils.findRequiredViewAsType(source, R.id.location_image, "field 'mLocationImage'", ImageView.class);
    // mLocationText and mLocationImage are bound without listeners; only live_location reacts to
    // taps, by calling showAddress.
    view = Utils.findRequiredView(source, R.id.live_location, "field 'mLocationRoot' and method 'showAddress'");
    target.mLocationRoot = Utils.castView(view, R.id.live_location, "field 'mLocationRoot'", LinearLayout.class);
    liveLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddress();
      }
    });
    target.mTagRoot = Utils.findRequiredViewAsType(source, R.id.tag_list_root, "field 'mTagRoot'", RelativeLayout.class);
    target.mTagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'mTagList'", RecyclerView.class);
    // tag_close has no target field, only a listener, so tagCloseView is the only reference kept
    // to it.
    view = Utils.findRequiredView(source, R.id.tag_close, "method 'closeTag'");
    tagCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTag();
      }
    });
    // The three views are looked up again by id, so the list holds the same objects as mStartLive,
    // mStartRoot and mAddTag.
    target.mTagHideViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.start_live, "field 'mTagHideViews'"), 
        Utils.findRequiredView(source, R.id.share_root, "field 'mTagHideViews'"), 
        Utils.findRequiredView(source, R.id.add_tag, "field 'mTagHideViews'"));
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns dp into whole pixels for the current display: at density 3.0,
    // 10dp gives 30 and 15dp gives 45.
    target.VER_MARGIN = res.getDimensionPixelSize(R.dimen.default_10_dp);
    target.HOR_MARGIN = res.getDimensionPixelSize(R.dimen.default_15dp);
    // Strings are read once at bind time from the resources of the current configuration.
    target.LOADING = res.getString(R.string.loading_data);
    target.SURE = res.getString(R.string.sure);
    target.CANCEL = res.getString(R.string.cancel);
    target.CHOOSE_TAG = res.getString(R.string.choose_tag);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second unbind hits the
    // null check and throws instead of clearing twice.
    RoomStartLiveComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the view tree, including the
    // mTagHideViews list.
    target.mTitleEdit = null;
    target.mStartLive = null;
    target.mChangeCover = null;
    target.mStartRoot = null;
    target.mShareFb = null;
    target.mShareTwitter = null;
    target.mShareGoogle = null;
    target.mShareLine = null;
    target.mShareWechat = null;
    target.mAddTag = null;
    target.mLocationText = null;
    target.mLocationImage = null;
    target.mLocationRoot = null;
    target.mTagRoot = null;
    target.mTagList = null;
    target.mTagHideViews = null;

    // Each anonymous listener captures target, so the listeners are removed and the saved views
    // dropped to stop taps from reaching the target after unbind.
    startLiveView.setOnClickListener(null);
    startLiveView = null;
    changeCoverView.setOnClickListener(null);
    changeCoverView = null;
    shareFbView.setOnClickListener(null);
    shareFbView = null;
    shareTwitterView.setOnClickListener(null);
    shareTwitterView = null;
    shareGoogleView.setOnClickListener(null);
    shareGoogleView = null;
    shareLineView.setOnClickListener(null);
    shareLineView = null;
    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    addTagView.setOnClickListener(null);
    addTagView = null;
    liveLocationView.setOnClickListener(null);
    liveLocationView = null;
    tagCloseView.setOnClickListener(null);
    tagCloseView = null;
  }
}
