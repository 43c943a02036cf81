/*
 * Resizes a fragment's root view to the window's visible area while the soft keyboard is open, and
 * sets it back to its first measured height when the keyboard closes. Each change is reported to
 * an optional listener. Work starts in a global layout listener registered by the constructor, so
 * the fragment must already have its view when attachTo is called. The view's own layout params
 * object is changed in place and then relaid out.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public class SoftHideKeyBoardUtil {

    public enum KeyboardState {
        SHOW,
        HIDE
    }

    public static SoftHideKeyBoardUtil attachTo(Fragment fragment) {
        return new SoftHideKeyBoardUtil(fragment);
    }

    private boolean firstLayout = true;

    /**
     * The height seen on the first layout pass; it is the height restored when the keyboard
     * closes.
     */
    private int initialHeight;

    /**
     * Starts at 0, so the first layout pass always goes through the resize logic.
     */
    private int lastVisibleHeight;

    private View contentView;

    private ViewGroup.LayoutParams layoutParams;

    private OnKeyboardStateListener keyboardStateListener;

    private SoftHideKeyBoardUtil(final Fragment fragment) {
        contentView = fragment.getView();
        assert (contentView != null);
        // The listener is never removed, so it runs for the view's whole life.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    initialHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayoutForKeyboard(fragment.getContext());
            }
        });
        // Kept so later height changes edit the view's live params directly.
        layoutParams = contentView.getLayoutParams();
    }

    public void setKeyboardStateListener(OnKeyboardStateListener listener){
        keyboardStateListener = listener;
    }


    private void adjustLayoutForKeyboard(Context context) {
        int h = getVisibleHeight();
        // requestLayout below causes another global layout; returning when the visible height
        // hasn't changed ends that cycle.
        if (h == lastVisibleHeight) {
            return;
        }
        int rootHeight = contentView.getRootView().getHeight();
        int delta = rootHeight - h;
        // The keyboard counts as open when over a quarter of the root is hidden: with root 1920
        // and visible 1000, delta 920 exceeds 480, so the height becomes 1000, plus the status bar
        // height on KitKat and later.
        if (delta > rootHeight / 4) { // 键盘弹起
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.height = rootHeight - delta + ScreenUtils.getStatusBarHeight(context);
            } else {
                layoutParams.height = rootHeight - delta;
            }

            // 成功打开键盘
            if(keyboardStateListener != null){
                keyboardStateListener.onKeyboardStateChanged(KeyboardState.SHOW);
            }

        } else { // 键盘收起
            layoutParams.height = initialHeight;

            // 正确关闭键盘
            if(keyboardStateListener != null){
                keyboardStateListener.onKeyboardStateChanged(KeyboardState.HIDE);
            }
        }
        contentView.requestLayout();
        lastVisibleHeight = h;

    }

    /**
     * The height of the window's visible frame, which shrinks while the keyboard covers part of
     * it.
     */
    private int getVisibleHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }

    public interface OnKeyboardStateListener{
        void onKeyboardStateChanged(KeyboardState state);
    }

}
