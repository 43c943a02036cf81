/*
 * Creates support-library fragments from a string key and passes a Bundle as their arguments. A
 * static table, built once when the class loads, maps each fragment's simple class name to its
 * class. createFragment then instantiates the looked-up class reflectively.
 */
package com.quaronia.tutulive.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quaronia.tutulive.fragment.BankcardFragment;
import com.quaronia.tutulive.fragment.BindMailFragment;
import com.quaronia.tutulive.fragment.BindPhoneFragment;
import com.quaronia.tutulive.fragment.CropCoverFragment;
import com.quaronia.tutulive.fragment.ExchangeDiamondFragment;
import com.quaronia.tutulive.fragment.FansListFragment;
import com.quaronia.tutulive.fragment.FeedbackFragment;
import com.quaronia.tutulive.fragment.ForgetPasswordFragment;
import com.quaronia.tutulive.fragment.GooglePayFragment;
import com.quaronia.tutulive.fragment.LotteryBulletinFragment;
import com.quaronia.tutulive.fragment.LotteryDetailFragment;
import com.quaronia.tutulive.fragment.LotteryFragment;
import com.quaronia.tutulive.fragment.LotteryInfoFragment;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.LotteryMsgFragment;
import com.quaronia.tutulive.fragment.LotteryRecordFragment;
import com.quaronia.tutulive.fragment.MailLoginFragment;
import com.quaronia.tutulive.fragment.MultiPayFragment;
import com.quaronia.tutulive.fragment.PhoneCountryFragment;
import com.quaronia.tutulive.fragment.PhoneLoginFragment;
import com.quaronia.tutulive.fragment.RankingListFragment;
import com.quaronia.tutulive.fragment.SafetyCheckFragment;
import com.quaronia.tutulive.fragment.TalkFragment;
import com.quaronia.tutulive.fragment.TalkListFragment;
import com.quaronia.tutulive.fragment.TestFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.fragment.VideoPagerFragment;
import com.quaronia.tutulive.fragment.WalletFragment;
import com.quaronia.tutulive.fragment.WebViewFragment;
import com.quaronia.tutulive.fragment.WithdrawFragment;

import java.util.HashMap;

public class FragmentFactory {
    /**
     * Raw Class values, filled only by the static block and not changed afterward. Keys are
     * getSimpleName() strings such as "WalletFragment", so two registered classes with the same
     * simple name would overwrite each other.
     */
    private static HashMap<String, Class> fragmentClasses;

    static {
        // Making a fragment available means adding a line here. A class without a public
        // no-argument constructor fails in createFragment, not here.
        fragmentClasses = new HashMap<>();
        fragmentClasses.put(UserProfileFragment.class.getSimpleName(), UserProfileFragment.class);
        fragmentClasses.put(RankingListFragment.class.getSimpleName(), RankingListFragment.class);
        fragmentClasses.put(FansListFragment.class.getSimpleName(), FansListFragment.class);
        fragmentClasses.put(ExchangeDiamondFragment.class.getSimpleName(), ExchangeDiamondFragment.class);
        fragmentClasses.put(WalletFragment.class.getSimpleName(), WalletFragment.class);
        fragmentClasses.put(GooglePayFragment.class.getSimpleName(), GooglePayFragment.class);
        fragmentClasses.put(MultiPayFragment.class.getSimpleName(), MultiPayFragment.class);
        fragmentClasses.put(WithdrawFragment.class.getSimpleName(), WithdrawFragment.class);
        fragmentClasses.put(MailLoginFragment.class.getSimpleName(), MailLoginFragment.class);
        fragmentClasses.put(SafetyCheckFragment.class.getSimpleName(), SafetyCheckFragment.class);
        fragmentClasses.put(ForgetPasswordFragment.class.getSimpleName(), ForgetPasswordFragment.class);
        fragmentClasses.put(WebViewFragment.class.getSimpleName(), WebViewFragment.class);
        fragmentClasses.put(FeedbackFragment.class.getSimpleName(), FeedbackFragment.class);
        fragmentClasses.put(VideoPagerFragment.class.getSimpleName(), VideoPagerFragment.class);
        fragmentClasses.put(TestFragment.class.getSimpleName(), TestFragment.class);
        fragmentClasses.put(PhoneLoginFragment.class.getSimpleName(), PhoneLoginFragment.class);
        fragmentClasses.put(PhoneCountryFragment.class.getSimpleName(), PhoneCountryFragment.class);
        fragmentClasses.put(TalkListFragment.class.getSimpleName(), TalkListFragment.class);
        fragmentClasses.put(TalkFragment.class.getSimpleName(), TalkFragment.class);
        fragmentClasses.put(CropCoverFragment.class.getSimpleName(), CropCoverFragment.class);
        fragmentClasses.put(BindPhoneFragment.class.getSimpleName(), BindPhoneFragment.class);
        fragmentClasses.put(BindMailFragment.class.getSimpleName(), BindMailFragment.class);
        fragmentClasses.put(BankcardFragment.class.getSimpleName(), BankcardFragment.class);
        fragmentClasses.put(LotteryRecordFragment.class.getSimpleName(), LotteryRecordFragment.class);
        fragmentClasses.put(LotteryListFragment.class.getSimpleName(), LotteryListFragment.class);
        fragmentClasses.put(LotteryDetailFragment.class.getSimpleName(), LotteryDetailFragment.class);
        fragmentClasses.put(LotteryFragment.class.getSimpleName(), LotteryFragment.class);
        fragmentClasses.put(LotteryInfoFragment.class.getSimpleName(), LotteryInfoFragment.class);
        fragmentClasses.put(LotteryBulletinFragment.class.getSimpleName(), LotteryBulletinFragment.class);
        fragmentClasses.put(LotteryMsgFragment.class.getSimpleName(), LotteryMsgFragment.class);
    }

    /**
     * Returns a new instance of the registered class with bundle set as its arguments, or null
     * when the key is unknown or construction fails. Example: "WalletFragment" yields a new
     * WalletFragment carrying the bundle, while "WalletFrag" is not a key and yields null.
     */
    public static Fragment createFragment(String fragmentClassId, Bundle bundle) {
        // Keys are matched exactly and case-sensitively, so the caller must pass the simple class
        // name, not a fully qualified one.
        if (!fragmentClasses.containsKey(fragmentClassId)) {
            return null;
        }

        Fragment fragment = null;
        Class fragmentClass = fragmentClasses.get(fragmentClassId);

        try {
            // Class.newInstance calls the public no-argument constructor. setArguments must run
            // before the fragment is attached to a host, which is why it is set right here.
            fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(bundle);
        } catch (InstantiationException e) {
            // Construction failures are printed and swallowed, leaving fragment null, so callers
            // must handle a null result just as for an unknown key.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }
}
