/*
 * Blanks intensity and RGB on every odd run call, so output alternates between blackout and the
 * caller's values.
 */
package com.valvaria.allinapp;

public class effect_welding_action_type {

    private int count = 0;

    effect_welding_action_type() {
    }

    public void run(double[] dst) {
        count += 1;
        if ((count & 1) == 1) {
            dst[dataSender.intensity_index] = 0;
            dst[dataSender.red_index] = 0;
            dst[dataSender.green_index] = 0;
            dst[dataSender.blue_index] = 0;
        }
    }
}
