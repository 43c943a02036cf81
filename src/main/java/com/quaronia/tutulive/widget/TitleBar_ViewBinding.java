/*
 * Connects a TitleBar to the views of its layout. The constructor looks up six required child
 * views by id, stores them in the bar's fields and attaches debounced click listeners to four of
 * them; unbind reverses all of this. The back icon and the back text both route to clickBack, the
 * sub text calls clickSub and the done image calls clickDone. The four clickable views are also
 * kept in this object's own fields so unbind can detach their listeners, and unbind may be called
 * only once.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

// 标题控件
public class TitleBar_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private TitleBar target;

  private View backView; // R.id.title_back

  private View subView; // R.id.title_sub

  private View doneView; //R.id.title_done

  private View backTextView; // R.id.title_back_text

  public TitleBar_ViewBinding(TitleBar target, View source) {
    //mTitleBack -- 回退键
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and castView throws if the view
    // is not an ImageView; the description string is only used in those error messages.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'mTitleBack' and method 'clickBack'");
    target.mTitleBack = Utils.castView(view, R.id.title_back, "field 'mTitleBack'", ImageView.class);
    backView = view;
    // Each anonymous listener captures the constructor's target parameter, so the bar stays
    // reachable from this view until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });

    //mTitleText
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'",
        TextView.class);
    //mTitleSub
    view = Utils.findRequiredView(source, R.id.title_sub, "field 'mTitleSub' and method 'clickSub'");
    target.mTitleSub = Utils.castView(view, R.id.title_sub, "field 'mTitleSub'", TextView.class);
    subView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSub();
      }
    });

    //mTitleDivider
    target.mTitleDivider = Utils.findRequiredView(source, R.id.title_divider, "field 'mTitleDivider'");

    //mImgSub
    view = Utils.findRequiredView(source, R.id.title_done, "field 'mImgSub' and method 'clickDone'");
    target.mImgSub = Utils.castView(view, R.id.title_done, "field 'mImgSub'", ImageView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDone();
      }
    });

    //mTextBack -- 小退键
    view = Utils.findRequiredView(source, R.id.title_back_text, "field 'mTextBack' and method 'clickBack'");
    target.mTextBack = Utils.castView(view, R.id.title_back_text, "field 'mTextBack'", TextView.class);
    backTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    TitleBar target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleBack = null;
    target.mTitleText = null;
    target.mTitleSub = null;
    target.mTitleDivider = null;
    target.mImgSub = null;
    target.mTextBack = null;

    backView.setOnClickListener(null);
    backView = null;
    subView.setOnClickListener(null);
    subView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    backTextView.setOnClickListener(null);
    backTextView = null;
  }
}
