/*
 * Injection contract for the lottery screens. The implementation fills each fragment with the
 * LotteryViewModel of the activity it was built for, so every fragment injected through one
 * component shares that model.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.fragment.LotteryBulletinFragment;
import com.quaronia.tutulive.fragment.LotteryDetailFragment;
import com.quaronia.tutulive.fragment.LotteryFragment;
import com.quaronia.tutulive.fragment.LotteryHostRankFragment;
import com.quaronia.tutulive.fragment.LotteryInfoFragment;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.LotteryMsgFragment;
import com.quaronia.tutulive.fragment.LotteryPlayerFragment;
import com.quaronia.tutulive.fragment.LotteryPreFragment;
import com.quaronia.tutulive.fragment.LotteryRecordFragment;

public interface LotteryFragmentComponent {
    /**
     * In the shown implementation, each method only sets the view model on its fragment and
     * returns nothing, so the order of calls does not matter.
     */
    void injectLotteryBulletinFragment(LotteryBulletinFragment lotteryBulletinFragment);
    void injectLotteryDetailFragment(LotteryDetailFragment lotteryDetailFragment);
    /**
     * Listed with the child lottery screens and receives the same shared instance as they do.
     */
    void injectLotteryFragment(LotteryFragment lotteryFragment);
    void injectLotteryHostRankFragment(LotteryHostRankFragment lotteryHostRankFragment);
    void injectLotteryInfoFragment(LotteryInfoFragment lotteryInfoFragment);
    void injectLotteryListFragment(LotteryListFragment lotteryListFragment);
    void injectLotteryMsgFragment(LotteryMsgFragment lotteryMsgFragment);
    void injectLotteryPlayerFragment(LotteryPlayerFragment lotteryPlayerFragment);
    void injectLotteryPreFragment(LotteryPreFragment lotteryPreFragment);

    void injectLotteryRecordFragment(LotteryRecordFragment lotteryRecordFragment);
}
