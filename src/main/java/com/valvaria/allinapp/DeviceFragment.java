/*
 * Shows the shared device list, runs Bluetooth LE scans that add matching devices to it, and lets
 * the user drop every connection at once. onCreateView builds the adapter over MainActivity's
 * device store, asks for location permissions and decides can_use_ble from BLE and adapter
 * support; onViewCreated then wires the buttons and starts the first scan. Each scan stops itself
 * after SCAN_PERIOD through mHandler, and results from either scan API pass through addDevice. The
 * store, the checkboxes it keeps for each row and the connect and disconnect calls are shared with
 * DeviceListviewAdapter and MainActivity.
 */
package com.valvaria.allinapp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;

public class DeviceFragment extends Fragment {
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;

    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Scan length in milliseconds, as Handler.postDelayed takes it: 10000 is ten seconds.
     */
    private static final long SCAN_PERIOD = 10000;

    private Button scanButton;
    private Button blackoutButton;
    private ListView mListView;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * True from the start of a scan until its delayed stop runs; scanLeDevice(true) returns early
     * while it is set, so repeated taps on the scan button don't stack scans or stop timers.
     */
    private boolean mScanning;
    private Handler mHandler;
    private DeviceListviewAdapter mAdapter;
    /**
     * False when the device lacks the BLE feature or has no Bluetooth adapter; every scanLeDevice
     * call is guarded by it, so a null mBluetoothAdapter is never used.
     */
    private boolean can_use_ble;

    public DeviceFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is built once per fragment instance, also when the view comes back from saved
        // state, and it wraps MainActivity's device list rather than holding rows of its own.
        if (mAdapter == null) {
            Log.d("awkonly", "onCreateView");

            mAdapter = new DeviceListviewAdapter(Objects.requireNonNull(getContext()), R.layout._list_item_for_devices, MainActivity.getInstance().getDeviceList());
        }

        // Reset on each view creation, then cleared by either failing check below.
        can_use_ble = true;
        // Permission requests are asynchronous: the view is returned and the first scan may start
        // before the user answers, and can_use_ble does not depend on the answer.
        int permissionCheck_fine_location = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck_fine_location == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        int permissionCheck_background_location = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (permissionCheck_background_location == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
        }

        // Created on the main thread here, so the delayed scan stop posted in scanLeDevice runs on
        // that thread.
        mHandler = new Handler();
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            Log.d("awkonly", "Can't support ble");
            can_use_ble = false;
        }

        mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            Log.d("awkonly", "Can't support bluetooth");
            can_use_ble = false;
        }

        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scanButton = view.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(scan_button_listener);

        blackoutButton = view.findViewById(R.id.blackout_button);
        blackoutButton.setOnClickListener(blackout_button_listener);

        mListView = view.findViewById(R.id.device_listview);
        mListView.setAdapter(mAdapter);

        // The first scan starts as soon as the list is wired, without a button tap.
        if(can_use_ble) {
            scanLeDevice(true);
        }
    }

    private View.OnClickListener scan_button_listener = new View.OnClickListener() {
        public void onClick(View v) {
            if(can_use_ble) {
                scanLeDevice(true);
            }
        }
    };

    /**
     * Turns MainActivity's blackout flag on, waits half a second on the UI thread, unchecks and
     * disconnects every checked row, then turns the flag off again.
     */
    private View.OnClickListener blackout_button_listener = new View.OnClickListener() {
        public void onClick(View v) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().setBlackOut(true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // getItem ignores its position and returns the whole store, so index 0 is only a
                // way to reach it; rows are addressed by position below. With three rows and only
                // row 1 checked, only row 1 gets disconnectBLE(addr, 1) and its checkbox cleared.
                dev_store_element_type data = mAdapter.getItem(0);
                for (int position = 0; position < mAdapter.getCount(); position++) {
                    Log.d("awkonly", "blackout " + Integer.toString(position));
                    if (data.getCheck(position)) {
                        data.setCheck(position, false);
                        MainActivity.getInstance().disconnectBLE(data.getAddr(position), position);
                        // getCheckBox gives the checkbox that getView last bound to this row, so
                        // the visible box changes directly.
                        data.getCheckBox(position).setChecked(data.getCheck(position));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                MainActivity.getInstance().setBlackOut(false);
            }
        }
    };

    /**
     * With enable true, starts a scan and schedules its stop SCAN_PERIOD later; with false, stops
     * at once. The API level chooses the scanner: ScanCallback from Lollipop on, LeScanCallback
     * before it.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // A scan that is already running is not started a second time, nor given another stop.
            if(mScanning) return;

            // The stop is posted before the scan starts and clears mScanning, so the next call can
            // start a fresh scan.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;

                    Log.d("awkonly", "stop scan");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mBluetoothAdapter.getBluetoothLeScanner()!=null) mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
                    } else {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }
            }, SCAN_PERIOD);

            mScanning = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("awkonly", "start scan");
                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                // getBluetoothLeScanner can return null, for example while Bluetooth is turned
                // off; then no scan runs, yet mScanning stays true until the delayed stop, so scan
                // taps in that window do nothing.
                if (mBluetoothAdapter.getBluetoothLeScanner()!=null) mBluetoothAdapter.getBluetoothLeScanner().startScan(null, scanSettings, mScanCallback);
            } else {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        } else {
            mScanning = false;
            Log.d("awkonly", "stop scan");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mBluetoothAdapter.getBluetoothLeScanner()!=null) mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The list change is moved to the UI thread, where adapter updates belong.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });
        }
    };

    private ScanCallback mScanCallback = new ScanCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            addDevice(result.getDevice());
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are only logged; none of them reach the device list.
            for (ScanResult each : results) {
                Log.i("awkonly", "ScanCallback.onBatchScanResults.each:" + each.toString());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure is only logged; mScanning stays set until the delayed stop clears it.
            Log.e("awkonly", "ScanCallback.onScanFailed:" + errorCode);
        }
    };

    /**
     * Adds a device to MainActivity's store at most once, matching on name rather than address: a
     * second device with the same name is skipped. Unnamed devices and names without the marker
     * are ignored.
     */
    private void addDevice(BluetoothDevice device) {
        String deviceName = device.getName();
        if(MainActivity.getInstance() != null) {
            // Filtering for only BLE devices for DMX512
            if ((deviceName != null) && deviceName.contains("BLE-DMX512:")) {
                //Check duplicate device
                for (int i = 0; i < MainActivity.getInstance().getDeviceList().getCount(); i++) {
                    if (MainActivity.getInstance().getDeviceList().getName(i).equals(device.getName())) {
                        return;
                    }
                }
                MainActivity.getInstance().getDeviceList().append(deviceName, device.getAddress());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets row adapter_index's checked state both in the store and on the checkbox that getView
     * last bound to that row, then asks the list to redraw.
     */
    public void setConnectionStatus(boolean status, int adapter_index) {
        Log.d("awkonly", "setConnectionStatus " + Integer.toString(adapter_index) + " " + Boolean.toString(status));

        dev_store_element_type data = mAdapter.getItem(0);
        data.setCheck(adapter_index, status);
        data.getCheckBox(adapter_index).setChecked(status);
        mAdapter.notifyDataSetChanged();
    }
}
