/*
 * Drives the Devices tab under Robolectric with a shadowed Bluetooth adapter: scan results are fed
 * to the registered scan callbacks, list rows are laid out so their checkboxes can be clicked, and
 * GATT connection changes are simulated on the shadowed devices. Ticking a row starts a
 * connection, and the connect helper adds the serial service before simulating the link so that
 * discovery stores the characteristic. DMX lines come from the dataSender thread, so awaitWritten
 * polls the latest bytes on a gatt instead of checking at once.
 */
package com.valvaria.allinapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Set before building, because the toast and the scan checked below are decided during setup.
     */
    private MainActivity start(boolean ble) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private BluetoothDevice advertise(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Every registered scan callback gets the result, then the main looper is idled so list
        // updates posted to it run before the caller checks.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(device, null, -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    private View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.device_listview);
        // Measured and laid out at 480 by 800 pixels so the rows exist as children; as the list is
        // not scrolled, child index equals row position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private CheckBox check(MainActivity activity, int position) {
        return row(activity, position).findViewById(R.id.check);
    }

    /** Connects a scanned device whose gatt offers the serial characteristic. */
    private BluetoothDevice connect(MainActivity activity, int position, String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        check(activity, position).performClick();
        // The service is added before the connected state is simulated, because the connection
        // callback starts discovery on that gatt and discovery must find the serial
        // characteristic.
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERIAL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.SERIAL_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt(device)).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return device;
    }

    private BluetoothGatt gatt(BluetoothDevice device) {
        // The newest gatt for the device; a reconnect adds another, and earlier ones stay in the
        // shadow's list.
        return shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
    }

    private static void awaitWritten(BluetoothGatt gatt, String line) throws InterruptedException {
        byte[] expected = line.getBytes(StandardCharsets.US_ASCII);
        // Polls up to 40 times at 50 ms, about two seconds, because the dataSender thread writes
        // on its own schedule; the final assertion reports the last bytes seen.
        for (int i = 0; i < 40 && !Arrays.equals(expected, shadowOf(gatt).getLatestWrittenBytes()); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void scanListsNewDmxControllersOnceAndKeepsThemAfterARestart() {
        MainActivity activity = start(true);
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        advertise("00:11:22:33:44:01", "BLE-DMX512:Stage");
        // A repeated advertisement and a non-controller name both leave the list at one row.
        advertise("00:11:22:33:44:01", "BLE-DMX512:Stage");
        advertise("00:11:22:33:44:02", "Headphones");
        assertEquals(1, activity.getDeviceList().getCount());
        assertEquals("BLE-DMX512:Stage", check(activity, 0).getText().toString());

        // Pressing scan again must not register a second callback.
        activity.findViewById(R.id.scan_button).performClick();
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        // The first activity is never paused, yet a new one lists the address, so the list is
        // stored as soon as a device is found.
        MainActivity restarted = start(true);
        assertEquals("00:11:22:33:44:01", restarted.getDeviceList().getAddr(0));
    }

    @Test
    public void aRecreatedDevicesTabStillListsAndBlacksOut() {
        start(true);
        advertise("00:11:22:33:44:01", "BLE-DMX512:Stage");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals("BLE-DMX512:Stage", check(activity, 0).getText().toString());
        // No assertion follows: the click only has to run without throwing on the recreated tab.
        activity.findViewById(R.id.blackout_button).performClick();
    }

    @Test
    public void withoutBleAToastShowsAndNoScanStarts() {
        start(false);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void tickingConnectsAndTheRowFollowsTheLink() {
        MainActivity activity = start(true);
        BluetoothDevice device = advertise("00:11:22:33:44:01", "BLE-DMX512:Stage");

        connect(activity, 0, "00:11:22:33:44:01");
        assertTrue(check(activity, 0).isChecked());
        assertTrue(activity.getDeviceList().getCheck(0));

        // A link lost on the remote side unticks the row and closes its gatt through the
        // callback's cleanup branch.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(check(activity, 0).isChecked());
        assertTrue(shadowOf(gatt(device)).isClosed());

        // Ticking again opens a second gatt; unticking then disconnects and closes that newest
        // one.
        check(activity, 0).performClick();
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        check(activity, 0).performClick();
        assertFalse(activity.getDeviceList().getCheck(0));
        assertTrue(shadowOf(gatt(device)).isClosed());
    }

    @Test
    public void connectedControllersGetTheDmxLine() throws InterruptedException {
        MainActivity activity = start(true);
        advertise("00:11:22:33:44:01", "BLE-DMX512:Stage");
        BluetoothDevice device = connect(activity, 0, "00:11:22:33:44:01");

        dataSender sender = ((AllinApp) activity.getApplication()).getDataSender();
        sender.setValue(dataSender.red_index, 50);
        // Red at 50 of 100 gives 0.5 × 65535 = 32767.5, written as 32767 in the third field;
        // intensity, the first field, is still 0.
        awaitWritten(gatt(device), "dmx:raw:0 0 32767 0 0\r");

        // The RGB master scales the colours only, the master all five channels.
        sender.setValue(dataSender.intensity_index, 100);
        sender.setRgbMaster(50);
        sender.setMaster(50);
        // Intensity 100 × master 0.5 gives 32767.5, written 32767; red 0.5 × RGB master 0.5 ×
        // master 0.5 = 0.125 × 65535 = 8191.875, written 8191.
        awaitWritten(gatt(device), "dmx:raw:32767 0 8191 0 0\r");
    }

    @Test
    public void blackoutSendsZerosThenDisconnectsEveryTickedRow() throws InterruptedException {
        MainActivity activity = start(true);
        advertise("00:11:22:33:44:01", "BLE-DMX512:Left");
        advertise("00:11:22:33:44:02", "BLE-DMX512:Right");
        BluetoothDevice left = connect(activity, 0, "00:11:22:33:44:01");
        BluetoothDevice right = connect(activity, 1, "00:11:22:33:44:02");
        ((AllinApp) activity.getApplication()).getDataSender().setValue(dataSender.intensity_index, 100);
        awaitWritten(gatt(left), "dmx:raw:65535 0 0 0 0\r");

        activity.findViewById(R.id.blackout_button).performClick();

        // Checked at once after the click for both controllers, including the right one whose
        // writes were never awaited.
        for (BluetoothDevice device : new BluetoothDevice[]{left, right}) {
            assertArrayEquals("dmx:raw:0 0 0 0 0\r".getBytes(StandardCharsets.US_ASCII), shadowOf(gatt(device)).getLatestWrittenBytes());
            assertTrue(shadowOf(gatt(device)).isClosed());
        }
        assertFalse(check(activity, 0).isChecked());
        assertFalse(check(activity, 1).isChecked());
    }

    private void answerRowDialog(MainActivity activity, int position, String name, int button) {
        row(activity, position).findViewById(R.id.imageButton_device).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowDialogRenamesAndErases() {
        MainActivity activity = start(true);
        advertise("00:11:22:33:44:01", "BLE-DMX512:Left");
        advertise("00:11:22:33:44:02", "BLE-DMX512:Right");

        answerRowDialog(activity, 0, "Stage left", AlertDialog.BUTTON_POSITIVE);
        // An empty name keeps the advertised name on the row.
        answerRowDialog(activity, 1, "", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Stage left", check(activity, 0).getText().toString());
        assertEquals("BLE-DMX512:Right", check(activity, 1).getText().toString());
        // The first activity is never paused, so the new name is saved when the dialog is
        // confirmed; starting another activity makes it the static instance used next.
        assertEquals("Stage left", start(true).getDeviceList().getNickName(0));

        activity = MainActivity.getInstance();
        check(activity, 0).performClick();
        // Only the unticked row is erased: the ticked row 0 survives its erase request, leaving
        // one row named Stage left.
        answerRowDialog(activity, 0, "", AlertDialog.BUTTON_NEUTRAL);
        answerRowDialog(activity, 1, "", AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, activity.getDeviceList().getCount());
        assertEquals("Stage left", activity.getDeviceList().getNickName(0));
    }
}
