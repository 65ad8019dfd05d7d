/*
 * Holds one serializable preset inside the list saved to preset.bin. No serialVersionUID is
 * declared, so changing these fields makes files saved earlier fail to deserialize.
 */
package com.valvaria.allinapp;

import java.io.Serializable;

class filter_value_type implements Serializable {
    public String preset_name;
    public double intensity;
    public double kelvin;
    public double red;
    public double green;
    public double blue;
    public double rgb_intensity;

    filter_value_type(String name, double intens, double kelv, double r, double g, double b, double rgbIntens) {
        preset_name = name;
        intensity = intens;
        kelvin = kelv;
        red = r;
        green = g;
        blue = b;
        rgb_intensity = rgbIntens;
    }
}
