/*
 * Centered dialog with one continue button that dismisses it. Back or a touch outside also closes
 * it.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;

public class GuessReviveDialog extends Dialog {

    /**
     * Factory that applies the guess question theme, so callers need not pass it.
     */
    public static GuessReviveDialog newInstance(Context context) {
        return new GuessReviveDialog(context, R.style.guessQuestionDialog);
    }

    public GuessReviveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guess_revive);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        // Unlike the other guess dialogs, a touch outside this one also dismisses it.
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.guess_continue)
    public void continueAnswer() {
        dismiss();
    }

}
