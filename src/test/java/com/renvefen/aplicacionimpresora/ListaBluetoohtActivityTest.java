/*
 * Checks the Bluetooth device picker screen under Robolectric. The shadow default adapter is given
 * its enabled state and bonded devices before the activity is built, because the screen reads them
 * during setup. One test taps the printer's row and reads the result the screen finishes with. The
 * other starts with the adapter off, checks the enable request, then turns the adapter on and
 * delivers the result to see the list fill.
 */
package com.renvefen.aplicacionimpresora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class ListaBluetoohtActivityTest {
    /**
     * Robolectric's shadow default adapter; each test sets it through shadowOf before building the
     * screen, so the screen sees that state at setup.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void device() {
        ScreenTests.device();
    }

    /**
     * newInstance takes only the address, so the name the list shows is set afterwards through the
     * shadow.
     */
    private static BluetoothDevice bonded(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void listsTheBondedDevicesAndReturnsThePickedOne() {
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps insertion order, but the rows are still searched by name below
        // rather than assuming the printer is row 0.
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        devices.add(bonded("Impresora 58mm", "00:11:22:33:44:55"));
        devices.add(bonded("Audífonos", "66:77:88:99:AA:BB"));
        shadowOf(adapter).setBondedDevices(devices);

        ListaBluetoohtActivity screen = Robolectric.buildActivity(ListaBluetoohtActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listdispositivos);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is inflated with getView and matched by its name text; if no row shows the
        // name, printer stays null and the next assertion throws.
        View printer = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.nombredispositivo)).getText().toString().equals("Impresora 58mm")) printer = row;
        }
        assertEquals("00:11:22:33:44:55", ((TextView) printer.findViewById(R.id.direcciondispositivo)).getText().toString());
        // The tap should finish the screen with RESULT_OK and an intent carrying the device name
        // under "Nombre" and its address under "direccion".
        printer.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Impresora 58mm", result.getStringExtra("Nombre"));
        assertEquals("00:11:22:33:44:55", result.getStringExtra("direccion"));
    }

    @Test
    public void withBluetoothOffAsksToEnableItAndListsTheDevicesOnceItIsOn() {
        shadowOf(adapter).setEnabled(false);
        ActivityController<ListaBluetoohtActivity> controller = Robolectric.buildActivity(ListaBluetoohtActivity.class).setup();
        ListaBluetoohtActivity screen = controller.get();
        // The enable request is pinned to request code 243, and the same intent is handed back
        // through receiveResult below.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(243, request.requestCode);

        // the user accepts, and Bluetooth is on
        shadowOf(adapter).setEnabled(true);
        // The bonded set is given only after the request, so a count of one shows the screen
        // listed the devices again once the result arrived.
        shadowOf(adapter).setBondedDevices(Set.of(bonded("Impresora 58mm", "00:11:22:33:44:55")));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Idling the main looper runs whatever the result handling posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.listdispositivos);
        assertEquals(1, list.getAdapter().getCount());
    }
}
