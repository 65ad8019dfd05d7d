package com.valvaria.allinapp;

public class effect_welding_action_type {

    private int count = 0;

    effect_welding_action_type() {
    }

    public void run(double[] dst) {
        count += 1;
        // Blanks every odd call, and the parity keeps alternating even when count wraps past
        // Integer.MAX_VALUE.
        if ((count & 1) == 1) {
            dst[0] = 0;
            dst[2] = 0;
            dst[3] = 0;
            dst[4] = 0;
        }
    }
}
