/*
 * Builds a MaterialDialog that asks the user to confirm a block or an unblock. create sets up the
 * confirm and cancel buttons and stores the listener. setDialogType then rebuilds the dialog with
 * text for type 1 or 2 that includes the message. Confirm reports the stored type to the listener.
 * Cancel dismisses the dialog and clears the caller's tag. Call setDialogType before show, because
 * show displays whichever dialog instance is current.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.TextViewUtil;

public class BlockDialogHelper {
    private MaterialDialog dialog;
    private Listener listener;
    private String message;
    private Object tag;
    private int type;

    private BlockDialogHelper(Context ctx, String message) {
        this.message = message;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx);
        builder.positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onPositive((dlg, which) -> {
                    // type is read when the button is pressed, so it is the latest value given to
                    // setDialogType, or 0 if that was never called.
                    listener.onDialogAction(type);
                })
                .onNegative((dlg, which) -> {
                    dlg.dismiss();
                    // Clearing the tag on cancel drops whatever object the caller attached for
                    // this prompt.
                    setTag(null);
                });
        dialog = builder.build();
    }

    public static BlockDialogHelper create(Context ctx, Listener listener, String message) {
        BlockDialogHelper helper = new BlockDialogHelper(ctx, message);
        helper.setListener(listener);
        return helper;
    }

    private void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDialogType(int type) {
        this.type = type;
        // The dialog is rebuilt from its own builder, so the button callbacks carry over and only
        // the content changes. Type values other than 1 or 2 leave the dialog without content
        // text.
        if (type == 1) {
            dialog = dialog.getBuilder()
                    .content(TextViewUtil.getStringWithArg(R.string.block_dialog_tip,
                            message))
                    .build();
        } else if (type == 2) {
            dialog = dialog.getBuilder()
                    .content(TextViewUtil.getStringWithArg(R.string.unblock_dialog_tip,
                            message))
                    .build();
        }
    }

    public void show() {
        dialog.show();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public interface Listener {
        void onDialogAction(int type);
    }

}
