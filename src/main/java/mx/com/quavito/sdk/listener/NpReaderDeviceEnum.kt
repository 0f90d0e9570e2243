/*
 * Status values reported while finding Bluetooth adapters, each with a fixed English message; the
 * permission entry includes the fine-location permission name.
 */
package mx.com.quavito.sdk.listener

import android.Manifest

enum class NpReaderDeviceEnum(val message: String) {
    BLUETOOTH_PERMISSIONS ("action necessary for permission request: ${Manifest.permission.ACCESS_FINE_LOCATION}"),
    STARTING_PROCESS ("starting adapter process..."),
    BLUETOOTH_NOT_SUPPORTED ("bluetooth not supported for this device"),
    NEEDS_REQUEST_PERMISSIONS ("needs request permission for enable adapter device, use adapterEnableRequestIntent() for that"),
    SUCCESS_AND_END_DISCOVERY ("success and cancelling discovery"),
    RESTART_AND_TRY_AGAIN ("cannot connecting device, restart device and try again"),
}
