/*
 * Connects VideoCommentDialog to its layout. The constructor looks up the required views by id and
 * stores them in the dialog's fields, attaches debounced click listeners that call showInput and
 * close, and reads the four menu strings from resources. unbind reverses this by clearing the view
 * fields and the click listeners, and it can succeed only once.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class VideoCommentDialog_ViewBinding implements Unbinder {
  private VideoCommentDialog target;

  private View viewCommentInput;

  private View viewCommentClose;

  public VideoCommentDialog_ViewBinding(final VideoCommentDialog target, View source) {
    this.target = target;

    View view;
    target.mCommentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'mCommentNum'", TextView.class);
    // comment_input is both a field and a click target, so the view is kept in viewCommentInput
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.comment_input, "field 'mCommentInput' and method 'showInput'");
    target.mCommentInput = Utils.castView(view, R.id.comment_input, "field 'mCommentInput'", TextView.class);
    viewCommentInput = view;
    // The debounced listener filters rapid repeated taps before calling into the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showInput();
      }
    });
    target.mCommentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentList'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.comment_loading, "field 'mLoadingView'", DLLoadingView.class);
    view = Utils.findRequiredView(source, R.id.comment_close, "method 'close'");
    viewCommentClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });

    // String fields are filled after the views, from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DELETING = res.getString(R.string.deleting);
    target.REPLY = res.getString(R.string.reply);
    target.DELETE = res.getString(R.string.delete);
    target.REPORT = res.getString(R.string.report);
  }

  @Override
  public void unbind() {
    VideoCommentDialog target = this.target;
    // A second call throws, because target is set to null below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentNum = null;
    target.mCommentInput = null;
    target.mCommentList = null;
    target.mLoadingView = null;

    // Listeners are removed so these views no longer call back into the dialog.
    viewCommentInput.setOnClickListener(null);
    viewCommentInput = null;
    viewCommentClose.setOnClickListener(null);
    viewCommentClose = null;
  }
}
