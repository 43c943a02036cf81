/*
 * Wallet screen with a tabbed pager: a diamond recharge page always, and an income page only when
 * the view model enables income. Injection supplies the view model at the start of initView; each
 * page then observes its balance with itself as owner. The radio tabs and the pager stay in step
 * both ways: checking a tab moves the pager, and selecting a page checks the radio at the same
 * index. Both balances are refreshed each time the fragment is shown again. Back sends a back
 * state to the host activity.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.DLPageAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.WalletViewModel;
import com.quaronia.tutulive.widget.SubClickHandler;
import com.quaronia.tutulive.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends BackPressFragment implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
        TitleBar.OnBarClickListener {

    /**
     * Kept from bind so onDestroyView can release the views.
     */
    Unbinder unbinder;

    @BindString(R.string.diamond)
    String DIAMOND;
    @BindString(R.string.income)
    String INCOME;

    @BindView(R.id.wallet_title)
    TitleBar mTitleBar;

    @BindView(R.id.wallet_tab)
    RadioGroup mTab;

    @BindView(R.id.wallet_view_pager)
    ViewPager mViewPager;

    /**
     * Null until injection runs in initView.
     */
    WalletViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallet, container, false);
        unbinder = ButterKnife.bind(this, v);
        // With the listener on the root view, touches on empty parts of the screen are consumed
        // here.
        v.setOnTouchListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Injection must come first, because everything below reads viewModel.
     */
    private void initView() {
        ((DeeliveApplication) getActivity().getApplication()).getWithdrawComponent().injectWalletFragment(this);

        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        mTitleBar.setOnWidgetClickListener(this);
        mTab.setOnCheckedChangeListener(this);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        RechargeFragment rechargeFragment = new RechargeFragment();
        // Balance updates are tied to the recharge page's lifecycle as owner.
        viewModel.getDiamondBalance().observe(rechargeFragment, rechargeFragment::setBalance);
        fragments.add(rechargeFragment);
        titles.add(DIAMOND);

        // With income disabled the pager has one page, and only index 0 is ever shown.
        if (viewModel.isIncomeEnabled()) {
            IncomeFragment incomeFragment = IncomeFragment.newInstance(
                    viewModel.isExchangeEnabled(), viewModel.isWithdrawEnabled());
            fragments.add(incomeFragment);
            viewModel.getCoinBalance().observe(incomeFragment, incomeFragment::setCoinBalance);
            titles.add(INCOME);
        }

        mViewPager.setAdapter(new DLPageAdapter(getChildFragmentManager(), fragments, titles));
        // A limit of 5 keeps both pages alive, so neither is recreated on swipe.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(this);

        ((RadioButton) mTab.getChildAt(viewModel.getMinimumAmount())).setChecked(true);
    }

    // Consumes all touches so they do not reach views underneath.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onBackClick() {
        // The title bar back button follows the same path as a system back press.
        handleBackPress();
    }

    @Override
    public boolean handleBackPress() {
        // Returns false and does nothing when the activity is not a BackPressListener.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both balances are refreshed when the screen is shown again, even the coin balance when
        // income is disabled.
        if (!hidden) {
            viewModel.refreshCoinBalance();
            viewModel.refreshDiamondBalance();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The recharge tab maps to page 0 and the income tab to page 1; any other id is ignored.
        switch (checkedId) {
            case R.id.recharge_tab:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.income_tab:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int i) {
        ((RadioButton) mTab.getChildAt(i)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSubClick() {
        // Sub-button clicks from the title bar go to the shared handler.
        SubClickHandler.handle(this);
    }
}
