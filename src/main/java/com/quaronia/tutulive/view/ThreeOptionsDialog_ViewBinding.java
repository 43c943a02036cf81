/*
 * Wires a ThreeOptionsDialog to its inflated layout. The constructor looks up three required
 * TextViews under source and stores each in the dialog's field and in a field of its own. It gives
 * each view a debounced click listener that forwards the clicked view to positive, negative or
 * cancel. unbind reverses this once by nulling the dialog's fields and detaching the listeners,
 * and a second call throws.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ThreeOptionsDialog_ViewBinding implements Unbinder {
  private ThreeOptionsDialog target;

  private View firstOptionView;

  private View secondOptionView;

  private View thirdOptionView;

  public ThreeOptionsDialog_ViewBinding(final ThreeOptionsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string only
    // feeds that error message, so binding fails at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.first_option, "field 'mFirstOption' and method 'positive'");
    target.mFirstOption = Utils.castView(view, R.id.first_option, "field 'mFirstOption'", TextView.class);
    firstOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a TextView before handing it to positive, and
        // the same pattern repeats for the other two options.
        target.positive(Utils.<TextView>castParam(v, "doClick", 0, "positive", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.second_option, "field 'mSecondOption' and method 'negative'");
    target.mSecondOption = Utils.castView(view, R.id.second_option, "field 'mSecondOption'", TextView.class);
    secondOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.negative(Utils.<TextView>castParam(v, "doClick", 0, "negative", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.third_option, "field 'mThirdOption' and method 'cancel'");
    target.mThirdOption = Utils.castView(view, R.id.third_option, "field 'mThirdOption'", TextView.class);
    thirdOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel(Utils.<TextView>castParam(v, "doClick", 0, "cancel", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    ThreeOptionsDialog target = this.target;
    // Clearing target first makes unbind one-shot, so a repeat call hits this check instead of
    // touching views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstOption = null;
    target.mSecondOption = null;
    target.mThirdOption = null;

    firstOptionView.setOnClickListener(null);
    firstOptionView = null;
    secondOptionView.setOnClickListener(null);
    secondOptionView = null;
    thirdOptionView.setOnClickListener(null);
    thirdOptionView = null;
  }
}
