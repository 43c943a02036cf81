/*
 * Text entry dialog anchored to the bottom of the screen that reports each edit to a TextListener.
 * create builds the dialog with its callback. onCreate inflates and binds the EditText, keeps the
 * soft keyboard shown, and sizes the window to full screen width with no dimming. Edits reach
 * afterTextChanged through the text watcher attached at binding.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public class StickerInputDialog extends Dialog {
    private TextListener callback;

    @BindView(R.id.input_edit)
    EditText mEditText;

    /**
     * The constructor is private so instances come only from create, which also sets the callback.
     */
    private StickerInputDialog(Context mContext) {
        super(mContext, R.style.audienceDialog);
    }

    public static StickerInputDialog create(Context context, TextListener callback) {
        StickerInputDialog dlg = new StickerInputDialog(context);
        dlg.callback = callback;
        return dlg;
    }

    /**
     * Does nothing until onCreate has bound mEditText. After that, the cursor moves to the end of
     * any non-empty text.
     */
    public void setText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
            if (!TextUtils.isEmpty(text)) {
                mEditText.setSelection(text.length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown whenever the window gains focus.
        int flag = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getWindow().setSoftInputMode(flag);
        setContentView(R.layout.dialog_sticker_input);
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getContext());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setDimAmount(0);
    }


    @OnTextChanged(R.id.input_edit)
    public void afterTextChanged(Editable s) {
        // Edits made while the dialog is not showing, such as a setText before show, are not
        // reported. The callback receives the field's whole current text rather than s.
        if (isShowing() && callback != null) {
            callback.onTextChanged(mEditText.getText());
        }

    }


    public interface TextListener {
        void onTextChanged(CharSequence charSequence);
    }
}
