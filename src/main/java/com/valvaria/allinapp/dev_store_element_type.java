/*
 * Keeps the list of saved devices (name, address, nickname) in a serialized file in the app's
 * files directory, together with a parallel in-memory list of per-row display state. Both lists
 * stay index-aligned: the constructor builds one display entry per loaded device, and append and
 * erase change both lists. Every change to the stored list rewrites the whole file. Row accessors
 * pass the position straight to ArrayList.get, so a position out of range throws.
 */
package com.valvaria.allinapp;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class dev_store_element_type {
    /**
     * Display state for each row, matched by index to values; it is never written to the file.
     */
    private ArrayList<device_display_type> table_element;
    private ArrayList<device_store_type> values;
    File filename;

    Context mContext;

    dev_store_element_type(Context context) {
        mContext = context;

        filename = new File(mContext.getFilesDir(), "device_list.bin");

        // This must run before the loop below, which sizes table_element from values.
        load_from_file();

        table_element = new ArrayList<device_display_type>();
        for (int i = 0 ; i < values.size() ; i++) {
            table_element.add(new device_display_type());
        }
    }

    public void append(String dev_name, String dev_addr) {
        values.add(new device_store_type(dev_name, dev_addr));
        table_element.add(new device_display_type());

        save_to_file();
    }

    public void erase(int index) {
        values.remove(index);
        table_element.remove(index);

        save_to_file();
    }

    public int getCount() {
        return values.size();
    }

    public String getName(int position) {
        return values.get(position).dev_name;
    }

    public String getAddr(int position) {
        return values.get(position).dev_addr;
    }

    public void setNickName(int position, String nick_name) {
        values.get(position).nick_name = nick_name;

        save_to_file();
    }

    public String getNickName(int position) {
        return values.get(position).nick_name;
    }

    public void setCheckBox(int position, CheckBox box) {
        table_element.get(position).check_box = box;
    }

    public CheckBox getCheckBox(int position) {
        return table_element.get(position).check_box;
    }

    public boolean getCheck(int position) {
        return table_element.get(position).isChecked;
    }

    /**
     * Check state and check box references change only the in-memory list and do not trigger a
     * save.
     */
    public void setCheck(int position, boolean isChecked) {
        table_element.get(position).isChecked = isChecked;
    }

    public void save_to_file() {
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            // The object stream wraps fos, which try-with-resources closes; the whole ArrayList of
            // device_store_type is written as a single object.
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(values);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("awkonly",  "save file fail " + e.toString());
        }

        // This line is logged whether or not the write succeeded.
        Log.d("awkonly", "save file");
    }

    public void load_from_file() {
        try (FileInputStream fis = new FileInputStream(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The file must hold an ArrayList of device_store_type as written by save_to_file.
            values = (ArrayList<device_store_type>)ois.readObject();

            Log.d("awkonly", "load file");
        }  catch (IOException e) {
            e.printStackTrace();
            Log.d("awkonly", "load file fail");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("awkonly", "load file fail");
        }

        // After any load failure the list falls back to empty, so the rest of the class never sees
        // null.
        if (values == null) {
            values = new ArrayList<>();
        }
    }
}
