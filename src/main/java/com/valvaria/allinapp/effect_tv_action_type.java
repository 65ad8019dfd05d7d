/*
 * Imitates a flickering TV: it holds a random intensity factor and random RGB for a random time,
 * then draws new ones. Each run scales the incoming intensity by the held factor and, when
 * strength is positive, replaces RGB with the held colours.
 */
package com.valvaria.allinapp;

public class effect_tv_action_type {

    private long speed = 2000;
    private double strength = 0.5;
    private long startTime;
    private long endTime;
    private long randomDuration;
    private double randomDouble = 1;
    private double randomR = 0;
    private double randomG = 0;
    private double randomB = 0;

    effect_tv_action_type() {
        startTime = System.currentTimeMillis();
        // This first hold uses the default speed, so set_speed only takes effect after it expires.
        randomDuration = (long)(speed * Math.random());
    }

    public void set_speed(long s) {
        speed = s;
    }

    public void set_strength(double s) {
        strength = s;
    }

    public void run(double[] dst) {
        endTime = System.currentTimeMillis();
        long d = endTime - startTime;

        if (d >= randomDuration) {

            startTime = System.currentTimeMillis();
            // Each hold is uniform in [0, speed), about speed/2 on average. A hold of 0 redraws on
            // the next call.
            randomDuration = (long)(speed * Math.random());

            randomDouble = Math.random();
            // This floor keeps intensity at 30% to 100% of its incoming value.
            if (randomDouble < 0.3)
                randomDouble = 0.3;

            randomR = Math.random() * strength;
            randomG = Math.random() * strength;
            randomB = Math.random() * strength;
        }
        dst[dataSender.intensity_index] = dst[dataSender.intensity_index] * randomDouble;
        // With strength 0 or less, the caller's RGB passes through unchanged.
        if (strength > 0) {
            dst[dataSender.red_index] = randomR;
            dst[dataSender.green_index] = randomG;
            dst[dataSender.blue_index] = randomB;
        }
    }}
