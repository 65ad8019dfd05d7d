/*
 * Runs a random fireworks effect. Each run call may launch a pulse on one of four output slots,
 * then writes every slot's current pattern1 value into dst and advances it. Launch attempts are
 * spaced at least speed milliseconds apart by a timer started in the constructor. Each slot keeps
 * its own position, so pulses overlap across slots but never restart on a busy one.
 */
package com.valvaria.allinapp;

/**
 * Each of intensity, red, green and blue plays pattern1 as a one-shot pulse. Kelvin is never
 * written.
 */
public class effect_fireworks_action_type {

    /**
     * Index 0 is the idle value. A pulse walks indices 1 to 17: 0, six full steps, a fade from 0.9
     * to 0.1, then 0.
     */
    private double[] pattern1 = {0, 0, 1, 1, 1, 1, 1, 1, 0.9d, 0.8d, 0.7d, 0.6d, 0.5d, 0.4d, 0.3d, 0.2d, 0.1d, 0};
    private long speed = 100;
    private int pattern_index1 = 0;
    private int pattern_index2 = 0;
    private int pattern_index3 = 0;
    private int pattern_index4 = 0;
    private long startTime;
    private long endTime;

    effect_fireworks_action_type() {
        startTime = System.currentTimeMillis();
    }

    public void set_speed(long s) {
        speed = s;
    }

    public void run(double[] dst) {
        endTime = System.currentTimeMillis();
        long d = endTime - startTime;
        // Rounding yields 0 to 4. Values 0 and 4 each come up an eighth of the time and 1 to 3 a
        // quarter each; 0 launches nothing.
        int random = (int)(Math.random()*4+0.5);

        if (d >= speed) {
            startTime = System.currentTimeMillis();
            switch (random) {
                case 1:
                    if (pattern_index1 == 0) pattern_index1 = 1;
                    break;
                case 2:
                    if (pattern_index2 == 0) pattern_index2 = 1;
                    break;
                case 3:
                    if (pattern_index3 == 0) pattern_index3 = 1;
                    break;
                case 4:
                    if (pattern_index4 == 0) pattern_index4 = 1;
                    break;
                default:
                    break;
            }
        }
        // Values are written before advancing, so a launch shows 0 on its first call and full
        // brightness from the next.
        dst[dataSender.intensity_index] = pattern1[pattern_index1];
        dst[dataSender.red_index] = pattern1[pattern_index2];
        dst[dataSender.green_index] = pattern1[pattern_index3];
        dst[dataSender.blue_index] = pattern1[pattern_index4];
        if (pattern_index1 > 0) {
            pattern_index1+=1;
            if (pattern_index1 == pattern1.length) pattern_index1 = 0;
        }
        if (pattern_index2 > 0) {
            pattern_index2+=1;
            if (pattern_index2 == pattern1.length) pattern_index2 = 0;
        }
        if (pattern_index3 > 0) {
            pattern_index3+=1;
            if (pattern_index3 == pattern1.length) pattern_index3 = 0;
        }
        if (pattern_index4 > 0) {
            pattern_index4+=1;
            if (pattern_index4 == pattern1.length) pattern_index4 = 0;
        }
    }}
