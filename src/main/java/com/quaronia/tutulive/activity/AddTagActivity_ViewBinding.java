/*
 * Copies the four search-screen views from the given source view into the activity's fields, and
 * clears them again on unbind. Utils.findRequiredViewAsType fails with the quoted field name when
 * an id is absent or has the wrong view type.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class AddTagActivity_ViewBinding implements Unbinder {
    private AddTagActivity target;

    public AddTagActivity_ViewBinding(AddTagActivity target, View source) {
        this.target = target;

        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", EditText.class);
        target.mClear = Utils.findRequiredViewAsType(source, R.id.search_clear, "field 'mClear'", ImageView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'mCancel'", TextView.class);
        target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", ListView.class);
    }

    @Override
    public void unbind() {
        AddTagActivity target = this.target;
        // The target reference is nulled on the first call, so calling unbind a second time throws
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchEdit = null;
        target.mClear = null;
        target.mCancel = null;
        target.mSearchList = null;
    }
}
