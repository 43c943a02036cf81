/*
 * Supplies the two pages of the video preparation screen: the album page at position 0 and the
 * record page at position 1. Their titles are the album and record strings in upper case. getCount
 * fixes the number of pages at 2.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.fragment.VideoAlbumFragment;
import com.quaronia.tutulive.fragment.VideoRecordFragment;

public class VideoPreProcessAdapter extends FragmentPagerAdapter {
    private  String[] titles = new String[2];

    public VideoPreProcessAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The titles are read once, so they follow the locale that is in force when the adapter is
        // built.
        titles[0] = context.getResources().getString(R.string.album).toUpperCase();
        titles[1] = context.getResources().getString(R.string.record).toUpperCase();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new VideoAlbumFragment();
                break;
            case 1:
                fragment = new VideoRecordFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }
}
