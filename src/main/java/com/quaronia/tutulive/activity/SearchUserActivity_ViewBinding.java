/*
 * Binds SearchUserActivity's search field, result list, labels and empty view by id, wires the
 * cancel view's click to onCancel, and loads the empty-result text. unbind nulls those views,
 * removes the cancel listener, and throws if it is called a second time.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.EmptyView;

public class SearchUserActivity_ViewBinding implements Unbinder {
  private SearchUserActivity target;

  /**
   * Holds the cancel view only so unbind can remove its click listener.
   */
  private View view2131231754;

  public SearchUserActivity_ViewBinding(final SearchUserActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", EditText.class);
    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", ListView.class);
    target.mGuessULike = Utils.findRequiredViewAsType(source, R.id.guess_u_like, "field 'mGuessULike'", TextView.class);
    // One lookup serves both the mCancel field and the onCancel listener. A missing id or a
    // non-TextView throws IllegalStateException at bind time.
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'mCancel' and method 'onCancel'");
    target.mCancel = Utils.castView(view, R.id.search_cancel, "field 'mCancel'", TextView.class);
    view2131231754 = view;
    // Debouncing drops a second tap that arrives before the first is dispatched, so finish is not
    // requested twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.search_empty, "field 'mEmpty'", EmptyView.class);
    // The text is read through the source view's context, so it matches that context's locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.NO_USER = res.getString(R.string.no_search_user);
  }

  @Override
  public void unbind() {
    SearchUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.mSearchList = null;
    target.mGuessULike = null;
    target.mCancel = null;
    target.mEmpty = null;

    // Detaching the listener releases the anonymous class's reference to the activity.
    view2131231754.setOnClickListener(null);
    view2131231754 = null;
  }
}
