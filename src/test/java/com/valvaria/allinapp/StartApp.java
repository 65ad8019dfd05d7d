package com.valvaria.allinapp;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: launches MainActivity on Robolectric, which stands in for the phone, and
 * prints the tabs and what the first one shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);

        System.out.println(activity.getTitle() + " started, tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("  " + pager.getAdapter().getPageTitle(i));
        }
        System.out.println(pager.getAdapter().getPageTitle(pager.getCurrentItem()) + " tab: buttons "
                + ((Button) activity.findViewById(R.id.scan_button)).getText() + ", "
                + ((Button) activity.findViewById(R.id.blackout_button)).getText() + "; "
                + activity.getDeviceList().getCount() + " devices listed");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
