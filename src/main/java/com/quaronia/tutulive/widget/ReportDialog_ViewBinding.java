/*
 * Wires ReportDialog's list and commit button to views found by id, and sets click handlers on the
 * commit and close views. It also resolves the MARGIN dimension to pixels from the root's
 * resources. The click handlers debounce, so a quick second tap does not call commit or close
 * again. unbind clears the view fields and removes both listeners, and throws
 * IllegalStateException if it is called twice.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ReportDialog_ViewBinding implements Unbinder {
    private ReportDialog target;

    private View commitView;

    private View closeView;

    public ReportDialog_ViewBinding(final ReportDialog target, View source) {
        this.target = target;

        View view;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.report_list, "field 'mListView'", RecyclerView.class);
        // The commit view both fills mCommit and gets the click handler, so it is fetched once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.report_commit, "field 'mCommit' and method 'commit'");
        target.mCommit = Utils.castView(view, R.id.report_commit, "field 'mCommit'", Button.class);
        // Kept so unbind can detach the listener; the close view has no dialog field, so closeView
        // fills that role for it.
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit();
            }
        });
        view = Utils.findRequiredView(source, R.id.report_close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        target.MARGIN = res.getDimensionPixelSize(R.dimen.live_audience_dlg_margin);
    }

    @Override
    public void unbind() {
        ReportDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mCommit = null;

        // Removing the listeners stops later taps from calling into a dialog whose bindings have
        // been cleared.
        commitView.setOnClickListener(null);
        commitView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
