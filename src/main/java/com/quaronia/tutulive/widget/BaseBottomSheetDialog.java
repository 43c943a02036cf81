/*
 * Base for bottom-sheet dialogs in which subclasses supply their content in setupContent during
 * onCreate. After that, the sheet's BottomSheetBehavior is captured, the dialog registers itself
 * as its own dismiss, show and cancel listener, and the window is sized to the screen height. On
 * each focus gain the peek height is set to the first child's height, unless shouldAdjustHeight is
 * overridden to return false. On dismiss the sheet is put back to collapsed.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private BottomSheetBehavior behavior;

    BaseBottomSheetDialog(Context context) {
        super(context);
    }

    BaseBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet container is looked up only after setupContent has installed the layout, so
        // subclasses must set their content view there.
        setupContent();
        View bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        // Without the container, behavior stays null, no listeners are registered and the window
        // keeps its default size.
        if (bottomSheet == null) {
            return;
        }
        behavior = BottomSheetBehavior.from(bottomSheet);
        setOnDismissListener(this);
        setOnShowListener(this);
        setOnCancelListener(this);
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        final Window window = getWindow();
        if (window != null) {
            // A screen height of 0 from the helper falls back to MATCH_PARENT; otherwise the value
            // is used in pixels, e.g. 1920 gives a 1920px-tall window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screenHeight);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Setting the peek height to the first child's measured height makes the sheet open
        // showing all of its content rather than a partial peek.
        if (hasFocus && shouldAdjustHeight()) {
            FrameLayout layout = getDelegate().findViewById(R.id.design_bottom_sheet);
            if (layout != null) {
                View child = layout.getChildAt(0);
                int childHeight = child.getHeight();
                behavior.setPeekHeight(childHeight);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resetting to collapsed means the next show starts from the peek height rather than from
        // wherever the user last dragged the sheet.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
    /**
     * Called from the final onCreate before the sheet is looked up; this is the only hook for
     * building the dialog's content.
     */
    protected abstract void setupContent();

    /**
     * 是否自适应高度，不然就是全屏
     */
    protected boolean shouldAdjustHeight() {
        return true;
    }
}
