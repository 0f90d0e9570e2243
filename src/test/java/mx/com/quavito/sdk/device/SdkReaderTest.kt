/*
 * Grants the Bluetooth and location permissions, enables the shadow adapter, starts discovery
 * through ConnectReaderDevice and fakes ACTION_FOUND broadcasts. Discovery states reach the
 * initialize callback and discovery steps reach the findAdapterDevices callback. The registration
 * is read back from a fresh ConnectReaderDevice.
 */
package mx.com.quavito.sdk.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import mx.com.quavito.sdk.device.model.DeviceConnected
import mx.com.quavito.sdk.listener.NpReaderDeviceEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Finding the reader over Bluetooth and registering it. */
@RunWith(RobolectricTestRunner::class)
class SdkReaderTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Idling the main looper after the broadcast runs the registered receiver before the caller's
     * assertions.
     */
    private fun found(name: String, address: String) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        shadowOf(device).setName(name)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun readerFoundAndRegistered() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val reader = ConnectReaderDevice(app)
        assertNull(reader.deviceRegistered())
        val states = mutableListOf<ConnectDiscoveryState>()
        val steps = mutableListOf<NpReaderDeviceEnum>()
        reader.initialize { states.add(it) }
        reader.registerReceiver()
        reader.findAdapterDevices { steps.add(it) }
        // findAdapterDevices reports both steps synchronously, and the adapter is left
        // discovering.
        assertEquals(listOf(NpReaderDeviceEnum.STARTING_PROCESS, NpReaderDeviceEnum.SUCCESS_AND_END_DISCOVERY), steps)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)

        found("Auriculares", "AA:BB:CC:DD:EE:01")
        found("MPOS-0001", "00:11:22:33:44:55")
        val reader0001 = DeviceConnected("MPOS-0001", "00:11:22:33:44:55", BluetoothDevice.BOND_NONE)
        // Only the device named MPOS-0001 is reported as Found, with bond state BOND_NONE; the one
        // named Auriculares is passed over.
        assertEquals(listOf(ConnectDiscoveryState.Found(reader0001)), states)

        reader.registerDevice(reader0001.deviceName, reader0001.deviceAddress)
        reader.unregisterReceiver()
        // A new ConnectReaderDevice reads the registration back, so it outlives the instance that
        // wrote it.
        assertEquals(DeviceConnected("MPOS-0001", "00:11:22:33:44:55"), ConnectReaderDevice(app).deviceRegistered())
    }
}
