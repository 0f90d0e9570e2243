package mx.com.quavito.sdk.device

import mx.com.quavito.sdk.device.model.DeviceConnected

/**
 *
 * Events de descubrimiento de Devices
 *
 * [Started] Se ha comenzado a escuchar el ambiente en busqueda de dispositivos
 * [Found] Se ha encontrado un nuevo dispositivo
 * [Finished] Se ha scanneado y finalizado el proceso
 *
 */
sealed class ConnectDiscoveryState {
    object Started: ConnectDiscoveryState()
    /**
     * Sent once per matching broadcast, so one scan can produce many of these, including the same
     * device more than once.
     */
    data class Found(val deviceConnected: DeviceConnected): ConnectDiscoveryState()
    object Finished: ConnectDiscoveryState()
}
