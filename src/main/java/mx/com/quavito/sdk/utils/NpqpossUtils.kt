/*
 * Reads the app's version name from the package manager, and falls back to the placeholder x.x.x
 * when the lookup fails or returns null.
 */
package mx.com.quavito.sdk.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlin.jvm.JvmStatic

object NpqpossUtils {

    @JvmStatic
    fun getVersionName(ctx: Context): String {
        var version = "x.x.x"
        try {
            version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: version
        } catch (e: PackageManager.NameNotFoundException) {

        }
        return version
    }

}
