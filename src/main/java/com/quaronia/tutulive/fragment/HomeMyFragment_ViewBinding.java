/*
 * Binds HomeMyFragment to its inflated layout. The constructor looks up each required view by id
 * and casts it to the field's type. It also attaches the avatar-overlay click and reads the
 * divider color and entry titles from resources. unbind clears the view references, and a second
 * unbind on the same binder throws.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.MyInfoHead;
import com.quaronia.tutulive.widget.UserInfoDynamic;
import com.quaronia.tutulive.widget.UserInfoToolBar;

public class HomeMyFragment_ViewBinding implements Unbinder {
    private HomeMyFragment target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View fullAvatarRootView;

    public HomeMyFragment_ViewBinding(final HomeMyFragment target, View source) {
        this.target = target;

        target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.my_loading, "field 'mErrorLoading'", DLLoadingView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_setting_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'mToolbar'", UserInfoToolBar.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.my_app_bar, "field 'mAppBar'", AppBarLayout.class);
        target.mUserInfo = Utils.findRequiredViewAsType(source, R.id.my_head_info, "field 'mUserInfo'", MyInfoHead.class);
        target.mDynamic = Utils.findRequiredViewAsType(source, R.id.my_dynamic, "field 'mDynamic'", UserInfoDynamic.class);
        target.mFullAvatar = Utils.findRequiredViewAsType(source, R.id.full_avatar, "field 'mFullAvatar'", SimpleDraweeView.class);
        View view;
        // This view is looked up once and used for both the field and the click listener. The
        // description names both uses, so a missing view reports both.
        view = Utils.findRequiredView(source, R.id.full_avatar_root, "field 'mFullAvatarRoot' and method 'clickFullAvatar'");
        target.mFullAvatarRoot = Utils.castView(view, R.id.full_avatar_root, "field 'mFullAvatarRoot'", FrameLayout.class);
        fullAvatarRootView = view;
        // The debouncing listener drops repeated clicks that arrive before the first one is
        // handled, then forwards to clickFullAvatar.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickFullAvatar();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // The color and titles come from the layout's context. unbind does not clear these fields.
        target.DIVIDER_COLOR = ContextCompat.getColor(context, R.color.color_303030);
        target.MSG = res.getString(R.string.private_letter);
        target.VIDEO = res.getString(R.string.my_video);
        target.TASK = res.getString(R.string.task);
        target.WALLET = res.getString(R.string.wallet);
        target.CHECK_IN = res.getString(R.string.check_in);
        target.BIND = res.getString(R.string.connected_account);
        target.SETTING = res.getString(R.string.setting);
    }

    @Override
    public void unbind() {
        HomeMyFragment target = this.target;
        // Nulling target first is what makes a second unbind fail with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mErrorLoading = null;
        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mAppBar = null;
        target.mUserInfo = null;
        target.mDynamic = null;
        target.mFullAvatar = null;
        target.mFullAvatarRoot = null;

        // Removes the overlay's click listener so it no longer calls into the fragment.
        fullAvatarRootView.setOnClickListener(null);
        fullAvatarRootView = null;
    }
}
