/*
 * Binds SettingActivity's version, title and cache views, wires eight rows to the activity's click
 * methods and reads its strings; unbind clears the view fields and detaches every listener. Each
 * row is found with findRequiredView, which throws if the id is absent, so every row id must exist
 * in source. Only the clear-cache row is both a field and a click target.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Binds SettingActivity's views, click handlers and strings. The click ids are the literal numbers
 * of the activity's @OnClick annotations; res/values/public.xml pins them to the setting_* and
 * change_password ids of activity_setting.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on it.
   */
  private SettingActivity target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View clearCacheView;

  private View checkUpdateView;

  private View aboutView;

  private View feedbackView;

  private View blacklistView;

  private View quitView;

  private View bindAccountView;

  private View changePasswordView;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each row: it holds the row while its listener is set, then the next lookup
    // replaces it.
    View view;
    // Plain fields come first; a missing or mistyped view throws and names the field.
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'mVersion'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'mTitleBar'", TitleBar.class);
    target.mCache = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'mCache'", TextView.class);
    // 2131231790 is R.id.setting_clear_cache, so mClearCache and clearCache share one lookup.
    view = Utils.findRequiredView(source, 2131231790, "field 'mClearCache' and method 'clearCache'");
    // castView reuses the view already found and throws if it is not a RelativeLayout; the same
    // view object is then kept for unbind.
    target.mClearCache = Utils.castView(view, 2131231790, "field 'mClearCache'", RelativeLayout.class);
    clearCacheView = view;
    // Debounced, so a quick double tap starts cleaning only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCache();
      }
    });
    // The other rows have no field; they are bound only for their clicks.
    view = Utils.findRequiredView(source, 2131231789, "method 'checkUpdate'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate();
      }
    });
    // The description names only the method, and it is what the exception shows if the id is
    // missing.
    view = Utils.findRequiredView(source, 2131231786, "method 'about'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.about();
      }
    });
    view = Utils.findRequiredView(source, 2131231791, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, 2131231788, "method 'blacklist'");
    blacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.blacklist();
      }
    });
    view = Utils.findRequiredView(source, 2131231794, "method 'quit'");
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quit();
      }
    });
    view = Utils.findRequiredView(source, 2131231787, "method 'bindAccount'");
    bindAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindAccount();
      }
    });
    view = Utils.findRequiredView(source, 2131230871, "method 'changePassword'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword();
      }
    });
    // The strings come through source's context, so they follow that context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ABOUT_DEELIVE and ABOUT_TITLE are both read from about_deelive.
    target.CLEANING_CACHE = res.getString(R.string.clean_cache);
    target.CACHE_SIZE = res.getString(R.string.cache_size);
    target.ABOUT_DEELIVE = res.getString(R.string.about_deelive);
    target.ABOUT_TITLE = res.getString(R.string.about_deelive);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Only the first unbind gets past here; target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These four are the only fields the constructor assigns views to; the strings keep their
    // values.
    target.mVersion = null;
    target.mTitleBar = null;
    target.mCache = null;
    // mClearCache and clearCacheView hold the same view; the field is cleared here and its
    // listener below.
    target.mClearCache = null;

    // Each listener holds the activity, so all of them are detached.
    clearCacheView.setOnClickListener(null);
    // Nulled after detaching, so the binding holds no row once unbound.
    clearCacheView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    blacklistView.setOnClickListener(null);
    blacklistView = null;
    quitView.setOnClickListener(null);
    quitView = null;
    bindAccountView.setOnClickListener(null);
    bindAccountView = null;
    changePasswordView.setOnClickListener(null);
    // After this the binding holds no views and target is null.
    changePasswordView = null;
  }
}
