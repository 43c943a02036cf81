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
    private static Context appContext = DeeliveApplication.getInstance().getApplicationContext();

    static {
        if (appContext == null) {
            sureText = "Sure";
            cancelText = "Cancel";
        } else {
            Context context = DeeliveApplication.getInstance().getApplicationContext();
            sureText = context.getResources().getString(R.string.sure);
            cancelText = context.getResources().getString(R.string.cancel);
        }

    }

    public static void showAlert(Context context, int title, int msg) {
        AlertDialog.a_2 builder = new AlertDialog.a_2(context);
        builder.b(msg);
        if (title != 0) {
            builder.a(title);
        }

        builder.a(sureText, (dialog, i) -> dialog.dismiss());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                builder.b().show();
            }

        } else {
            builder.b().show();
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
                                                     MaterialDialog.h positiveAction,
                                                     MaterialDialog.h negativeAction) {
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
                                                             MaterialDialog.h positiveAction,
                                                             MaterialDialog.h
                                                                     negativeAction) {
        MaterialDialog.a_2 builder = new MaterialDialog.a_2(context);
        if (!TextUtils.isEmpty(title)) {
            builder.a(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.b(content);
        }
        builder.a(false);
        if (!TextUtils.isEmpty(positive)) {
            builder.c(positive);
        } else {
            builder.a(R.string.sure);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.d(negative);
        } else {
            builder.b(R.string.cancel);
        }

        if (positiveAction != null) {
            builder.a(positiveAction);
        }
        if (negativeAction != null) {
            builder.b(negativeAction);
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                return builder.c();
            }
        } else {
            return builder.c();
        }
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
        AlertDialog mDialog = new android.support.v7.app.AlertDialog
                .a_2(context, R.style.Theme_AppCompat_Light_Dialog_Alert).a(
                new ArrayAdapter<>(context, R.layout.simple_center_list, items), onListene).a(true).b();
        Window dialogWindow = mDialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

}
