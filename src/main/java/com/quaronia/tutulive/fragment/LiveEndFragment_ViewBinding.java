/*
 * Wires the fragment's annotated fields and click handlers to the inflated layout. The constructor
 * looks up each required view by id, casts it to the field's type and stores it on the fragment.
 * It also attaches debounced click listeners that call the fragment's handler methods and reads
 * two strings from resources. unbind reverses this: it nulls every view field, removes the four
 * click listeners and can run only once.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.RoomSlideLayout;

public class LiveEndFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null marks the bindings as already
   * released.
   */
  private LiveEndFragment target;

  /**
   * Clicked views are kept here so that unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View followHostView;

  private View goToLiveHouseView;

  private View returnHomeView;

  private View shareView;

  public LiveEndFragment_ViewBinding(final LiveEndFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener: it is found once, cast
    // into the field, then given the listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.mLiveTime = Utils.findRequiredViewAsType(source, R.id.live_time, "field 'mLiveTime'", TextView.class);
    target.mWatchNum = Utils.findRequiredViewAsType(source, R.id.watch_num, "field 'mWatchNum'", TextView.class);
    target.mFansNum = Utils.findRequiredViewAsType(source, R.id.fans_num, "field 'mFansNum'", TextView.class);
    target.mZanNum = Utils.findRequiredViewAsType(source, R.id.zan_num, "field 'mZanNum'", TextView.class);
    target.mEarn = Utils.findRequiredViewAsType(source, R.id.earn_num, "field 'mEarn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.follow_host, "field 'mAddFollow' and method 'addFollow'");
    target.mAddFollow = Utils.castView(view, R.id.follow_host, "field 'mAddFollow'", TextView.class);
    followHostView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not send addFollow
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addFollow();
      }
    });
    target.mLiveAvatar = Utils.findRequiredViewAsType(source, R.id.live_avatar, "field 'mLiveAvatar'", SimpleDraweeView.class);
    target.mEndTitle = Utils.findRequiredViewAsType(source, R.id.live_end_title, "field 'mEndTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_to_live_house, "field 'mGoToLiveHouse' and method 'goToLiveHouse'");
    target.mGoToLiveHouse = Utils.castView(view, R.id.go_to_live_house, "field 'mGoToLiveHouse'", TextView.class);
    goToLiveHouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToLiveHouse();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'mShareTitle' and method 'shareTo'");
    target.mShareTitle = Utils.castView(view, R.id.share, "field 'mShareTitle'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareTo();
      }
    });
    target.mSlideLayout = Utils.findRequiredViewAsType(source, R.id.live_end_swip_root, "field 'mSlideLayout'", RoomSlideLayout.class);
    target.mChangeCover = Utils.findRequiredViewAsType(source, R.id.live_end_change_cover, "field 'mChangeCover'", SimpleDraweeView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.live_end_root, "field 'mRoot'", RelativeLayout.class);
    target.mVJName = Utils.findRequiredViewAsType(source, R.id.vj_name, "field 'mVJName'", TextView.class);
    target.mVJGender = Utils.findRequiredViewAsType(source, R.id.vj_gender, "field 'mVJGender'", ImageView.class);
    target.mVJLevel = Utils.findRequiredViewAsType(source, R.id.vj_level, "field 'mVJLevel'", TextView.class);
    // return_home has no field, only a handler, so the view is kept just to clear its listener
    // later.
    view = Utils.findRequiredView(source, R.id.return_home, "method 'returnHome'");
    returnHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.returnHome();
      }
    });

    // Strings are read from the source view's resources at bind time and fill the fragment's
    // @BindString fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.LIVE_END = res.getString(R.string.live_end);
    target.CHANGE_ROOM = res.getString(R.string.live_house_change_title);
  }

  @Override
  public void unbind() {
    LiveEndFragment target = this.target;
    // A second call finds target null and throws, because the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveTime = null;
    target.mWatchNum = null;
    target.mFansNum = null;
    target.mZanNum = null;
    target.mEarn = null;
    target.mAddFollow = null;
    target.mLiveAvatar = null;
    target.mEndTitle = null;
    target.mGoToLiveHouse = null;
    target.mShareTitle = null;
    target.mSlideLayout = null;
    target.mChangeCover = null;
    target.mRoot = null;
    target.mVJName = null;
    target.mVJGender = null;
    target.mVJLevel = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // classes.
    followHostView.setOnClickListener(null);
    followHostView = null;
    goToLiveHouseView.setOnClickListener(null);
    goToLiveHouseView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    returnHomeView.setOnClickListener(null);
    returnHomeView = null;
  }
}
