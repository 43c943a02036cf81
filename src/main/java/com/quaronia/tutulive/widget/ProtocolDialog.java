package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;

/**
 * The lottery agreement shown before a first purchase. Confirm is enabled only while the agree box
 * is ticked; confirming answers true, and closing, or backing out, answers false. The listener
 * hears exactly one answer.
 */
public class ProtocolDialog extends Dialog {
    @BindView(R.id.dp_title)
    TextView mDpTitle;
    @BindView(R.id.dp_content)
    TextView mDpContent;
    @BindView(R.id.dp_sure)
    TextView mSure;

    private OnProtocolListener listener;
    private boolean answered;

    private ProtocolDialog(Context context) {
        super(context);
    }

    /**
     * The only way to make one.
     */
    public static ProtocolDialog create(Context context, OnProtocolListener listener) {
        ProtocolDialog dialog = new ProtocolDialog(context);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        ButterKnife.bind(this);
        mDpTitle.setText(R.string.lottery_protocol_title);
        mDpContent.setText(R.string.lottery_protocol_content);
        mDpContent.setMovementMethod(new ScrollingMovementMethod());
        mSure.setEnabled(false);
        // A tap outside does not count as an answer; the back key declines.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> answer(false));
    }

    void onCheckedChanged(boolean checked) {
        mSure.setEnabled(checked);
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dp_sure:
                answer(true);
                break;
            case R.id.dp_close:
                answer(false);
                break;
        }
    }

    private void answer(boolean agreed) {
        if (answered) {
            return;
        }
        answered = true;
        dismiss();
        if (listener != null) {
            listener.onProtocolAnswered(agreed);
        }
    }

    public interface OnProtocolListener {
        void onProtocolAnswered(boolean agreed);
    }
}
