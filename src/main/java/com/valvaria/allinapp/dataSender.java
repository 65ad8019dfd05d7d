/*
 * A background thread that holds five channel levels (intensity, kelvin, red, green, blue) as
 * fractions of 1, plus a master and an RGB master, and about every 100 ms writes them as one text
 * frame to MainActivity's Bluetooth LE service. UI code sets and reads the levels as integer
 * percents or as raw doubles, and every setter except setBlackOut also raises MainActivity's save
 * flag. Each pass copies the levels, scales the colour channels by the RGB master, lets
 * effect_action change the copy, applies the master, clamps each value to 0–65535 and formats the
 * frame. The constructor sets thread_run to true; stopToRun ends the loop once the current pass
 * finishes.
 */
package com.valvaria.allinapp;

import android.graphics.Color;
import android.util.Log;

public class dataSender extends Thread {
    /**
     * Channel indices into dmx_value and for_effect, in the same order the frame lists the values;
     * max_channels sizes both arrays.
     */
    public static final int intensity_index = 0;
    public static final int kelvin_index = 1;
    public static final int red_index = 2;
    public static final int green_index = 3;
    public static final int blue_index = 4;
    public static final int max_channels = 5;

    private volatile boolean black_out_flag;
    private volatile boolean thread_run;
    /**
     * Stored levels as fractions, where 1.0 means 100%.
     */
    private double[] dmx_value;
    /**
     * Per-pass working copy handed to the effects, so they never change the stored levels.
     */
    private double[] for_effect;
    private effect_action action;
    private double master_value;
    private double rgb_master;

    public dataSender(){
        black_out_flag = false;
        thread_run = false;
        dmx_value = new double[max_channels];
        for_effect = new double[max_channels];
        action = new effect_action();
        master_value = 1.0;
        rgb_master = 1.0;

        for (int i = 0 ; i < max_channels ; i++) {
            dmx_value[i] = 0;
        }

        thread_run = true;
    }

    public void setBlackOut(boolean b_flag) {
        black_out_flag = b_flag;
    }

    public effect_action getAction() {
        return action;
    }

    public void setValue(int channel, int value) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setSaveFlag();
        }

        // Percent to fraction, so 45 becomes 0.45. There is no range check here; out-of-range
        // values are only clamped when double_to_dmx_value converts them.
        dmx_value[channel] = value / 100.0;
    }

    public void setValueWithDouble(int channel, double value) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setSaveFlag();
        }

        dmx_value[channel] = value;
    }

    public int getValue(int channel) {
        // Truncates rather than rounds, so 0.789 returns 78.
        return (int)(dmx_value[channel] * 100);
    }

    public double getValueWithDouble(int channel) {
        return dmx_value[channel];
    }

    public void setMaster(int mst_value) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setSaveFlag();
        }

        master_value = mst_value / 100.0;
    }

    public int getMaster() {
        return (int)(master_value * 100);
    }

    public void setRgbMaster(int mst_value) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setSaveFlag();
        }

        rgb_master = mst_value / 100.0;
    }

    public void setRgbMasterWithDouble(double mst_value) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setSaveFlag();
        }

        rgb_master = mst_value;
    }

    public int getRgbMaster() {
        return (int) (rgb_master * 100);
    }

    public double getRgbMasterWithDouble() {
        return rgb_master;
    }

    /**
     * A signed value chooses between a green tint and a red-plus-blue tint. Within ±0.01 all three
     * colours go to zero; a positive g sets green alone; a negative g sets red and blue to |g| and
     * clears green, so -0.3 gives red 0.3 and blue 0.3.
     */
    public void setGreen(double g) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setSaveFlag();
        }

        if ((g > -0.01) && (g < 0.01)) {
            dmx_value[green_index] = 0;
            dmx_value[red_index] = 0;
            dmx_value[blue_index] = 0;
        } else if (g > 0) {
            dmx_value[green_index] = g;
            dmx_value[red_index] = 0;
            dmx_value[blue_index] = 0;
        } else {
            dmx_value[red_index] = g * -1.0;
            dmx_value[blue_index] = g * -1.0;
            dmx_value[green_index] = 0;
        }
    }

    public int getRgbColor() {
        // Each fraction times 255 is truncated, with full alpha; for example, red 0.5 gives
        // component 127.
        return Color.argb(255, (int)(dmx_value[red_index]*255), (int)(dmx_value[green_index]*255), (int)(dmx_value[blue_index]*255));
    }

    public void stopToRun() {
        thread_run = false;
    }

    @Override
    public void run() {
        int i_value;
        int k_value;
        int r_value;
        int g_value;
        int b_value;

        while (thread_run) {
            try {
                // The copy is made first so that effects act on for_effect; rgb_master scales only
                // the three colour channels.
                for_effect[intensity_index] = dmx_value[intensity_index];
                for_effect[kelvin_index] = dmx_value[kelvin_index];
                for_effect[red_index] = dmx_value[red_index] * rgb_master;
                for_effect[green_index] = dmx_value[green_index] * rgb_master;
                for_effect[blue_index] = dmx_value[blue_index] * rgb_master;

                // Effects run before master_value is applied, so the master scales whatever the
                // effects produce.
                action.applyEffects(for_effect);

                i_value = double_to_dmx_value(for_effect[intensity_index] * master_value);
                k_value = double_to_dmx_value(for_effect[kelvin_index] * master_value);
                r_value = double_to_dmx_value(for_effect[red_index] * master_value);
                g_value = double_to_dmx_value(for_effect[green_index] * master_value);
                b_value = double_to_dmx_value(for_effect[blue_index] * master_value);

                String value;

                // Blackout replaces the frame with all zeros, but the levels are kept and the
                // effects still run on each pass.
                if (black_out_flag) {
                    value = String.format("dmx:raw:0 0 0 0 0\r");
                } else {
                    value = String.format("dmx:raw:%d %d %d %d %d\r", i_value, k_value, r_value, g_value, b_value);
                }

				// If there is no activity or no service yet, the frame for this pass is dropped
				// and nothing is queued.
				if(MainActivity.getInstance() != null) {
					BluetoothLeService service = MainActivity.getInstance().mBluetoothLeService;

					if (service != null) {
						service.writeCharacteristic(value);
					}
				}

                // The 100 ms sleep paces frames at roughly ten per second. An interrupt is only
                // logged, and the loop keeps going while thread_run is true.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.d("awkonly", "dataSender exception error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales a fraction to 0–65535 and clamps it: 0.5 gives 32767, 1.2 gives 65535 and -0.1 gives
     * 0.
     */
    private int double_to_dmx_value(double v) {
        double scaled_value = v * 65535.0;

        int i_value;

        if (scaled_value > 65535) {
            i_value = 65535;
        } else if (scaled_value < 0){
            i_value = 0;
        } else {
            i_value = (int) scaled_value;
        }

        return i_value;
    }
}
