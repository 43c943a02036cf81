/*
 * Connects GuessSuccessDialog to its layout: it finds the prize text view and the close and share
 * buttons in the bound view tree, and routes their debounced clicks to onClose and shareTo. unbind
 * reverses this a single time by nulling the field and both listeners.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class GuessSuccessDialog_ViewBinding implements Unbinder {
    private GuessSuccessDialog target;

    private View view2131231227;
    private View view2131231229;

    /**
     * Each required lookup throws if its id is missing from the layout, so the layout must contain
     * all three views.
     */
    public GuessSuccessDialog_ViewBinding(GuessSuccessDialog target, View source) {
        this.target = target;

        View view;
        target.mPrize = Utils.findRequiredViewAsType(source, R.id.guess_succ_prize, "field 'mPrize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.guess_succ_close, "method 'onClose'");
        view2131231227 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.guess_succ_share, "method 'shareTo'");
        view2131231229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareTo();
            }
        });
    }

    @Override
    public void unbind() {
        GuessSuccessDialog target = this.target;
        // target is nulled below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrize = null;

        // Clearing the listeners stops a late click from reaching a dialog whose bindings are
        // gone.
        view2131231227.setOnClickListener(null);
        view2131231227 = null;
        view2131231229.setOnClickListener(null);
        view2131231229 = null;
    }
}
