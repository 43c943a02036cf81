/*
 * Centered dialog with two buttons, close and watch, that both dismiss it. It can be cancelled
 * with back but not by touching outside.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;

public class GuessMissDialog extends Dialog{

    public GuessMissDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The bundle is not read; the dialog always uses the guess question theme.
     */
    public static GuessMissDialog newInstance(Context context, Bundle bundle) {
        return new GuessMissDialog(context, R.style.guessQuestionDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guess_miss);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Binding happens after setContentView, because the click targets exist only in the
        // inflated content.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.guess_miss_close, R.id.guess_miss_watch})
    public void continueWatch() {
        dismiss();
    }
}
