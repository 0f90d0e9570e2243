/*
 * Data holder for a Bluetooth device's name, address and bond state.
 */
package mx.com.quavito.sdk.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceConnected(
    val deviceName: String,
    val deviceAddress: String,
    val bondState: Int = 0
)
