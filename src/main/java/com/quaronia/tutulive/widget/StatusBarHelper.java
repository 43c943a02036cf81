/*
 * Static helpers that lay out content under the status bar and make up for it. On Lollipop and
 * later the window is laid out full screen and the status bar is coloured directly. On KitKat the
 * translucent status flag is set, and a View as tall as the status bar is appended to the content
 * frame. setStatusBarColor2 later recolours that View by taking the frame's second child.
 * applyStatusBarOffset and removeStatusBarOffset move views down or back up by the status bar
 * height and undo each other on the same views.
 */
package com.quaronia.tutulive.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

public class StatusBarHelper {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // These flags let content extend behind the status bar while keeping stable insets.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏,这样才能让 ContentView 向上
            ViewGroup content = (ViewGroup) activity.findViewById(
                    android.R.id.content);
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // addView appends after the existing layout. The spacer ends up at index 1 when the
            // frame held one child, and setStatusBarColor2 depends on that.
            content.addView(statusBarView, lp);

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup content = (ViewGroup) activity.findViewById(
                    android.R.id.content);
            // If there is no second child, nothing is recoloured. Below KitKat neither branch does
            // anything.
            View statusBarview = content.getChildAt(1);
            if (statusBarview != null) {
                statusBarview.setBackgroundColor(color);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyStatusBarOffset(Context context, View... views) {
        for(View v : views) {
            // A TextView gets extra top margin; any other view gets extra top padding. For
            // example, with a 24 px status bar, a padding of 10 becomes 34 and a fixed height of
            // 56 becomes 80, so the content keeps its 56 px.
            if(v instanceof TextView) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // The margin is changed in place on the existing params, which must be
                // MarginLayoutParams or the cast throws.
                params.topMargin += ScreenUtils.getStatusBarHeight(context);
            } else {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + ScreenUtils.getStatusBarHeight(context), v.getPaddingRight(), v.getPaddingBottom());
                if(v.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    v.getLayoutParams().height += ScreenUtils.getStatusBarHeight(context);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeStatusBarOffset(Context context, View... views) {
        for(View v : views) {
            if(v instanceof TextView) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // Uses the same branches as applyStatusBarOffset with subtraction, so applying and
                // then removing restores the original values.
                params.topMargin -= ScreenUtils.getStatusBarHeight(context);
            } else {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop() - ScreenUtils.getStatusBarHeight(context), v.getPaddingRight(), v.getPaddingBottom());
                if(v.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    v.getLayoutParams().height -= ScreenUtils.getStatusBarHeight(context);
                }
            }
        }
    }
}
