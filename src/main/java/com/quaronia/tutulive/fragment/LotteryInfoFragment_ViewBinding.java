/*
 * Looks up each required view of a LotteryInfoFragment's layout from the given root and stores it
 * in the fragment's fields. It also loads the confirm string and routes clicks on the go view to
 * the fragment's go() method. unbind() reverses this exactly once: it nulls the view fields and
 * detaches the click listener.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class LotteryInfoFragment_ViewBinding implements Unbinder {
    private LotteryInfoFragment target;

    /**
     * Kept apart from target.mGo so that unbind() can still remove the click listener after the
     * fragment's fields are cleared.
     */
    private View goView;

    public LotteryInfoFragment_ViewBinding( final LotteryInfoFragment target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.fli_title, "field 'mTitle'", TitleBar.class);
        // Found as a plain View first because it feeds both the mGo field and the click handler;
        // the description string only appears in the error raised when the id is missing from the
        // layout.
        view = Utils.findRequiredView( source, R.id.fli_go, "field 'mGo' and method 'go'");
        target.mGo = Utils.castView( view, R.id.fli_go, "field 'mGo'", TextView.class);
        goView = view;
        // The debouncing listener ignores a second tap that follows the first too closely, so a
        // quick double tap does not run go() twice.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.go();
            }
        });
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.fli_phone, "field 'mPhone'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.fli_name, "field 'mName'", EditText.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.fli_location, "field 'mLocation'", EditText.class);
        target.mEditRoot = Utils.findRequiredViewAsType(source, R.id.fli_edit_root, "field 'mEditRoot'", LinearLayout.class);
        target.mResultRoot = Utils.findRequiredViewAsType(source, R.id.fli_result, "field 'mResultRoot'", LinearLayout.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.SURE = res.getString(R.string.sure);
    }

    @Override
    public void unbind() {
        LotteryInfoFragment target = this.target;
        // A null target means unbind() already ran, so a second call fails fast instead of
        // touching cleared fields.
        if ( target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mGo = null;
        target.mPhone = null;
        target.mName = null;
        target.mLocation = null;
        target.mEditRoot = null;
        target.mResultRoot = null;

        goView.setOnClickListener( null);
        goView = null;
    }
}
