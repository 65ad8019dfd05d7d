/*
 * Checks the pager's four titled tabs and the running dataSender thread, and that a pause with no
 * change leaves the saved values empty.
 */
package com.valvaria.allinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithFourTabsAndARunningDataSender() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);

        String[] titles = {"Devices", "RGB", "Effects", "Filter"};
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            // Switching to each tab makes the pager create it, so each fragment's setup runs.
            pager.setCurrentItem(i, false);
        }
        assertTrue(((AllinApp) activity.getApplication()).getDataSender().isAlive());
    }

    @Test
    public void leavingWithoutAChangeSavesNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().get();

        // load_values clears the save flag, so the pause writes no key.
        assertTrue(activity.getSharedPreferences("values", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
