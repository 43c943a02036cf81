/*
 * Static helpers for three dialogs: an alert with one dismissing button, a confirm dialog built
 * with MaterialDialog, and a full-width list pinned to the bottom. The alert's button label is
 * read once, when the class loads, from the application's resources, with English words used when
 * no application context exists. The alert and confirm dialogs are not shown for an Activity that
 * is finishing, and the confirm builder returns null in that case.
 */
package com.quaronia.tutulive.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

import java.util.List;

public class DialogUtil {

    private static String sureText;
    private static String cancelText;
    /**
     * Read once when the class loads; the labels below never follow a later language change.
     */
    private static Context appContext = DeeliveApplication.getInstance().getApplicationContext();

    static {
        // Without an application context, resources can't be read, so fixed English labels are
        // used.
        if (appContext == null) {
            sureText = "Sure";
            cancelText = "Cancel";
        } else {
            Context context = DeeliveApplication.getInstance().getApplicationContext();
            sureText = context.getResources().getString(R.string.sure);
            cancelText = context.getResources().getString(R.string.cancel);
        }

    }

    /**
     * title and msg are string resource ids; a title of 0 leaves the dialog without a title.
     */
    public static void showAlert(Context context, int title, int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (title != 0) {
            builder.setTitle(title);
        }

        // The positive button only dismisses the dialog; callers get no callback.
        builder.setPositiveButton(sureText, (dialog, i) -> dialog.dismiss());
        // Showing a dialog over a finishing Activity is skipped; any other kind of Context is
        // shown at once.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                builder.create().show();
            }

        } else {
            builder.create().show();
        }

    }

    /**
     * 生成一个弹窗对象
     *
     * @param context        上下文
     * @param title          标题资源
     * @param content        内容资源
     * @param positive       确认按钮资源
     * @param negative       取消按钮资源
     * @param positiveAction 确认按钮回调
     * @param negativeAction 取消按钮回调
     * @return 弹窗对象, Activity正在结束时为null
     */
    public static MaterialDialog createConfirmDialog(Context context,
                                                     int title,
                                                     int content,
                                                     int positive,
                                                     int negative,
                                                     MaterialDialog.SingleButtonCallback positiveAction,
                                                     MaterialDialog.SingleButtonCallback negativeAction) {
        // Each id is turned into text with getString, which throws for an id that doesn't exist;
        // so 0 can't be used here to omit a title as it can in showAlert.
        return createConfirmDialogWithText(context,
                context.getResources().getString(title),
                context.getResources().getString(content),
                context.getResources().getString(positive),
                context.getResources().getString(negative), positiveAction, negativeAction);

    }

    /**
     * 生成一个弹窗对象
     *
     * @param context        上下文
     * @param title          标题内容
     * @param content        内容信息
     * @param positive       确认按钮文字
     * @param negative       取消按钮文字
     * @param positiveAction 确认按钮回调
     * @param negativeAction 取消按钮回调
     * @return 弹窗对象, Activity正在结束时为null
     */
    public static MaterialDialog createConfirmDialogWithText(Context context,
                                                             String title,
                                                             String content,
                                                             String positive,
                                                             String negative,
                                                             MaterialDialog.SingleButtonCallback positiveAction,
                                                             MaterialDialog.SingleButtonCallback
                                                                     negativeAction) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // An empty title or content is left out instead of being shown as a blank area.
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.content(content);
        }
        // With cancelable false, back presses and outside touches don't close the dialog, so only
        // its buttons do.
        builder.cancelable(false);
        // An empty label falls back to the sure or cancel resource, so both buttons are always
        // present.
        if (!TextUtils.isEmpty(positive)) {
            builder.positiveText(positive);
        } else {
            builder.positiveText(R.string.sure);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.negativeText(negative);
        } else {
            builder.negativeText(R.string.cancel);
        }

        // Without a callback, a button still closes the dialog.
        if (positiveAction != null) {
            builder.onPositive(positiveAction);
        }
        if (negativeAction != null) {
            builder.onNegative(negativeAction);
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                return builder.show();
            }
        } else {
            return builder.show();
        }
        // Reached only when the context is a finishing Activity.
        return null;

    }


    /**
     * 显示可选列表Dialog，并且平铺宽度
     *
     * @param context   上下文
     * @param items     可选项
     * @param onListene 选项点击回调
     */
    public static void showListDialog(Context context, List<String> items, DialogInterface.OnClickListener onListene) {
        // Items use the simple_center_list row layout, and clicking one calls onListene; unlike
        // the confirm dialog, this one can be cancelled.
        AlertDialog mDialog = new android.support.v7.app.AlertDialog
                .Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert).setAdapter(
                new ArrayAdapter<>(context, R.layout.simple_center_list, items), onListene).setCancelable(true).create();
        Window dialogWindow = mDialog.getWindow();

        // The window's gravity and width are changed before show, so the list opens at the bottom
        // across the whole screen width from ScreenUtils.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

}
