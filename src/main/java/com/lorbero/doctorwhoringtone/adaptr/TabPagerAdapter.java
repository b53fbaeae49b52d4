/*
 * Supplies the fragments and titles for a tab pager: index 0 is the ringtone list and index 1 is
 * the favourites list. The caller sets the page count.
 */
package com.lorbero.doctorwhoringtone.adaptr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorbero.doctorwhoringtone.tabs.FavFragmnt;
import com.lorbero.doctorwhoringtone.tabs.RingtonFagmnt;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * getItem and getPageTitle handle only indices 0 and 1 and return null for any other, so
     * counts above 2 get no fragment.
     */
    private int tabCount;

    public TabPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int i) {
        // Each call builds a new fragment.
        switch (i) {
            case 0:
                return new RingtonFagmnt();
            case 1:
                return new FavFragmnt();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return this.tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Ringtone";
            case 1:
                return "Favorite";
            default:
                return null;
        }
    }
}
