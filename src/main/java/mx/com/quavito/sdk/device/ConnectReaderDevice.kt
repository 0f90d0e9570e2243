/*
 * Scans for Bluetooth card readers and remembers the chosen one. findAdapterDevices runs
 * permission, support and enabled checks in turn, reports each outcome through its callback, then
 * starts adapter discovery. Discovery results reach the caller separately, through the receiver
 * made by initialize, which turns started, found and finished broadcasts into
 * ConnectDiscoveryState values. initialize must run before registerReceiver or unregisterReceiver,
 * since both use the lateinit broadcastReceiver. Broadcasts sent before registerReceiver are not
 * delivered, so it should run before findAdapterDevices. registerDevice saves the pick in
 * SdkSettings, and deviceRegistered reads it back.
 */
package mx.com.quavito.sdk.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import mx.com.quavito.sdk.device.model.DeviceConnected
import mx.com.quavito.sdk.listener.IConnectReader
import mx.com.quavito.sdk.listener.NpReaderDeviceEnum
import sdk.SdkConfigPrefs
import sdk.SdkSettings

class ConnectReaderDevice(
    private val mContext: Context
): IConnectReader {

    companion object {
        private val TAG = "ConnectReaderDevice"

        //Prefijos de nombre con los que se identifican los lectores
        private const val DEVICE_NP_PREFIX = "NETPAY"

        private const val DEVICE_BANORTE_PREFIX = "BANORTE"

        private const val DEVICE_MPOS_PREFIX = "MPOS"
    }

    /**
     * Null when the device has no Bluetooth; findAdapterDevices checks this through
     * unsupportedDevice before its other adapter calls.
     */
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Kept as a field, so every registerReceiver call adds its actions to this same filter.
     */
    private val filter = IntentFilter()
    private lateinit var broadcastReceiver: BroadcastReceiver
    private val sdkPrefs: SdkSettings = SdkConfigPrefs(mContext)

    /**
     * STARTING_PROCESS is sent only once location permission is granted; e.g. permission granted
     * and adapter off gives STARTING_PROCESS, then NEEDS_REQUEST_PERMISSIONS, and no scan starts.
     */
    override fun findAdapterDevices(action: (NpReaderDeviceEnum) -> Unit) {
        //Check available permissions
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Para mandar a pedir los permisos
            action(NpReaderDeviceEnum.BLUETOOTH_PERMISSIONS)
        }
        else {
            action(NpReaderDeviceEnum.STARTING_PROCESS)
            //Check bluetooth support
            if (unsupportedDevice()) {
                action(NpReaderDeviceEnum.BLUETOOTH_NOT_SUPPORTED)
            }
            else {
                //Check bluetooth enabled
                if (!adapterIsEnabled()) {
                    // An adapter that is off is reported with this value;
                    // adapterEnableRequestIntent gives the intent to ask the user to turn it on.
                    action(NpReaderDeviceEnum.NEEDS_REQUEST_PERMISSIONS)
                }
                else {
                    //Initialize bluetooth discovery, cancel if is discovering
                    cancelIfIsDiscovering()
                    if (startDiscovery()) {
                        // If the adapter reports discovering, success is reported and the scan
                        // goes on until registerDevice or cancelDiscoveryDevice stops it.
                        // Otherwise nothing further is sent.
                        if (isNotNullAndIsDiscovering()) {
                            action(NpReaderDeviceEnum.SUCCESS_AND_END_DISCOVERY)
                        }
                    }
                    else {
                        // startDiscovery returned false, so the adapter did not begin scanning.
                        action(NpReaderDeviceEnum.RESTART_AND_TRY_AGAIN)
                    }
                }
            }
        }
    }

    private fun cancelDiscovery() {
        bluetoothAdapter.cancelDiscovery()
    }

    /**
     * Null-safe, unlike cancelIfIsDiscovering, so it can be used from public methods with no prior
     * adapter check.
     */
    private fun cancelDiscoveryIfNotNullAndDiscovering() {
        if (isNotNullAndIsDiscovering()) {
            cancelDiscovery()
        }
    }

    private fun cancelIfIsDiscovering() {
        if (bluetoothAdapter.isDiscovering) {
            cancelDiscovery()
        }
    }

    private fun isNotNullAndIsDiscovering(): Boolean {
        return bluetoothAdapter != null &&
                bluetoothAdapter.isDiscovering
    }

    private fun startDiscovery(): Boolean {
        return bluetoothAdapter.startDiscovery()
    }

    private fun unsupportedDevice(): Boolean {
        return bluetoothAdapter == null
    }

    /**
     * Returned, not launched; the caller must start it to show the system prompt.
     */
    override fun adapterEnableRequestIntent(): Intent {
        return Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
    }

    override fun adapterIsEnabled(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    override fun cancelDiscoveryDevice() {
        cancelDiscoveryIfNotNullAndDiscovering()
    }

    override fun deviceRegistered(): DeviceConnected? {
        // Both stored values must be non-empty; e.g. a saved name with an empty address gives
        // null.
        return if (sdkPrefs.readerName.isNotEmpty() && sdkPrefs.readerAddress.isNotEmpty()) DeviceConnected(sdkPrefs.readerName, sdkPrefs.readerAddress) else null
    }

    override fun initialize(result: (nearDevice: ConnectDiscoveryState) -> Unit) {
        // Only builds the receiver; nothing is delivered until registerReceiver registers it with
        // the context.
        broadcastReceiver = object : BroadcastReceiver() {
            //Retornar mas de una respuesta cuando se este iterando sobre los dispositivos que se encuentran
            override fun onReceive(ctx: Context, intent: Intent) {
                when(intent.action) {
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> result(ConnectDiscoveryState.Started)
                    BluetoothDevice.ACTION_FOUND -> {
                        //Discovery has found a device. Get the BluetoothDevice
                        //object and its info from the Intent.
                        val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return
                        // Devices without a readable name or address are skipped, so only named
                        // devices can match a prefix.
                        if (device.name != null && device.address != null) {
                            // Case-sensitive substring match anywhere in the name; e.g. "X-MPOS-7"
                            // matches, "mpos-7" does not.
                            if (device.name.contains(DEVICE_NP_PREFIX) ||
                                device.name.contains(DEVICE_BANORTE_PREFIX) ||
                                device.name.contains(DEVICE_MPOS_PREFIX)) {
                                val connectedDevice = DeviceConnected(
                                    deviceName = device.name,
                                    deviceAddress = device.address,
                                    bondState = device.bondState
                                )
                                result(ConnectDiscoveryState.Found(connectedDevice))
                            }
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> result(ConnectDiscoveryState.Finished)
                }
            }
        }
    }

    override fun isDiscoveringDevice(): Boolean {
        return isNotNullAndIsDiscovering()
    }

    /**
     * Not the negation of isDiscoveringDevice: with no adapter, both return false.
     */
    override fun isNotNullAndIsNotDiscovering(): Boolean {
        return bluetoothAdapter != null && !bluetoothAdapter.isDiscovering
    }

    /**
     * Stores the reader's name and address, then stops any running scan.
     */
    override fun registerDevice(deviceName: String, deviceAddress: String) {
        sdkPrefs.readerName = deviceName
        sdkPrefs.setReaderAddress(deviceAddress)
        cancelDiscoveryIfNotNullAndDiscovering()
    }

    override fun registerReceiver() {
        // Register for broadcasts when a device is discovered
        //Register for broadcasts when discovery has finished
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        // Throws if initialize has not run yet, because broadcastReceiver is lateinit.
        mContext.registerReceiver(broadcastReceiver, filter)
    }

    override fun unregisterReceiver() {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        mContext.unregisterReceiver(broadcastReceiver)
    }

}
