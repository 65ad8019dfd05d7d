/*
 * Exercises the RGB tab through real touch events: an activity is built for each test, a tab is
 * shown by moving the pager and idling the main looper, and sliders are dragged with down, move
 * and up events. Checks cover the percentage labels and reset, the colour wheel and its hold on
 * the scroll view, a preset chosen on the Filter tab, the picker popup size, and values restored
 * after a pause and restart. The dataSender belongs to the application, so values set here are
 * seen by every activity built in the same test.
 */
package com.valvaria.allinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import top.defaults.colorpicker.ColorPickerView;

@RunWith(RobolectricTestRunner.class)
public class RgbFragmentTest {
    /**
     * JUnit builds a new test object per test, so each test starts from its own set-up activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final dataSender sender = ((AllinApp) activity.getApplication()).getDataSender();

    private static void showTab(MainActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View rgbTab() {
        showTab(activity, 1);
        return activity.findViewById(R.id.rgb_scroll);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags a slider by touch from its left end to the given fraction of its track. */
    private static void drag(SeekBar bar, double fraction) {
        float y = bar.getHeight() / 2f;
        // The track runs between the left and right padding, so 0.4 lands at the padding plus 40%
        // of the inner width, which the slider reads as progress 40.
        float x = (float) (bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        // The press starts at the track's left end so the move is a real drag.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void slidersSetPercentagesAndResetRestores() {
        View tab = rgbTab();
        int[] bars = {R.id.red_seekBar, R.id.grn_seekBar, R.id.blue_seekBar, R.id.rgb_intensity_seekBar};
        int[] labels = {R.id.red_label, R.id.grn_label, R.id.blue_label, R.id.rgb_label};
        for (int i = 0; i < bars.length; i++) {
            drag((SeekBar) tab.findViewById(bars[i]), 0.4);
        }

        assertEquals(40, sender.getValue(dataSender.red_index));
        assertEquals(40, sender.getValue(dataSender.green_index));
        assertEquals(40, sender.getValue(dataSender.blue_index));
        assertEquals(40, sender.getRgbMaster());
        assertEquals("40%", ((TextView) tab.findViewById(labels[3])).getText().toString());

        // Reset puts the colours back to 0 and the RGB master to 100, on the sender as well as on
        // the sliders and labels.
        tab.findViewById(R.id.reset_rgb_button).performClick();
        assertEquals(0, sender.getValue(dataSender.red_index));
        assertEquals(100, sender.getRgbMaster());
        assertEquals(0, ((SeekBar) tab.findViewById(bars[0])).getProgress());
        assertEquals(100, ((SeekBar) tab.findViewById(bars[3])).getProgress());
        assertEquals("0%", ((TextView) tab.findViewById(labels[0])).getText().toString());
    }

    @Test
    public void touchingTheWheelPicksTheColourAndHoldsTheScroll() {
        View tab = rgbTab();
        ColorPickerView picker = tab.findViewById(R.id.colorPicker);
        float cx = picker.getWidth() / 2f;
        float cy = picker.getHeight() / 2f;
        // The radius is the smaller half-dimension, so the point lies inside the wheel whatever
        // the view's aspect.
        float r = Math.min(cx, cy);
        // Half way out at 120 degrees: hue 120 (green) at half saturation.
        float x = cx + r / 2 * (float) Math.cos(Math.toRadians(120));
        float y = cy + r / 2 * (float) Math.sin(Math.toRadians(120));

        // While the finger is down on the picker the scroll view refuses touches; after the up it
        // handles them again.
        touch(picker, MotionEvent.ACTION_DOWN, x, y);
        assertFalse(tab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        touch(picker, MotionEvent.ACTION_UP, x, y);
        assertTrue(tab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        assertEquals(100, sender.getValue(dataSender.green_index));
        // Hue 120 at half saturation is full green with red and blue near half; red may come out
        // as 49 or 50 depending on the touched pixel.
        assertTrue(sender.getValue(dataSender.red_index) >= 49 && sender.getValue(dataSender.red_index) <= 50);
        assertEquals(sender.getValue(dataSender.red_index), ((SeekBar) tab.findViewById(R.id.red_seekBar)).getProgress());
        assertEquals(100, ((SeekBar) tab.findViewById(R.id.grn_seekBar)).getProgress());
    }

    @Test
    public void slidersShowAPresetChosenOnTheFilterTab() {
        showTab(activity, 3);
        ListView presets = activity.findViewById(R.id.preset_listview);
        // Row 8's red swatch is 194 of 255, which the red slider shows as 76%.
        presets.performItemClick(null, 8, 8);

        View tab = rgbTab();
        assertEquals(76, ((SeekBar) tab.findViewById(R.id.red_seekBar)).getProgress());
        assertEquals("76%", ((TextView) tab.findViewById(R.id.red_label)).getText().toString());
    }

    @Test
    public void colourPickerPopupOpensAtFullWidthAndHalfHeight() {
        colorPickerPopup popup = new colorPickerPopup();
        popup.show(activity.getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();

        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        Window window = popup.getDialog().getWindow();
        assertTrue(popup.getDialog().isShowing());
        // The popup's window takes the full display width and half its height.
        assertEquals(display.widthPixels, window.getAttributes().width);
        assertEquals(display.heightPixels / 2, window.getAttributes().height);
        assertTrue(popup.getView().findViewById(R.id.colorPicker) instanceof ColorPickerView);
    }

    @Test
    public void valuesSetOnTheRgbTabComeBackAfterARestart() {
        View tab = rgbTab();
        drag((SeekBar) tab.findViewById(R.id.red_seekBar), 0.4);
        drag((SeekBar) tab.findViewById(R.id.rgb_intensity_seekBar), 0.7);
        // The drags mark the values as changed, so pausing saves red 40 and RGB master 70; the
        // values set afterwards are not saved.
        controller.pause();
        sender.setValue(dataSender.red_index, 5);
        sender.setRgbMaster(10);

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The new activity's load_values puts the saved 40 and 70 back into the shared sender,
        // over the later 5 and 10.
        assertEquals(40, sender.getValue(dataSender.red_index));
        assertEquals(70, sender.getRgbMaster());
        showTab(restarted, 1);
        View restartedTab = restarted.findViewById(R.id.rgb_scroll);
        assertEquals(40, ((SeekBar) restartedTab.findViewById(R.id.red_seekBar)).getProgress());
        assertEquals(70, ((SeekBar) restartedTab.findViewById(R.id.rgb_intensity_seekBar)).getProgress());
    }
}
