package mx.com.quavito.sdk.listener

import android.content.Intent
import mx.com.quavito.sdk.device.ConnectDiscoveryState
import mx.com.quavito.sdk.device.model.DeviceConnected

/**
 * Contract for connecting the card reader over Bluetooth. Each registerReceiver call is meant to
 * be paired with unregisterReceiver. Progress arrives through callbacks, not return values:
 * initialize reports a ConnectDiscoveryState, and findAdapterDevices reports NpReaderDeviceEnum
 * steps such as NEEDS_REQUEST_PERMISSIONS, which points to adapterEnableRequestIntent.
 * deviceRegistered returns null when nothing is registered.
 */
interface IConnectReader {
    /**
     * Registra un broadcast para el posible encendido del adaptador bluetooth de tu dispositivo.
     */
    fun registerReceiver()

    /**
     * Desregistra el broadcast registrado con [registerReceiver].
     *
     * @see [registerReceiver]
     */
    fun unregisterReceiver()

    /**
     * Inicializa la lectura del dispositivo.
     *
     * @param result recibe el [ConnectDiscoveryState] con el resultado del proceso de
     * inicialización y conexión.
     */
    fun initialize(result: (ConnectDiscoveryState) -> Unit)

    /**
     * Verdadero si se están buscando dispositivos Bluetooth, falso en caso contrario.
     *
     * @see [adapterEnableRequestIntent]
     */
    fun isDiscoveringDevice(): Boolean

    /**
     * Intento para solicitar la activación del adaptador Bluetooth.
     *
     * @return [android.content.Intent] para pedir la activación del adaptador.
     * @see [adapterIsEnabled]
     */
    fun adapterEnableRequestIntent(): Intent

    /**
     * Verifica si el adaptador Bluetooth está disponible o se encuentra activado.
     *
     * @return verdadero si hay adaptador y se encuentra habilitado, falso en caso contrario.
     */
    fun adapterIsEnabled(): Boolean

    /**
     * Retorna verdadero si el servicio no es nulo y no se encuentra descubriendo
     * dispositivos, falso en caso contrario.
     *
     * @return verdadero si el servicio se encuentra disponible, falso en caso contrario.
     */
    fun isNotNullAndIsNotDiscovering(): Boolean

    /**
     * Búsqueda de adaptadores Bluetooth disponibles para su uso dentro de la lectora.
     */
    fun findAdapterDevices(action: (NpReaderDeviceEnum) -> Unit)

    /**
     * Cancela el descubrimiento de dispositivos.
     */
    fun cancelDiscoveryDevice()

    /**
     * Obtiene una instancia del último dispositivo registrado.
     */
    fun deviceRegistered(): DeviceConnected?

    /**
     * Registra el dispositivo nuevo.
     *
     * @param deviceName nombre corto del dispositivo.
     * @param deviceAddress mac address del dispositivo, ejemplo: "00:11:22:33:44:55".
     */
    fun registerDevice(deviceName: String, deviceAddress: String)
}
