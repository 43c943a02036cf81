/*
 * Connects BindAccountActivity to its layout. It finds each required view by id and stores it in
 * the activity's fields, attaches click listeners that call the activity's bind methods, builds
 * the mViews list and loads the three strings. unbind reverses this by clearing the fields and
 * listeners, and it may run only once. Utils.findRequiredView fails when an id is missing from the
 * layout, and the quoted text names the field or method in the error message.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

public class BindAccountActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is how a second unbind call is detected.
     */
    private BindAccountActivity target;

    /**
     * The row views are kept so unbind can remove their click listeners.
     */
    private View phoneView;
    private View mailView;
    private View weChatView;
    private View twitterView;
    private View googleView;
    private View facebookView;

    public BindAccountActivity_ViewBinding(BindAccountActivity target, View source) {
        this.target = target;

        target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.bind_phone_text, "field 'mPhoneText'", TextView.class);
        target.mMailText = Utils.findRequiredViewAsType(source, R.id.bind_mail_text, "field 'mMailText'", TextView.class);
        target.mTwitterText = Utils.findRequiredViewAsType(source, R.id.bind_twitter_text, "field 'mTwitterText'", TextView.class);
        target.mGoogleText = Utils.findRequiredViewAsType(source, R.id.bind_google_text, "field 'mGoogleText'", TextView.class);
        target.mFacebookText = Utils.findRequiredViewAsType(source, R.id.bind_facebook_text, "field 'mFacebookText'", TextView.class);
        target.mWeChatText = Utils.findRequiredViewAsType(source, R.id.bind_wechat_text, "field 'mWeChatText'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bind_account_title, "field 'mTitleBar'", TitleBar.class);
        phoneView = Utils.findRequiredView(source, R.id.bind_phone, "method 'bindPhone'");
        // ButterKnife's debouncing listener swallows rapid repeat clicks, so a double tap calls
        // bindPhone only once.
        phoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindPhone();
            }
        });
        mailView = Utils.findRequiredView(source, R.id.bind_mail, "method 'bindMail'");
        mailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindMail();
            }
        });
        weChatView = Utils.findRequiredView(source, R.id.bind_wechat, "method 'bindWeChat'");
        weChatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindWeChat();
            }
        });
        twitterView = Utils.findRequiredView(source, R.id.bind_twitter, "method 'bindTwitter'");
        twitterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindTwitter();
            }
        });
        googleView = Utils.findRequiredView(source, R.id.bind_google, "method 'bindGoogle'");
        googleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindGoogle();
            }
        });
        facebookView = Utils.findRequiredView(source, R.id.bind_facebook, "method 'bindFacebook'");
        facebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindFacebook();
            }
        });
        // The same row views as above, looked up again. Their order here sets the list order that
        // the activity enables and disables as a group.
        target.mViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.bind_phone, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.bind_facebook, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.bind_mail, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.bind_twitter, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.bind_google, "field 'mViews'"),
                Utils.findRequiredView(source, R.id.bind_wechat, "field 'mViews'"));

        // The strings come from the resources of the view's context, so they follow that context's
        // locale.
        Resources res = source.getContext().getResources();
        target.TO_BIND = res.getString(R.string.to_bind);
        target.BOUND = res.getString(R.string.bound);
        target.LOADING = res.getString(R.string.def_loading);
    }

    /**
     * A second call throws IllegalStateException. Removing the listeners means the rows can no
     * longer call into the activity after it is released.
     */
    @Override
    public void unbind() {
        BindAccountActivity t = target;
        if (t == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;

        t.mPhoneText = null;
        t.mMailText = null;
        t.mTwitterText = null;
        t.mGoogleText = null;
        t.mFacebookText = null;
        t.mWeChatText = null;
        t.mTitleBar = null;
        t.mViews = null;

        phoneView.setOnClickListener(null);
        phoneView = null;
        mailView.setOnClickListener(null);
        mailView = null;
        weChatView.setOnClickListener(null);
        weChatView = null;
        twitterView.setOnClickListener(null);
        twitterView = null;
        googleView.setOnClickListener(null);
        googleView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
    }
}
