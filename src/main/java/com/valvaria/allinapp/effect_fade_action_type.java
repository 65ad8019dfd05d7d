/*
 * A time-based fade that multiplies intensity, red, green and blue by a factor that follows a
 * four-phase cycle. The cycle ramps up over speedOn ms, holds at full for durationOn, ramps down
 * over speedOff, holds at zero for durationOff, then repeats. flag holds the phase and startTime
 * the moment it began; each run measures wall-clock time since then. Kelvin is not scaled.
 */
package com.valvaria.allinapp;

public class effect_fade_action_type {
    private int flag;
    private long startTime;
    private long endTime;
    private long speedOn;
    private long speedOff;
    private long durationOn;
    private long durationOff;

    effect_fade_action_type() {
        this.flag = 0;
        this.speedOn = 1000;
        this.speedOff = 1000;
        this.durationOn = 1000;
        this.durationOff = 1000;

        this.startTime = System.currentTimeMillis();
    }

    public void set_on_speed(long speedOn) {
        this.speedOn = speedOn;
    }

    public void set_off_speed(long speedOff) {
        this.speedOff = speedOff;
    }

    public void set_on_duration(long durationOn) {
        this.durationOn = durationOn;
    }

    public void set_off_duration(long durationOff) {
        this.durationOff = durationOff;
    }

    public void run(double[] valueArray) {
        double sub;

        endTime = System.currentTimeMillis();

        long elapsedTime = endTime - startTime;

        switch (flag) {
            case 0 :
                // Once the phase time is reached, elapsed is pinned to the ramp end so the factor
                // is exactly 1, and the clock restarts; any overshoot is dropped.
                if (elapsedTime >= speedOn) {
                    flag ++;
                    elapsedTime = speedOn;
                    startTime = System.currentTimeMillis();
                }

                // Rising factor: with speedOn 1000 and 400 ms elapsed, sub is 0.4.
                sub = (double)(elapsedTime) / (double)speedOn;
                break;
            case 1 :
                if (elapsedTime >= durationOn) {
                    flag ++;
                    elapsedTime = durationOn;
                    startTime = System.currentTimeMillis();
                }

                sub = 1.0;
                break;
            case 2 :
                if (elapsedTime >= speedOff) {
                    flag ++;
                    elapsedTime = speedOff;
                    startTime = System.currentTimeMillis();
                }

                // Falling factor: with speedOff 1000 and 250 ms elapsed, sub is (1000-250)/1000 =
                // 0.75.
                sub = ((double)speedOff - (double)(elapsedTime)) / (double)speedOff;
                break;
            case 3 :
                if (elapsedTime >= durationOff) {
                    flag = 0;
                    elapsedTime = durationOff;
                    startTime = System.currentTimeMillis();
                }

                sub = 0.0;
                break;
            // Any flag outside 0–3 resets to phase 0 and gives a factor of 0 for this call.
            default :
                flag = 0;

                sub = 0.0;

                break;
        }

        valueArray[dataSender.intensity_index] *= sub;

        valueArray[dataSender.red_index] *= sub;
        valueArray[dataSender.green_index] *= sub;
        valueArray[dataSender.blue_index] *= sub;
    }
}
