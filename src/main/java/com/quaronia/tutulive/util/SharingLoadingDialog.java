/*
 * Configures LoadingDialog2 for sharing: the sharing string, the share-loading layout and a
 * transparent background, each supplied through base-class hooks.
 */
package com.quaronia.tutulive.util;

import android.content.Context;

import com.quaronia.tutulive.R;

public class SharingLoadingDialog extends LoadingDialog2 {

    public SharingLoadingDialog(Context context) {
        super(context, R.string.sharing);
    }

    @Override
    protected boolean useTransparentBackground() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_share_loading_dlg;
    }
}
