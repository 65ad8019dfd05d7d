/*
 * Creates the shared device and preset lists and the Bluetooth LE service, restores saved channel
 * values into the application's dataSender, then builds a four-tab pager. The lists are reached
 * through this activity's getters, and the most recently created instance is reachable statically.
 * Values are written to the "values" preferences on pause only after setSaveFlag has been called,
 * and load_values clears that flag, so a fresh start saves nothing until something changes.
 */
package com.valvaria.allinapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Shows the Devices, RGB, Effects and Filter tabs and holds what they share: the device list, the
 * preset list and the Bluetooth LE connections. Changed channel values are saved when the activity
 * pauses and put back into the dataSender at start.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set in onCreate, so it refers to the most recently created activity, also after a recreate.
     */
    private static MainActivity instance;

    public BluetoothLeService mBluetoothLeService;
    private dev_store_element_type deviceList;
    private filter_element_type presetFilters;
    /**
     * Set by setSaveFlag and cleared by each save and by load_values.
     */
    private boolean save_flag;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The fragments ask for these lists when their views are created, so they exist first.
        deviceList = new dev_store_element_type(this);
        presetFilters = new filter_element_type(this);
        mBluetoothLeService = new BluetoothLeService(this);
        // Restored before setContentView, so the tabs read the saved values when their views are
        // built.
        load_values();

        setContentView(R.layout.activity_main);

        final int[] titles = {R.string.tab_devices, R.string.tab_rgb, R.string.tab_effects, R.string.tab_filter};
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new DeviceFragment();
                    case 1:
                        return new RgbFragment();
                    case 2:
                        return new EffectsFragment();
                    default:
                        return new FilterFragment();
                }
            }

            @Override
            public int getCount() {
                // Four titles give four pages, so getItem's default branch serves position 3
                // alone.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (save_flag) {
            dataSender sender = ((AllinApp) getApplication()).getDataSender();
            SharedPreferences.Editor editor = getSharedPreferences("values", MODE_PRIVATE).edit();
            for (int i = 0; i < dataSender.max_channels; i++) {
                // Preferences hold no doubles, so each value is stored as its raw long bits, which
                // round-trip exactly.
                editor.putLong("channel" + i, Double.doubleToLongBits(sender.getValueWithDouble(i)));
            }
            editor.putInt("master", sender.getMaster());
            editor.putLong("rgb_master", Double.doubleToLongBits(sender.getRgbMasterWithDouble()));
            editor.apply();
            // Cleared so a later pause writes again only after a new change.
            save_flag = false;
        }
    }

    /**
     * Puts the saved values back; a value never saved keeps the one the dataSender holds.
     */
    private void load_values() {
        dataSender sender = ((AllinApp) getApplication()).getDataSender();
        SharedPreferences prefs = getSharedPreferences("values", MODE_PRIVATE);
        for (int i = 0; i < dataSender.max_channels; i++) {
            // The default is the current value's own bits, so a channel with no saved entry keeps
            // its value unchanged.
            sender.setValueWithDouble(i, Double.longBitsToDouble(prefs.getLong("channel" + i, Double.doubleToLongBits(sender.getValueWithDouble(i)))));
        }
        sender.setMaster(prefs.getInt("master", sender.getMaster()));
        sender.setRgbMasterWithDouble(Double.longBitsToDouble(prefs.getLong("rgb_master", Double.doubleToLongBits(sender.getRgbMasterWithDouble()))));
        save_flag = false;
    }

    public void setSaveFlag() {
        save_flag = true;
    }

    public dev_store_element_type getDeviceList() {
        return deviceList;
    }

    public filter_element_type getPresetFilters() {
        return presetFilters;
    }

    public void setBlackOut(boolean flag) {
        ((AllinApp) getApplication()).getDataSender().setBlackOut(flag);
    }

    /**
     * position goes on to the GATT callback so the matching row can follow the link state.
     */
    public void connectBLE(String address, int position) {
        mBluetoothLeService.connect(address, position);
    }

    public void disconnectBLE(String address, int position) {
        mBluetoothLeService.disconnect(address);
    }
}
