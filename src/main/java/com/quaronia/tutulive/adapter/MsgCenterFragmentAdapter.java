/*
 * Provides message-center pages. Each page's fragment comes from MsgFragmentFactory using the key
 * at that position, with a null second argument. Its tab title is the entry at the same index of
 * titles, so titles needs at least as many entries as fragmentKeys.
 */
package com.quaronia.tutulive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaronia.tutulive.fragment.MsgFragmentFactory;

import java.util.List;

public class MsgCenterFragmentAdapter extends FragmentPagerAdapter{

    private List<String>fragmentKeys;

    private List<String>titles;

    public MsgCenterFragmentAdapter(FragmentManager fm, List<String>fragmentKeys
            ,List<String>titles) {
        super(fm);

        this.fragmentKeys = fragmentKeys;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return MsgFragmentFactory.createFragment(fragmentKeys.get(position), null);
    }

    @Override
    public int getCount() {
        return fragmentKeys.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
