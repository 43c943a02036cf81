/*
 * Loading dialog for payments: it passes the paying string to LoadingDialog2 and supplies its own
 * layout and a transparent background through the overridden hooks.
 */
package com.quaronia.tutulive.util;

import android.content.Context;

import com.quaronia.tutulive.R;

public class PaymentLoadingDialog extends LoadingDialog2 {

    public PaymentLoadingDialog(Context context) {
        super(context, R.string.paying);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_payment_loading_dlg;
    }

    @Override
    protected boolean useTransparentBackground() {
        return true;
    }

}
