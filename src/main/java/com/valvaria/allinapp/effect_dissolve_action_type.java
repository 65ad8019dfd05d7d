/*
 * A colour-cycling effect that overwrites red, green and blue in the array with its own levels on
 * every call, leaving intensity and kelvin alone. It steps through seven ramps, each moving one
 * channel by speed per call until it passes 1 or 0 and is clamped: red up, green up, red down,
 * blue up, green down, red up, blue down. After the last ramp it returns to step 1, so later
 * cycles start from green up. With speed 0.1, each ramp takes about ten calls.
 */
package com.valvaria.allinapp;

public class effect_dissolve_action_type{
    private int step;
    private double r;
    private double g;
    private double b;
    private double speed;

    effect_dissolve_action_type() {
        this.speed = 0.1;
        this.r = 0;
        this.g = 0;
        this.b = 0;
        this.step = 0;
    }

    /**
     * speed is used as given, with no range check; larger values shorten each ramp.
     */
    public void set_speed(double speed) {
        this.speed = speed;
    }

    public void run(double[] valueArray) {
        switch (step) {
            case 0 :
                r += speed;
                if (r > 1) {
                    r = 1;
                    step ++;
                }
                break;
            case 1 :
                g += speed;
                if (g > 1) {
                    g = 1;
                    step ++;
                }
                break;
            case 2 :
                r -= speed;
                if (r < 0) {
                    r = 0;
                    step ++;
                }
                break;
            case 3 :
                b += speed;
                if (b > 1) {
                    b = 1;
                    step ++;
                }
                break;
            case 4 :
                g -= speed;
                if (g < 0) {
                    g = 0;
                    step ++;
                }
                break;
            case 5 :
                r += speed;
                if (r > 1) {
                    r = 1;
                    step ++;
                }
                break;
            case 6 :
                b -= speed;
                if (b < 0) {
                    b = 0;
                    step = 1;
                }
            default:
                break;
        }

        // These writes come after the switch, so on every call the array gets the current levels
        // even when no ramp finished.
        valueArray[dataSender.red_index] = r;
        valueArray[dataSender.green_index] = g;
        valueArray[dataSender.blue_index] = b;
    }
}
