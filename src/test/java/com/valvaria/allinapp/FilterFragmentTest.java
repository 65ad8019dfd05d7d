/*
 * Opens the Filter tab, checks the preset list and row 8's name and swatches, then taps that row
 * and checks that it overwrites the channels and the RGB master in the dataSender.
 */
package com.valvaria.allinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    @Test
    public void listsTheDefaultPresetsAndTappingOneSetsTheChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.preset_listview);

        // 23 presets are listed with the default setup.
        assertEquals(23, list.getAdapter().getCount());
        View row = list.getAdapter().getView(8, null, list);
        assertEquals("Primary Red", ((TextView) row.findViewById(R.id.preset_name)).getText().toString());
        assertEquals(Color.rgb(194, 0, 0), ((ColorDrawable) row.findViewById(R.id.preset_rgb).getBackground()).getColor());
        assertEquals(Color.argb(0, 255, 255, 0), ((ColorDrawable) row.findViewById(R.id.preset_bi).getBackground()).getColor());

        dataSender sender = ((AllinApp) activity.getApplication()).getDataSender();
        sender.setValue(dataSender.intensity_index, 30);
        sender.setRgbMaster(20);
        // Preset 8 replaces every channel: intensity 30 drops to 0, red becomes exactly 0.76 while
        // its swatch shows 194 of 255, and the RGB master 20 goes back to full.
        list.performItemClick(row, 8, 8);

        double[] expected = {0, 0, 0.76, 0, 0};
        for (int i = 0; i < dataSender.max_channels; i++) {
            assertEquals(expected[i], sender.getValueWithDouble(i), 0);
        }
        assertEquals(1.0, sender.getRgbMasterWithDouble(), 0);
    }
}
