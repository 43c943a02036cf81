/*
 * Binds a StickerInputDialog's input field. The constructor finds the field by id, stores it in
 * mEditText and attaches a TextWatcher whose onTextChanged calls the dialog's afterTextChanged
 * with the text cast to Editable. unbind may be called only once; it nulls the field and removes
 * that watcher.
 */
package com.quaronia.tutulive.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class StickerInputDialog_ViewBinding implements Unbinder {
  private StickerInputDialog target;

  /**
   * Kept so that unbind removes the watcher from the same view it was added to.
   */
  private View editTextView;

  private TextWatcher textWatcher;

  public StickerInputDialog_ViewBinding(final StickerInputDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.input_edit, "field 'mEditText' and method 'afterTextChanged'");
    target.mEditText = Utils.castView(view, R.id.input_edit, "field 'mEditText'", EditText.class);
    editTextView = view;
    // Only onTextChanged forwards, so the dialog hears each change as it happens; the other two
    // callbacks do nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam throws an exception naming both methods if the text is not an Editable.
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
  }

  @Override
  public void unbind() {
    StickerInputDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at once with IllegalStateException.
    this.target = null;

    target.mEditText = null;

    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    editTextView = null;
  }
}
