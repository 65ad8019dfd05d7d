/*
 * Wraps a scanned Bluetooth device with a display name, a check box and a checked flag. The
 * display name is read from the "devices" shared preferences, keyed by the device's reported name
 * and defaulting to that name. saveDeviceName updates the field and writes it back under the same
 * key. Both paths use MainActivity.getInstance() without a null check.
 */
package com.valvaria.allinapp;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class device_list_element_type {
    public BluetoothDevice ble_device;
    public String ble_name;
    public boolean isChecked;
    public CheckBox check_box;

    device_list_element_type(BluetoothDevice device) {
        ble_name = MainActivity.getInstance().getApplicationContext().getSharedPreferences("devices", 0).getString(device.getName(), device.getName());
        ble_device = device;
        isChecked = false;
        check_box = null;
    }

    public void saveDeviceName(String deviceName) {
        ble_name = deviceName;
        SharedPreferences sharedPref = MainActivity.getInstance().getApplicationContext().getSharedPreferences("devices", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ble_device.getName(), deviceName);
        // commit writes the preference synchronously before returning.
        editor.commit();
    }
}
