/*
 * Wraps a FragmentActivity so DaggerLotteryFragmentComponent can fetch the LotteryViewModel scoped
 * to that activity.
 */
package com.quaronia.tutulive.di;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public class FragmentActivityModule {
    FragmentActivity fragmentActivity;

    public FragmentActivityModule(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public LotteryViewModel provideLotteryViewModel(){
        // For one activity, repeated calls return the stored instance rather than a new one.
        return ViewModelProviders.of(fragmentActivity).get(LotteryViewModel.class);
    }
}
