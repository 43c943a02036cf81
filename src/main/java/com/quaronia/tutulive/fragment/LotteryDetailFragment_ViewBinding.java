/*
 * Connects LotteryDetailFragment to its inflated view. The constructor looks up each required view
 * by id and casts it to the field's type, then attaches click listeners that call go and
 * arithmetic. It groups the failed and counter views into lists and reads the color, drawable and
 * strings from the source view's resources. unbind nulls all those fields and removes the two
 * click listeners; a second call throws. The fragment gets this binding from ButterKnife.bind in
 * onCreateView.
 */
package com.quaronia.tutulive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.CirclePageIndicator;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;

public class LotteryDetailFragment_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind; a null target marks the bindings as already released.
     */
    private LotteryDetailFragment target;

    /**
     * Kept so unbind can remove the click listener after the fragment's fields are cleared.
     */
    private View viewGo;

    private View viewArithmetic;

    /**
     * Each lookup throws when the id is missing from source or the view has the wrong type, naming
     * the field in the message, so a layout mismatch fails here rather than later as a null field.
     */
    public LotteryDetailFragment_ViewBinding(LotteryDetailFragment target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.fld_title, "field 'mTitle'", TitleBar.class);
        target.mTopVp = Utils.findRequiredViewAsType(source, R.id.fld_top_vp, "field 'mTopVp'", ViewPager.class);
        target.mVpInd = Utils.findRequiredViewAsType(source, R.id.fld_vp_ind, "field 'mVpInd'", CirclePageIndicator.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.fld_name, "field 'mName'", TextView.class);
        target.mNo = Utils.findRequiredViewAsType(source, R.id.fld_no, "field 'mNo'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.fld_progress, "field 'mProgress'", ProgressBar
                .class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.fld_total, "field 'mTotal'", TextView.class);
        target.mSurplus = Utils.findRequiredViewAsType(source, R.id.fld_surplus, "field 'mSurplus'", TextView.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.fld_tabs, "field 'mTabs'", TabLayout.class);
        target.mBottomVp = Utils.findRequiredViewAsType(source, R.id.fld_bottom_vp, "field 'mBottomVp'", ViewPager
                .class);
        target.mHour = Utils.findRequiredViewAsType(source, R.id.fld_hour, "field 'mHour'", TextView.class);
        target.mMinute = Utils.findRequiredViewAsType(source, R.id.fld_minute, "field 'mMinute'", TextView.class);
        target.mSecond = Utils.findRequiredViewAsType(source, R.id.fld_second, "field 'mSecond'", TextView.class);
        // fld_go is both a field and a click target, so it is found once, cast separately and
        // remembered in viewGo.
        view = Utils.findRequiredView(source, R.id.fld_go, "field 'mGo' and method 'go'");
        target.mGo = Utils.castView(view, R.id.fld_go, "field 'mGo'", TextView.class);
        viewGo = view;
        // The debouncing listener drops rapid repeat clicks, so one tap doesn't open the next
        // screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.go();
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.fld_loading, "field 'mLoadingView'",
                DLLoadingView.class);
        target.mCounter = Utils.findRequiredViewAsType(source, R.id.fld_counter, "field 'mCounter'", TextView.class);
        target.mCounterContainer = Utils.findRequiredViewAsType(source, R.id.fld_counter_container,
                "field 'mCounterContainer'", ConstraintLayout.class);
        target.mFailed = Utils.findRequiredViewAsType(source, R.id.fld_failed, "field 'mFailed'", TextView.class);
        // Bound as a plain View because the fragment only changes its visibility.
        target.mWinnerContainer = Utils.findRequiredView(source, R.id.fld_winner_container, "field 'mWinnerContainer'");
        target.mWinnerAvatar = Utils.findRequiredViewAsType(source, R.id.fld_winner_avatar, "field 'mWinnerAvatar'",
                SimpleDraweeView.class);
        target.mWinnerName = Utils.findRequiredViewAsType(source, R.id.fld_winner_name, "field 'mWinnerName'",
                TextView.class);
        target.mWinnerNo = Utils.findRequiredViewAsType(source, R.id.fld_winner_no, "field 'mWinnerNo'", TextView
                .class);
        target.mWinnerTime = Utils.findRequiredViewAsType(source, R.id.fld_winner_time, "field 'mWinnerTime'",
                TextView.class);
        target.mWinnerTimes = Utils.findRequiredViewAsType(source, R.id.fld_winner_times, "field 'mWinnerTimes'",
                TextView.class);
        // fld_arithmetic has no field; it is only wired to arithmetic().
        view = Utils.findRequiredView(source, R.id.fld_arithmetic, "method 'arithmetic'");
        viewArithmetic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.arithmetic();
            }
        });
        // List order matches the @BindViews ids; ButterKnife.apply later sets all four
        // visibilities in one call.
        target.mFailedViews = Utils.listOf(Utils.findRequiredView(source, R.id.fld_failed_line, "field " +
                        "'mFailedViews'"), Utils.findRequiredView
                (source, R.id.fld_failed_top_line, "field 'mFailedViews'"),
                Utils.findRequiredView
                        (source, R.id.fld_failed, "field 'mFailedViews'"), Utils.findRequiredView(source, R.id
                        .fld_failed_bottom_line, "field 'mFailedViews'"));
        // fld_hour, fld_minute and fld_second are the same views as the single fields, so hiding
        // this list also hides those text views.
        target.mCounterViews = Utils.listOf(Utils.findRequiredView(source, R.id.fld_hour, "field 'mCounterViews'")
                ,
                Utils.findRequiredView(source, R.id.fld_hour_dot, "field 'mCounterViews'"),
                Utils.findRequiredView(source, R.id.fld_minute, "field 'mCounterViews'")
                , Utils.findRequiredView(source, R.id.fld_minute_dot, "field 'mCounterViews'"),
                Utils.findRequiredView(source, R.id.fld_second, "field 'mCounterViews'"));

        // Resources come from the source view's context, so they follow that context's theme and
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat resolves the color and drawable the same way across API levels.
        target.mWinnerColor = ContextCompat.getColor(context, R.color.color_f05562);
        target.mFailedProgress = ContextCompat.getDrawable(context, R.drawable.lottery_failed_progress_bar);

        target.TAB_DETAIL = res.getString(R.string.lottery_tab_detail);
        target.TAB_PARTY = res.getString(R.string.lottery_tab_participants);
        target.TAB_RESULT = res.getString(R.string.lottery_tab_result);
        target.TAB_RANK = res.getString(R.string.lottery_tab_ranking);
        target.NEW_ACTIVITY = res.getString(R.string.lottery_go_to_participate);
    }

    @Override public void unbind() {
        LotteryDetailFragment target = this.target;
        // A second unbind call fails here instead of clearing the fields twice.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.mTitle = null;
        target.mTopVp = null;
        target.mVpInd = null;
        target.mName = null;
        target.mNo = null;
        target.mProgress = null;
        target.mTotal = null;
        target.mSurplus = null;
        target.mTabs = null;
        target.mBottomVp = null;
        target.mHour = null;
        target.mMinute = null;
        target.mSecond = null;
        target.mGo = null;
        target.mLoadingView = null;
        target.mCounter = null;
        target.mCounterContainer = null;
        target.mFailed = null;
        target.mWinnerContainer = null;
        target.mWinnerAvatar = null;
        target.mWinnerName = null;
        target.mWinnerNo = null;
        target.mWinnerTime = null;
        target.mWinnerTimes = null;
        target.mFailedViews = null;
        target.mCounterViews = null;

        // Removing the listeners drops their references to the fragment held through the click
        // callbacks.
        viewGo.setOnClickListener(null);
        viewGo = null;
        viewArithmetic.setOnClickListener(null);
        viewArithmetic = null;
    }
}
