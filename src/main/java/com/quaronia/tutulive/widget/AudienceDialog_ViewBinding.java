/*
 * Connects AudienceDialog's annotated fields to views and resources found under a source view, and
 * wires five clickable views to the dialog's handler methods through debouncing listeners. The
 * constructor does every lookup at once; ButterKnife's findRequiredView throws when an id is
 * missing, and its message names the field or method that needed it. Each clicked view is also
 * kept here so unbind can detach its listener. unbind clears the dialog's view fields and the
 * listeners, and works only once, since a second call finds target null and throws.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class AudienceDialog_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings have already been
     * released.
     */
    private AudienceDialog target;

    /**
     * This field and the four below keep the clicked views only so unbind can remove their
     * listeners later.
     */
    private View avatarView;

    private View followView;

    private View letterView;

    private View manageRootView;

    private View closeView;

    /**
     * Lookups and listener setup touch views, so they must run on the main thread.
     */
    @UiThread
    public AudienceDialog_ViewBinding(AudienceDialog target, View source) {
        this.target = target;

        View view;
        // The lookup and the cast are split so that one view serves both the mAvatar field and the
        // clickAvatar handler; the description strings appear only in the error thrown for a
        // missing id.
        target.mAvatar = Utils.castView(view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'clickAvatar'"), R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
        avatarView = view;
        // DebouncingOnClickListener ignores a second click delivered in the same frame, so a quick
        // double tap does not, for example, post the detail event twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAvatar();
            }
        });

        target.mUserName = Utils.findRequiredViewAsType(source, R.id.dlg_user_name, "field 'mUserName'", TextView.class);
        target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", ImageView.class);
        target.mLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mLevel'", TextView.class);
        target.mUserID = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserID'", TextView.class);
        target.mSignature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'mSignature'", TextView.class);
        target.mInfoRoot = Utils.findRequiredViewAsType(source, R.id.user_info_dynamic, "field 'mInfoRoot'", UserInfoDynamic.class);
        target.mAddFollow = Utils.castView(view = Utils.findRequiredView(source, R.id.follow, "field 'mAddFollow' and method 'addFollow'"), R.id.follow, "field 'mAddFollow'", TextView.class);
        followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addFollow();
            }
        });

        View view1;
        target.mLetter = Utils.castView(view1 = Utils.findRequiredView(source, R.id.private_letter, "field 'mLetter' and method 'clickLetter'"), R.id.private_letter, "field 'mLetter'", TextView.class);
        letterView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLetter();
            }
        });

        target.mLoading = Utils.findRequiredViewAsType(source, R.id.dlg_loading, "field 'mLoading'", ProgressBar.class);
        target.mVFlag = Utils.findRequiredViewAsType(source, R.id.vip, "field 'mVFlag'", ImageView.class);
        target.mChatImage = Utils.findRequiredViewAsType(source, R.id.chat_image, "field 'mChatImage'", ImageView.class);
        target.mFollowImage = Utils.findRequiredViewAsType(source, R.id.follow_image, "field 'mFollowImage'", ImageView.class);
        View view3;
        // manage_root is bound as a plain View, so it needs no cast step.
        view3 = Utils.findRequiredView(source, R.id.manage_root, "field 'mManageRoot' and method 'manage'");
        target.mManageRoot = view3;
        manageRootView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manage();
            }
        });

        View view4;
        // close_dlg has no field on the dialog; only the close() handler is attached.
        view4 = Utils.findRequiredView(source, R.id.close_dlg, "method 'close'");
        closeView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });

        // Several of these ids are also bound to single fields above, so the list holds the same
        // view objects, not copies.
        target.mViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.avatar, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.dlg_user_name, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.gender, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.user_level, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.user_id, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.user_info_dynamic, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.follow, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.private_letter, "field 'mViews'"));
        target.mOperateViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.follow_root, "field 'mOperateViews'"),
                Utils.findRequiredView(source, R.id.chat_root, "field 'mOperateViews'"));

        // Resources come from the source view's context; getDimensionPixelSize turns MARGIN into a
        // whole number of pixels.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.MARGIN = res.getDimensionPixelSize(R.dimen.live_audience_dlg_margin);
        target.ADD_FOLLOW = res.getString(R.string.add_follow);
        target.STOP_FOLLOW = res.getString(R.string.stop_follow);
    }

    /**
     * Any subclass that overrides unbind must call this one.
     */
    @CallSuper
    @Override
    public void unbind() {
        AudienceDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before any field is touched, so a repeated call fails at the check above instead
        // of clearing bindings twice.
        this.target = null;

        target.mAvatar = null;
        target.mUserName = null;
        target.mGender = null;
        target.mLevel = null;
        target.mUserID = null;
        target.mSignature = null;
        target.mInfoRoot = null;
        target.mAddFollow = null;
        target.mLetter = null;
        target.mLoading = null;
        target.mVFlag = null;
        target.mChatImage = null;
        target.mFollowImage = null;
        target.mManageRoot = null;
        target.mViews = null;
        target.mOperateViews = null;

        // Each listener refers back to the dialog, so it is removed from its view before the
        // stored reference is dropped.
        avatarView.setOnClickListener(null);
        avatarView = null;
        followView.setOnClickListener(null);
        followView = null;
        letterView.setOnClickListener(null);
        letterView = null;
        manageRootView.setOnClickListener(null);
        manageRootView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
