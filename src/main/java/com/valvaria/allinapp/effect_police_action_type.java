/*
 * Alternates red, green and blue in dst between a left and a right colour, holding each for speed
 * milliseconds as measured from the last switch. Hue setters turn a 0..1 hue into full-saturation
 * RGB through hue2rgb; until they are called, left is pure red and right is pure blue.
 */
package com.valvaria.allinapp;

public class effect_police_action_type {

    private boolean flag = false;
    private long speed = 500;
    private double left_r = 1;
    private double left_g = 0;
    private double left_b = 0;

    private double right_r = 0;
    private double right_g = 0;
    private double right_b = 1;

    private long startTime;
    private long endTime;

    effect_police_action_type() {
        startTime = System.currentTimeMillis();
    }

    public void set_speed(long s) {
        speed = s;
    }

    /**
     * A hue of 0 turns the side off instead of giving red. For example, a hue of 0.5 gives r=0,
     * g=1 and b=1 (cyan), because the thirds shift each channel's phase.
     */
    public void set_left(double color) {
        if (color == 0)
            left_r = left_g = left_b = 0;
        else {
            left_r = hue2rgb(0, 1, color + (1.0/3));
            left_g = hue2rgb(0, 1, color);
            left_b = hue2rgb(0, 1, color - (1.0/3));
        }
    }

    public void set_right(double color) {
        if (color == 0)
            right_r = right_g = right_b = 0;
        else {
            right_r = hue2rgb(0, 1, color + (1.0/3));
            right_g = hue2rgb(0, 1, color);
            right_b = hue2rgb(0, 1, color - (1.0/3));
        }
    }

    /**
     * Only red, green and blue are written. The call that reaches speed still writes the current
     * side, and the switch shows on the next call.
     */
    public void run(double[] dst) {
        endTime = System.currentTimeMillis();
        long d = endTime - startTime;

        // flag false shows the left colour and true shows the right.
        if (!flag) {
            if (d >= speed) {
                flag = true;
                startTime = System.currentTimeMillis();
            }
            dst[dataSender.red_index] = left_r;
            dst[dataSender.green_index] = left_g;
            dst[dataSender.blue_index] = left_b;
        } else {
            if (d >= speed) {
                flag = false;
                startTime = System.currentTimeMillis();
            }
            dst[dataSender.red_index] = right_r;
            dst[dataSender.green_index] = right_g;
            dst[dataSender.blue_index] = right_b;
        }
    }

    /**
     * Wraps t once into 0..1, then ramps from p to q over [0,1/6), holds q until 1/2, ramps back
     * down until 2/3, and returns p after that. It expects t within -1..2.
     */
    double hue2rgb(double p, double q, double t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1 / 6.0) return p + (q - p) * 6 * t;
        if (t < 1 / 2.0) return q;
        if (t < 2 / 3.0) return p + (q - p) * (2 / 3.0 - t) * 6;
        return p;
    }
}
