/*
 * Supplies the fragments of a tab pager. Position 0 is a new SquareCropFragment and position 1 a
 * new HandCropFragment, while the page count comes from the caller's tabCount.
 */
package com.dornelio.videopephoto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornelio.videopephoto.fragment.HandCropFragment;
import com.dornelio.videopephoto.fragment.SquareCropFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;

    /**
     * These hold the most recently created instance for each page, and getItem overwrites them
     * each time it is called.
     */
    SquareCropFragment square_fragment;
    HandCropFragment hand_drop_fragment;

    public TabPagerAdapter(FragmentManager f, int tabCount) {
        super(f);
        this.tabCount = tabCount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                square_fragment = new SquareCropFragment();
                return square_fragment;
            case 1:
                hand_drop_fragment = new HandCropFragment();
                return  hand_drop_fragment;

            // Any position other than 0 or 1 yields null.
            default:
                return null;
        }
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
