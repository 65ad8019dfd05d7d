/*
 * Holds a preset name and two int colours, rgbColor and biColor. They are set once in the
 * constructor and read back through getters.
 */
package com.valvaria.allinapp;

class list_item_for_preset {

    private String name;
    private int rgbColor;
    private int biColor;

    String getName() {
        return name;
    }

    int getRGB() {
        return rgbColor;
    }

    int getBI() {
        return biColor;
    }

    list_item_for_preset(String name, int rgbColor, int biColor) {
        this.name = name;
        this.rgbColor = rgbColor;
        this.biColor = biColor;
    }
}
