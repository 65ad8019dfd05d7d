/*
 * Alternates on and off phases, starting off for speedOff milliseconds and then on for speedOn.
 * During on it leaves dst untouched; during off it zeros intensity and RGB, and kelvin is never
 * touched.
 */
package com.valvaria.allinapp;

public class effect_strobe_action_type {

    private boolean flag = false;
    private long speedOn = 500;
    private long speedOff = 500;

    private long startTime;
    private long endTime;

    effect_strobe_action_type() {
        startTime = System.currentTimeMillis();
    }

    public void set_on_speed(long s) {
        speedOn = s;
    }

    public void set_off_speed(long s) {
        speedOff = s;
    }

    public void run(double[] dst) {
        endTime = System.currentTimeMillis();
        long d = endTime - startTime;

        // The phase flips first, so the call that crosses a limit already writes the new phase.
        if (!flag) {
            if (d >= speedOff) {
                flag = true;
                startTime = System.currentTimeMillis();
            }
        } else {
            if (d >= speedOn) {
                flag = false;
                startTime = System.currentTimeMillis();
            }
        }
        if (!flag) {
            dst[dataSender.intensity_index] = 0;
            dst[dataSender.red_index] = 0;
            dst[dataSender.green_index] = 0;
            dst[dataSender.blue_index] = 0;
        }
    }}
