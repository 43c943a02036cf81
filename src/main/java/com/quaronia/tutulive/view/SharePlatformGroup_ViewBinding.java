/*
 * Binds a SharePlatformGroup to its six share buttons: Facebook, Twitter, Google, WeChat, Line and
 * Instagram. For each button it finds the view by id and casts it to ImageView into the matching
 * field. It then attaches a debounced click listener that calls the matching share method with the
 * clicked view. Each view is also kept in a private field, so unbind can detach the listeners
 * after the group's fields have been nulled. unbind works once, because it clears the target
 * reference before anything else.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class SharePlatformGroup_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, which is how a second unbind is detected.
   */
  private SharePlatformGroup target;

  private View facebookView;

  private View twitterView;

  private View googleView;

  private View wechatView;

  private View lineView;

  private View instagramView;

  public SharePlatformGroup_ViewBinding(SharePlatformGroup target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so renaming an id or a method must be matched in these strings.
    view = Utils.findRequiredView(source, R.id.share_facebook, "field 'mShareFacebook' and method 'shareFacebook'");
    target.mShareFacebook = Utils.castView(view, R.id.share_facebook, "field 'mShareFacebook'", ImageView.class);
    facebookView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread resets it
    // after the previous one, so a quick double tap starts only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareFacebook(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "field 'mShareTwitter' and method 'share_twitter'");
    target.mShareTwitter = Utils.castView(view, R.id.share_twitter, "field 'mShareTwitter'", ImageView.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_twitter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_googleplus, "field 'mShareGoogle' and method 'shareGooglePlus'");
    target.mShareGoogle = Utils.castView(view, R.id.share_googleplus, "field 'mShareGoogle'", ImageView.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareGooglePlus(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'mShareWechat' and method 'share_wechat'");
    target.mShareWechat = Utils.castView(view, R.id.share_wechat, "field 'mShareWechat'", ImageView.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_wechat(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_line, "field 'mShareLine' and method 'share_line'");
    target.mShareLine = Utils.castView(view, R.id.share_line, "field 'mShareLine'", ImageView.class);
    lineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_line(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_instagram, "field 'mShareInstagram' and method 'share_instagram'");
    target.mShareInstagram = Utils.castView(view, R.id.share_instagram, "field 'mShareInstagram'", ImageView.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_instagram(v);
      }
    });
  }

  @Override
  public void unbind() {
    SharePlatformGroup target = this.target;
    // A second unbind throws instead of touching a group that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the group's visibility update methods return early instead of
    // touching removed views.
    target.mShareFacebook = null;
    target.mShareTwitter = null;
    target.mShareGoogle = null;
    target.mShareWechat = null;
    target.mShareLine = null;
    target.mShareInstagram = null;

    // Removing each listener drops its anonymous class's reference to the group, so the buttons
    // cannot keep it alive.
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    lineView.setOnClickListener(null);
    lineView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
  }
}
