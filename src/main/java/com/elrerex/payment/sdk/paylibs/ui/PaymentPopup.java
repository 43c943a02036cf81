/*
 * Shows a bottom popup listing payment methods and starts the chosen payment. show takes the
 * activity from PayCenter, builds the popup with its grid, cancel label and loading view, then
 * requests the method list. The list handler fills the grid with an adapter over the same list it
 * stores in paymentMethods, so item clicks index both by the same position. A grid tap shows the
 * loading view and, for WeChat or Alipay, passes the stored order number, subject, amount and
 * session key to PayCenter before dismissing. Tapping cancel only dismisses.
 */
package com.elrerex.payment.sdk.paylibs.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerex.payment.sdk.paylibs.PayCenter;
import com.elrerex.payment.sdk.paylibs.Resources2;
import com.elrerex.payment.sdk.paylibs.api.ListResponseHandler;
import com.elrerex.payment.sdk.paylibs.model.PaymentMethod;
import com.elrerex.payment.sdk.paylibs.net.rest.ApiResponse;

import java.util.ArrayList;

/**
 * 三方列表弹出框
 */

public class PaymentPopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity       activity;

    private GridView       gridView;
    private RelativeLayout loadView;
    private PopupWindow    popupWindow;

    private ArrayList<PaymentMethod> paymentMethods;


    private String orderNumber;
    private long   amount;
    private String subject;
    private String sessionKey;

    /**
     * The four order values are held until a grid item is picked; nothing is requested until show
     * runs.
     */
    public PaymentPopup(String orderNumber, String subject, long amount, String sessionKey) {
        this.orderNumber = orderNumber;
        this.subject = subject;
        this.amount = amount;
        this.sessionKey = sessionKey;
    }

    /**
     * 创建三方列表弹出框并加载列表
     */
    public void show() {
        // show must run after PayCenter has been given a context, and the cast expects that
        // context to be an Activity.
        activity = (Activity) PayCenter.getContext();
        if (activity == null) {
            throw new NullPointerException("you need init PayCenter first");
        }

        View popView = View.inflate(activity, Resources2.layout.payment_popup, null);
        gridView = (GridView) popView.findViewById(Resources2.id.grid_view);
        TextView cancelTv = (TextView) popView.findViewById(Resources2.id.cancel_tv);
        loadView = (RelativeLayout) popView.findViewById(Resources2.id.load_view);


        gridView.setOnItemClickListener(this);
        cancelTv.setOnClickListener(this);


        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Loading starts only after the views above are found, because both callbacks use loadView
        // and gridView.
        loadPaymentMethods();

    }

    /**
     * 加载三方列表
     */
    public void loadPaymentMethods() {
        PayCenter.getPaymentMethods(new ListResponseHandler() {
            @Override
            public void handleListResponse(int statusCode, ArrayList<PaymentMethod> list, ApiResponse response) {
                hideLoading();
                paymentMethods = list;
                gridView.setAdapter(new PaymentGridAdapter(list, activity));
            }

            @Override
            public void handleSuccess(int statusCode, ApiResponse response) {
                hideLoading();
            }
        });
    }

    /**
     * 消失
     */
    public void dismiss() {
        // Does nothing before show or when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        loadView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        loadView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * 列表点击回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PaymentMethod paymentMethod = paymentMethods.get(position);
        showLoading();
        // Any other type leaves the loading view up and the popup open.
        switch (paymentMethod.getType()) {
            case PAYMENT_ENUM_WECHAT:
                PayCenter.payByWechat(orderNumber, subject, amount, sessionKey);
                dismiss();
                break;
            case PAYMENT_ENUM_ALI:
                PayCenter.payByAli(orderNumber,subject,amount,sessionKey);
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Only the cancel label registers this listener, so any click here just closes the popup.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
