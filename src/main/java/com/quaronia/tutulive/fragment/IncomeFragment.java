/*
 * Shows the user's coin balance, enables the exchange and withdraw buttons from the flags passed
 * to newInstance, and renders an intro text with emphasised section titles and a tappable feedback
 * link. Navigation never happens here directly. Each action posts a "change_fragment"
 * FragmentEvent on EventBus whose bundle names the next fragment and carries its inputs. The
 * exchange and withdraw actions read the balance back from the displayed text, so setCoinBalance
 * is what feeds them.
 */
package com.quaronia.tutulive.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class IncomeFragment extends BaseFragment {

    @BindView(R.id.wallet_top_num)
    TextView mCoinNum;
    @BindView(R.id.exchange_diamond)
    TextView mExchange;
    @BindView(R.id.take_cash)
    TextView mWithDraw;
    @BindView(R.id.income_intro)
    TextView mIntro;
    @BindString(R.string.fish_ball_intro)
    String INTRO;
    @BindString(R.string.fish_ball_intro_title)
    String INTRO_TITLE_ONE;
    @BindString(R.string.rewards_rules_title)
    String INTRO_TITLE_TWO;
    @BindString(R.string.notice_title)
    String INTRO_TITLE_THREE;
    @BindString(R.string.contact_us)
    String INTRO_TITLE_FOUR;
    @BindString(R.string.feedback)
    String FEEDBACK;

    @BindString(R.string.cannot_exchange)
    String CANNOT_EXCHANGE;

    @BindString(R.string.exchange_rewards)
    String WITHDRAW;
    @BindString(R.string.exchange)
    String EXCHANGE;

    /**
     * Last balance written to the view. It starts at 0, so calling setCoinBalance(0) on a new
     * fragment leaves the text as it was.
     */
    private long coinBalance;

    /**
     * The flags are read by updateButtons. A missing key counts as false, so the matching button
     * stays disabled.
     */
    public static IncomeFragment newInstance(boolean canExchange, boolean canWithdraw) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("can_exchange", canExchange);
        bundle.putBoolean("can_withdraw", canWithdraw);
        IncomeFragment fragment = new IncomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
    }

    /**
     * Writes the plain number, for example 7000 becomes "7000", which takeCash and exchangeDiamond
     * later read back from mCoinNum.
     */
    public void setCoinBalance(long balance) {
        if (coinBalance != balance) {
            TextViewUtil.setTextOrEmpty(mCoinNum, String.valueOf(balance));
            coinBalance = balance;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs from onActivityCreated, after onCreateView has bound the views and strings it uses.
     */
    private void refreshView() {
        updateButtons();
        mIntro.setText(buildIntroText());
        // Without a link movement method the ClickableSpan on the feedback text would not receive
        // taps.
        mIntro.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 富文本
    private SpannableString buildIntroText() {
        SpannableString spStr = new SpannableString(INTRO);
        // Each title and FEEDBACK must occur in INTRO; only their first occurrence is styled, over
        // the range from the found index to index plus length.
        int introTitleOneIndex = INTRO.indexOf(INTRO_TITLE_ONE);
        int introTitleTwoIndex = INTRO.indexOf(INTRO_TITLE_TWO);
        int introTitleThreeIndex = INTRO.indexOf(INTRO_TITLE_THREE);
        int introTitleFourIndex = INTRO.indexOf(INTRO_TITLE_FOUR);
        int feedbackIndex = INTRO.indexOf(FEEDBACK);
        spStr.setSpan(new StyleSpan(Typeface.BOLD), introTitleOneIndex, introTitleOneIndex + INTRO_TITLE_ONE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new StyleSpan(Typeface.BOLD), introTitleTwoIndex, introTitleTwoIndex + INTRO_TITLE_TWO.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new StyleSpan(Typeface.BOLD), introTitleThreeIndex, introTitleThreeIndex + INTRO_TITLE_THREE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new StyleSpan(Typeface.BOLD), introTitleFourIndex, introTitleFourIndex + INTRO_TITLE_FOUR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same ranges also get a 1.15x size, so each title ends up bold and slightly larger
        // than the body text.
        spStr.setSpan(new RelativeSizeSpan(1.15f), introTitleOneIndex, introTitleOneIndex + INTRO_TITLE_ONE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new RelativeSizeSpan(1.15f), introTitleTwoIndex, introTitleTwoIndex + INTRO_TITLE_TWO.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new RelativeSizeSpan(1.15f), introTitleThreeIndex, introTitleThreeIndex + INTRO_TITLE_THREE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new RelativeSizeSpan(1.15f), introTitleFourIndex, introTitleFourIndex + INTRO_TITLE_FOUR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the feedback word asks the host to open FeedbackFragment with the feedback title
        // and a URL of ApiConfig.webServerUrl followed by "feedback".
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("fragment_name", FeedbackFragment.class.getSimpleName());
                bundle.putString("web_title", getString(R.string.feedback));
                bundle.putString("web_url", ApiConfig.webServerUrl + "feedback");
                EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed colour without the default underline.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#cc1177"));
            }
        }, feedbackIndex, feedbackIndex + FEEDBACK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    private void updateButtons() {
        // Needs the arguments set by newInstance; a fragment created another way has no bundle to
        // read.
        Bundle arguments = getArguments();
        mExchange.setEnabled(arguments.getBoolean("can_exchange", false));
        mWithDraw.setEnabled(arguments.getBoolean("can_withdraw", false));
    }

    @OnClick(R.id.exchange_diamond)
    public void exchangeDiamond() {
        // With no conversion options in the stored config, the user only gets a toast and stays
        // here.
        if (ListUtils.sizeOf(DbManager.getInstance().getConfigApi().getConversions()) == 0) {
            ToastUtil.show(CANNOT_EXCHANGE, true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", ExchangeDiamondFragment.class.getSimpleName());
        // The balance is passed on as the displayed text, not as a number.
        bundle.putString("coin_balance", mCoinNum.getText().toString());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    @OnClick(R.id.take_cash)
    public void takeCash() {
        // The displayed text must be a plain integer. With "6699" the toast shows the 6700
        // minimum; with "6700" or more the withdraw screen opens with that amount as a long.
        long fishBall = Long.parseLong(mCoinNum.getText().toString());
        if (fishBall < 6700L) {
            ToastUtil.show(TextViewUtil.getFormattedString(R.string.withdraw_cash_forbidden, 6700), true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", WithdrawFragment.class.getSimpleName());
        bundle.putLong("fish_ball", fishBall);
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

}
