/*
 * Keeps a list of colour presets that persists through Java serialization in preset.bin in the
 * app's files directory. The constructor loads the file, and each append or erase rewrites the
 * whole list. Getters read one preset's field by list position.
 */
package com.valvaria.allinapp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class filter_element_type {

    /**
     * Never null after construction, because load_from_file falls back to an empty list.
     */
    private ArrayList<filter_value_type> values;
    File filename;
    Context mContext;

    filter_element_type(Context c) {
        mContext = c;
        filename = new File(mContext.getFilesDir(), "preset.bin");
        // get values from file
        load_from_file();
    }

    public void append(String name, double intensity, double kelvin, double r, double g, double b, double rgb_intensity) {
        values.add(new filter_value_type(name, intensity, kelvin, r, g, b, rgb_intensity));
        save_to_file();
    }

    /**
     * An index out of range throws before anything is saved.
     */
    public void erase(int idx) {
        values.remove(idx);
        save_to_file();
    }

    public int getCount() {
        return values.size();
    }

    public String getName(int idx) {
        return values.get(idx).preset_name;
    }

    public double getIntensity(int idx) {
        return values.get(idx).intensity;
    }

    public double getKelvin(int idx) {
        return values.get(idx).kelvin;
    }

    public double getRed(int idx) {
        return values.get(idx).red;
    }

    public double getGreen(int idx) {
        return values.get(idx).green;
    }

    public double getBlue(int idx) {
        return values.get(idx).blue;
    }

    public double getRgbIntensity(int idx) {
        return values.get(idx).rgb_intensity;
    }

    public void save_to_file() {
        // Only the file stream is closed by try-with-resources; the object stream around it is
        // left to that close.
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(values);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("awkonly", "save file fail "+e.toString());
        }
        Log.d("awkonly", "save file");
    }

    public void load_from_file() {
        try (FileInputStream fis = new FileInputStream(filename)) {
            ObjectInputStream oi = new ObjectInputStream(fis);
            // The cast is unchecked. Any IOException, including a class-version mismatch, or a
            // ClassNotFoundException leaves values null.
            values = (ArrayList<filter_value_type>) oi.readObject();

            Log.d("awkonly", "load file");
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("awkonly", "load file fail");
        }

        if (values == null) {
            values = new ArrayList<>();
        }

        // This also runs when the saved list is empty. So erasing every preset brings back the 23
        // defaults at the next load, and they are saved again.
        if (values.size() == 0) {
            // fill with the default presets
            values.add(new filter_value_type("Leaf Green", 0, 0, 0.34, 0.88, 0.14, 1.0));
            values.add(new filter_value_type("Primary Green", 0, 0, 0.00, 0.51, 0.00, 1.0));
            values.add(new filter_value_type("Urban Sodium", 0, 0, 1.00, 0.55, 0.14, 1.0));
            values.add(new filter_value_type("Orange", 0, 0, 0.78, 0.40, 0.02, 1.0));
            values.add(new filter_value_type("Hi Sodium", 0, 0, 0.91, 0.60, 0.33, 1.0));
            values.add(new filter_value_type("Yellow", 0, 0, 1.00, 0.91, 0.00, 1.0));
            values.add(new filter_value_type("Spring Yellow", 0, 0, 0.93, 0.96, 0.00, 1.0));
            values.add(new filter_value_type("Sunset Red", 0, 0, 0.95, 0.36, 0.18, 1.0));
            values.add(new filter_value_type("Primary Red", 0, 0, 0.76, 0.00, 0.00, 1.0));
            values.add(new filter_value_type("Bright Red", 0, 0, 0.64, 0.00, 0.00, 1.0));
            values.add(new filter_value_type("Magical Magenta", 0, 0, 0.72, 0.08, 0.68, 1.0));
            values.add(new filter_value_type("Pink", 0, 0, 0.99, 0.58, 0.69, 1.0));
            values.add(new filter_value_type("Magenta", 0, 0, 0.78, 0.00, 0.26, 1.0));
            values.add(new filter_value_type("Bright Rose", 0, 0, 0.85, 0.00, 0.45, 1.0));
            values.add(new filter_value_type("Deep Purple", 0, 0, 0.32, 0.00, 0.53, 1.0));
            values.add(new filter_value_type("Lavender", 0, 0, 0.33, 0.22, 0.76, 1.0));
            values.add(new filter_value_type("Dark Lavender", 0, 0, 0.27, 0.20, 0.84, 1.0));
            values.add(new filter_value_type("Violet", 0, 0, 0.37, 0.47, 0.88, 1.0));
            values.add(new filter_value_type("Marine Blue", 0, 0, 0.00, 0.78, 0.78, 1.0));
            values.add(new filter_value_type("Lime Green", 0, 0, 0.66, 0.92, 0.22, 1.0));
            values.add(new filter_value_type("Medium Blue", 0, 0, 0.00, 0.36, 0.87, 1.0));
            values.add(new filter_value_type("Deeper Blue", 0, 0, 0.00, 0.01, 0.57, 1.0));
            values.add(new filter_value_type("Dark Pink", 0, 0, 0.96, 0.49, 0.74, 1.0));
            save_to_file();
        }
    }
}
