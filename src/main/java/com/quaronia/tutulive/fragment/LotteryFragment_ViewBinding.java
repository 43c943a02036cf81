/*
 * Binds LotteryFragment's annotated fields, click methods and strings to the inflated layout, and
 * clears them again in unbind. Each view is looked up as required, so a missing id or a wrong
 * widget type fails at bind time, not on first use. Clicks on go, minus, plus, rule and protocol
 * pass through DebouncingOnClickListener before calling the matching fragment method. The click
 * views are kept in fields only so that unbind can remove their listeners. After unbind, the
 * fragment's view fields are null and a second unbind throws.
 */
package com.quaronia.tutulive.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Created by ButterKnife.bind in LotteryFragment.onCreateView; the returned Unbinder is the only
 * path to unbind.
 */
public class LotteryFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null and uses that to detect a
     * second call.
     */
    private LotteryFragment target;

    /**
     * Kept only so that unbind can detach the click listeners from these views.
     */
    private View goView;
    private View minusView;
    private View plusView;
    private View ruleView;
    private View protocolView;

    public LotteryFragment_ViewBinding(final LotteryFragment target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'mTitle'", TitleBar.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'mCover'", SimpleDraweeView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.fl_name, "field 'mName'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'mProgress'", ProgressBar.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.fl_total, "field 'mTotal'", TextView.class);
        target.mFlNum = Utils.findRequiredViewAsType(source, R.id.fl_num, "field 'mFlNum'", EditText.class);
        target.mUnitPrice = Utils.findRequiredViewAsType(source, R.id.fl_unit_price, "field 'mUnitPrice'", TextView.class);
        target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.fl_total_price, "field 'mTotalPrice'", TextView.class);
        // fl_go is both a field and a click target, so it is looked up once, then cast for the
        // field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.fl_go, "field 'mGo' and method 'go'");
        target.mGo = Utils.castView(view, R.id.fl_go, "field 'mGo'", TextView.class);
        goView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, which limits duplicate go()
        // purchase requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.go();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_minus, "method 'minus'");
        minusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.minus();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_plus, "method 'plus'");
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.plus();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_rule, "method 'viewRule'");
        ruleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because viewRule reads its text as the page title;
                // viewProtocol below does the same.
                target.viewRule(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_protocol, "method 'viewProtocol'");
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewProtocol(v);
            }
        });

        // The strings are read from the layout's context when binding happens, not when they are
        // used.
        Resources res = source.getContext().getResources();
        target.DIALOG_CONTENT = res.getString(R.string.submit_success_dialog);
        target.DIALOG_CONTINUE = res.getString(R.string.continue_btn);
        target.DIALOG_BACK = res.getString(R.string.back);
    }

    @Override
    public void unbind() {
        LotteryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mCover = null;
        target.mName = null;
        target.mProgress = null;
        target.mTotal = null;
        target.mFlNum = null;
        target.mUnitPrice = null;
        target.mTotalPrice = null;
        target.mGo = null;

        goView.setOnClickListener(null);
        goView = null;
        minusView.setOnClickListener(null);
        minusView = null;
        plusView.setOnClickListener(null);
        plusView = null;
        ruleView.setOnClickListener(null);
        ruleView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
    }
}
