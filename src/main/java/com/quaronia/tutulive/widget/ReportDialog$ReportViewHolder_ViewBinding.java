/*
 * Connects a report row holder's mContent text to the report_item view in that row, and clears it
 * on unbind. The lookup fails if the id is absent or the view is not a TextView, and a second
 * unbind throws IllegalStateException.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ReportDialog$ReportViewHolder_ViewBinding implements Unbinder {
    private ReportDialog.ReportViewHolder target;

    public ReportDialog$ReportViewHolder_ViewBinding(ReportDialog.ReportViewHolder target, View source) {
        this.target = target;

        target.mContent = Utils.findRequiredViewAsType(source, R.id.report_item, "field 'mContent'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportDialog.ReportViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
    }
}
