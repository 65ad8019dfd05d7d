/*
 * Checks the lighting effects by feeding five-value channel arrays through them, with the order
 * intensity, kelvin, red, green, blue read off the expected arrays. Time-based effects are stepped
 * with SystemClock.sleep, which here advances Robolectric's clock, so each pass sees an exact
 * elapsed time. The switch test stops the dataSender thread and runs its effect_action by hand.
 */
package com.valvaria.allinapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the effects read Robolectric's clock, which SystemClock.sleep moves.
@Config(instrumentedPackages = "com.valvaria.allinapp")
public class EffectsTest {
    private static double[] pass(effect_action action, double... values) {
        action.applyEffects(values);
        return values;
    }

    @Test
    public void switchesAddAndRemoveEffectsAndSlidersTuneThem() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dataSender sender = ((AllinApp) activity.getApplication()).getDataSender();
        // The effects below are run by hand, one pass at a time.
        sender.stopToRun();
        // join waits until the thread has ended, so no background pass changes values between the
        // checks.
        sender.join();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Idling lets the pager create the Effects tab so its switches can be found.
        shadowOf(Looper.getMainLooper()).idle();
        effect_action action = sender.getAction();

        sender.setRgbMaster(30);
        activity.findViewById(R.id.fire_switch).performClick();
        double[] fire = {1, 0, 1, 0, 0};
        // Turning fire on sets intensity and red to full and raises the RGB master from 30, and
        // the master, to 100.
        for (int i = 0; i < dataSender.max_channels; i++) {
            assertEquals(fire[i], sender.getValueWithDouble(i), 0);
        }
        assertEquals(100, sender.getRgbMaster());
        assertEquals(100, sender.getMaster());
        activity.findViewById(R.id.fire_switch).performClick();

        activity.findViewById(R.id.dissolve_switch).performClick();
        ((SeekBar) activity.findViewById(R.id.dissolve_speed_seekbar)).setProgress(0);
        activity.findViewById(R.id.welding_switch).performClick();
        // With welding on, the first pass is black; on the second, red shows the dissolve colour
        // 0.6 while intensity passes.
        assertArrayEquals(new double[]{0, 0, 0, 0, 0}, pass(action, 1, 0, 1, 0, 0), 1e-9);
        assertArrayEquals(new double[]{1, 0, 0.6, 0, 0}, pass(action, 1, 0, 1, 0, 0), 1e-9);

        activity.findViewById(R.id.welding_switch).performClick();
        // With welding off, dissolve alone sets red to 0.9; with dissolve off too, the values pass
        // unchanged.
        assertArrayEquals(new double[]{1, 0, 0.9, 0, 0}, pass(action, 1, 0, 1, 0, 0), 1e-9);
        activity.findViewById(R.id.dissolve_switch).performClick();
        assertArrayEquals(new double[]{1, 0, 1, 0, 0}, pass(action, 1, 0, 1, 0, 0), 1e-9);
    }

    @Test
    public void strobeStartsDarkAndAlternatesPhases() {
        effect_strobe_action_type strobe = new effect_strobe_action_type();
        strobe.set_on_speed(200);
        strobe.set_off_speed(300);
        // Elapsed time before each pass, and whether the pass lets the light through.
        long[] waits = {0, 300, 199, 1};
        // On 200 ms, off 300 ms, starting dark: dark at 0, lit at 300 when the off phase ends,
        // still lit at 499, dark again at 500; kelvin stays 0.5.
        boolean[] lit = {false, true, true, false};
        for (int i = 0; i < waits.length; i++) {
            SystemClock.sleep(waits[i]);
            double[] values = {1, 0.5, 1, 1, 1};
            strobe.run(values);
            double f = lit[i] ? 1 : 0;
            assertArrayEquals("pass " + i, new double[]{f, 0.5, f, f, f}, values, 0);
        }
    }

    @Test
    public void fadeRampsUpHoldsRampsDownAndRests() {
        effect_fade_action_type fade = new effect_fade_action_type();
        fade.set_on_speed(1000);
        fade.set_on_duration(500);
        fade.set_off_speed(1000);
        fade.set_off_duration(500);
        // Elapsed time before each pass, and the factor on intensity and colours, kelvin untouched.
        long[] waits = {250, 750, 400, 100, 250, 750, 500, 250};
        // Cumulative times 250, 1000, 1400, 1500, 1750, 2500, 3000, 3250: a quarter up the 1000 ms
        // ramp, top, held for 500 ms, three quarters at 1750 on the way down, off at 2500, resting
        // to 3000, then a quarter into the next ramp.
        double[] factors = {0.25, 1, 1, 1, 0.75, 0, 0, 0.25};
        for (int i = 0; i < waits.length; i++) {
            SystemClock.sleep(waits[i]);
            double[] values = {1, 0.5, 1, 0.5, 1};
            fade.run(values);
            double f = factors[i];
            assertArrayEquals("pass " + i, new double[]{f, 0.5, f, 0.5 * f, f}, values, 1e-9);
        }
    }

    @Test
    public void dissolveWalksTheColourCircleAndLoopsWithoutBlack() {
        effect_dissolve_action_type dissolve = new effect_dissolve_action_type();
        dissolve.set_speed(0.6);
        // Each pass moves one colour channel by 0.6 toward 0 or 1, clamped there: red 0.6 then 1,
        // green 0.6 then 1, red down to 0.4 then 0, and so on; after magenta the walk returns to
        // full red rather than black, and the incoming 0.9 colours are replaced.
        double[][] colours = {
                {0.6, 0, 0}, {1, 0, 0}, {1, 0.6, 0}, {1, 1, 0}, {0.4, 1, 0}, {0, 1, 0},
                {0, 1, 0.6}, {0, 1, 1}, {0, 0.4, 1}, {0, 0, 1}, {0.6, 0, 1}, {1, 0, 1},
                {1, 0, 0.4}, {1, 0, 0}, {1, 0.6, 0}};
        for (double[] colour : colours) {
            double[] values = {0.2, 0.3, 0.9, 0.9, 0.9};
            dissolve.run(values);
            assertArrayEquals(new double[]{0.2, 0.3, colour[0], colour[1], colour[2]}, values, 1e-9);
        }
    }

    @Test
    public void policeAlternatesItsTwoColours() {
        effect_police_action_type police = new effect_police_action_type();
        police.set_speed(100);
        police.set_left(1.0 / 3);
        double[] values = {0.7, 0.7, 0, 0, 0};
        // The first colour sets green full; after 100 ms the second sets blue full, with intensity
        // and kelvin untouched.
        police.run(values);
        assertArrayEquals(new double[]{0.7, 0.7, 0, 1, 0}, values, 1e-9);
        SystemClock.sleep(100);
        police.run(values);
        police.run(values);
        assertArrayEquals(new double[]{0.7, 0.7, 0, 0, 1}, values, 1e-9);
    }
}
