/*
 * Opens one GATT connection per controller address and turns each link's state changes into either
 * service discovery or cleanup, reporting every change to the Devices tab on the UI thread.
 * Discovery stores the serial characteristic of a connected gatt, and writeCharacteristic sends a
 * text line to every stored characteristic, so only controllers that finished discovery receive
 * data. The two concurrent maps are shared between the Bluetooth callbacks, the UI thread that
 * calls connect and disconnect, and the dataSender thread that writes.
 */
package com.valvaria.allinapp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one GATT connection per controller address and writes each DMX line to the serial
 * characteristic of every connected controller. Connection changes are shown on the Devices tab.
 */
public class BluetoothLeService {
    public static final UUID SERIAL_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private final MainActivity mActivity;
    /**
     * Keyed by address; connecting the same address again replaces the earlier entry.
     */
    private final Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
    // Filled once a controller's services are discovered; read by the dataSender thread.
    private final Map<BluetoothGatt, BluetoothGattCharacteristic> mCharacteristics = new ConcurrentHashMap<>();

    BluetoothLeService(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * position is the row of the Devices list and is only handed back to DeviceFragment when the
     * link changes.
     */
    public void connect(final String address, final int position) {
        BluetoothManager manager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothGatt gatt = manager.getAdapter().getRemoteDevice(address).connectGatt(mActivity, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                final boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
                if (connected) {
                    gatt.discoverServices();
                } else {
                    // Any state other than connected counts as lost, so the gatt leaves the write
                    // map before it is closed.
                    mCharacteristics.remove(gatt);
                    // The two-argument remove drops the entry only while it still maps to this
                    // gatt, so a newer gatt opened for the same address is kept.
                    mGatts.remove(address, gatt);
                    gatt.close();
                }

                // Fragments are touched on the UI thread; if no DeviceFragment is attached, no row
                // is updated.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof DeviceFragment) {
                                ((DeviceFragment) fragment).setConnectionStatus(connected, position);
                            }
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                BluetoothGattService service = gatt.getService(SERIAL_SERVICE_UUID);
                BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(SERIAL_CHARACTERISTIC_UUID);
                // A gatt lacking the serial service or characteristic stays connected but is not
                // written to.
                if (characteristic != null) {
                    mCharacteristics.put(gatt, characteristic);
                }
            }
        });
        mGatts.put(address, gatt);
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = mGatts.remove(address);
        if (gatt != null) {
            // Dropped from the write map first, so later write loops no longer reach this gatt.
            mCharacteristics.remove(gatt);
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Called from the dataSender thread with one text line.
     */
    public void writeCharacteristic(String line) {
        // String.getBytes replaces characters outside ASCII; the same byte array is set on every
        // characteristic in turn.
        byte[] bytes = line.getBytes(StandardCharsets.US_ASCII);
        for (Map.Entry<BluetoothGatt, BluetoothGattCharacteristic> entry : mCharacteristics.entrySet()) {
            entry.getValue().setValue(bytes);
            entry.getKey().writeCharacteristic(entry.getValue());
        }
    }
}
