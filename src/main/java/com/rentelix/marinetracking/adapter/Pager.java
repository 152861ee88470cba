/*
 * Supplies the pages of a fragment pager: AddFishCatchFragment at position 0 and
 * FishTransferFragment at position 1, with the page count set by the caller.
 */
package com.rentelix.marinetracking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rentelix.marinetracking.fragment.AddFishCatchFragment;
import com.rentelix.marinetracking.fragment.FishTransferFragment;

public class Pager extends FragmentStatePagerAdapter {

    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        // The count comes straight from the constructor, and any value above 2 makes the pager ask
        // for positions that return null.
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment instance is built on each call, and only positions 0 and 1 produce one.
        switch (position) {
            case 0:
                return new AddFishCatchFragment();
            case 1:
                return new FishTransferFragment();
            default:
                return null;
        }
    }
}
