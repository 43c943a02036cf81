/*
 * Connects a ShareDialog to its inflated layout. For each of the six platform icons, the
 * constructor finds the view by id, stores it in the dialog's ImageView field and keeps the plain
 * View for cleanup. It also sets a debounced click listener that calls that platform's share
 * method on the dialog. unbind reverses all of this, nulling the dialog's fields and detaching
 * every listener, and may be called only once.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View facebookView;

  private View twitterView;

  private View googlePlusView;

  private View wechatView;

  private View lineView;

  private View instagramView;

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if dialog_share lacks the id, so the
    // layout must hold all six icons. castView also throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.share_facebook, "field 'mShareFacebook' and method 'shareFacebook'");
    target.mShareFacebook = Utils.castView(view, R.id.share_facebook, "field 'mShareFacebook'", ImageView.class);
    // These View references exist only so that unbind can remove the listeners later.
    facebookView = view;
    // Debouncing drops a tap that arrives before the main thread re-enables clicks, so a double
    // tap does not start two shares or replace pendingLogin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "field 'mShareTwitter' and method 'share_twitter'");
    target.mShareTwitter = Utils.castView(view, R.id.share_twitter, "field 'mShareTwitter'", ImageView.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_twitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_googleplus, "field 'mShareGoogle' and method 'shareGooglePlus'");
    target.mShareGoogle = Utils.castView(view, R.id.share_googleplus, "field 'mShareGoogle'", ImageView.class);
    googlePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareGooglePlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'mShareWechat' and method 'share_wechat'");
    target.mShareWechat = Utils.castView(view, R.id.share_wechat, "field 'mShareWechat'", ImageView.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_wechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_line, "field 'mShareLine' and method 'share_line'");
    target.mShareLine = Utils.castView(view, R.id.share_line, "field 'mShareLine'", ImageView.class);
    lineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_line();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_instagram, "field 'mShareInstagram' and method 'share_instagram'");
    target.mShareInstagram = Utils.castView(view, R.id.share_instagram, "field 'mShareInstagram'", ImageView.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_instagram();
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // Clearing target first makes a second unbind fail at once with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the dialog's update*Visibility methods do nothing.
    target.mShareFacebook = null;
    target.mShareTwitter = null;
    target.mShareGoogle = null;
    target.mShareWechat = null;
    target.mShareLine = null;
    target.mShareInstagram = null;

    // Removing the listeners drops the views' references to the dialog through the anonymous
    // listeners.
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    googlePlusView.setOnClickListener(null);
    googlePlusView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    lineView.setOnClickListener(null);
    lineView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
  }
}
