/*
 * Copies MessageCenterActivity's views and strings into its fields when ButterKnife.bind runs,
 * which onCreate does right after setContentView so each lookup finds its view in source; unbind
 * later clears the view fields.
 */
package com.quaronia.tutulive.activity;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Binds MessageCenterActivity's title bar, tabs, pager and the title and tab strings.
 */
public class MessageCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null here means the bindings are gone.
   */
  private MessageCenterActivity target;

  public MessageCenterActivity_ViewBinding(MessageCenterActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, naming the
    // field, so a layout change fails at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.message_center_title, "field 'mTitleBar'", TitleBar.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.message_center_tab, "field 'mTab'", RadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.message_center_pager, "field 'mViewPager'", ViewPager.class);
    // The list order is the order of the boxes: live, video, platform, personal.
    target.mTabs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.msg_tab_live, "field 'mTabs'", RadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.msg_tab_video, "field 'mTabs'", RadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.msg_tab_platform, "field 'mTabs'", RadioButton.class),
        Utils.findRequiredViewAsType(source, R.id.msg_tab_personal, "field 'mTabs'", RadioButton.class));

    // Looked up once per bind, through the context of the view tree.
    Resources res = source.getContext().getResources();
    target.TITLE = res.getString(R.string.message_center);
    target.LIVE = res.getString(R.string.msg_tab_live);
    target.VIDEO = res.getString(R.string.msg_tab_video);
    target.PLATFORM = res.getString(R.string.msg_tab_platform);
    target.PERSONAL = res.getString(R.string.msg_tab_personal);
  }

  @Override
  public void unbind() {
    MessageCenterActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of nulling them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The strings keep their values.
    target.mTitleBar = null;
    target.mTab = null;
    target.mViewPager = null;
    target.mTabs = null;
  }
}
