package com.valvaria.allinapp;

public class effect_flicker_action_type {

    private long speed = 1000;
    private long startTime;
    private long endTime;

    effect_flicker_action_type() {
        startTime = System.currentTimeMillis();
    }

    public void set_speed(long s) {
        speed = s;
    }

    public void run(double[] dst) {
        endTime = System.currentTimeMillis();

        long d = endTime - startTime;

        // the threshold is a random fraction of speed
        if (d >= (long) (speed * Math.random()+0.5)) {
            startTime = System.currentTimeMillis();
            // Between blackouts dst keeps the caller's values. Kelvin is never touched.
            dst[dataSender.intensity_index] = 0;
            dst[dataSender.red_index] = 0;
            dst[dataSender.green_index] = 0;
            dst[dataSender.blue_index] = 0;
        }
    }
}
