/*
 * Checks that a Pager built for two tabs reports a count of 2, and gives an AddFishCatchFragment
 * at position 0 and a FishTransferFragment at position 1.
 */
package com.rentelix.marinetracking.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.rentelix.marinetracking.fragment.AddFishCatchFragment;
import com.rentelix.marinetracking.fragment.FishTransferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    @Test
    public void tabZeroIsTheCatchFormAndTabOneTheTransferForm() {
        // A set-up FragmentActivity supplies the support FragmentManager the adapter is built on.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Pager pager = new Pager(activity.getSupportFragmentManager(), 2);
        assertEquals(2, pager.getCount());
        assertTrue(pager.getItem(0) instanceof AddFishCatchFragment);
        assertTrue(pager.getItem(1) instanceof FishTransferFragment);
    }
}
