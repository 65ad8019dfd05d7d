/*
 * A random dimming effect that, at most once every speed ms, multiplies the colour channels by a
 * random factor and intensity by half that dip. On all other calls it leaves the array untouched.
 */
package com.valvaria.allinapp;

public class effect_fire_action_type {
        private long startTime;
        private long endTime;
        private long speed;
        private double strength;

        effect_fire_action_type() {
            this.speed = 200;
            this.strength = 0.5;

            this.startTime = System.currentTimeMillis();
        }

        public void set_speed(long speed) {
            this.speed = speed;
        }

        public void set_strength(double strength) {
            // The value is stored inverted as the largest possible dip, so set_strength(0.2) keeps
            // 0.8.
            this.strength = 1.0 - strength;
        }

        public void run(double[] valueArray) {
            endTime = System.currentTimeMillis();

            long elapsedTime = endTime - startTime;
            // For example, strength 0.5 and a random draw of 0.6 give a percent of 0.3, so colours
            // are multiplied by 0.7 and intensity by 0.85.
            double percent = strength * Math.random();

            // Calls made within speed ms of the last dip change nothing. Since dataSender rebuilds
            // its working array each pass, each dip lasts only that one pass.
            if (elapsedTime >= speed) {
                startTime = System.currentTimeMillis();

                valueArray[dataSender.intensity_index] *= (1 - percent/2.0);

                valueArray[dataSender.red_index] *= (1.0 - percent);
                valueArray[dataSender.green_index] *= (1.0 - percent);
                valueArray[dataSender.blue_index] *= (1.0 - percent);
            }
    }
}
