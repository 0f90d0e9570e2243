/*
 * Base for request models: each subclass fixes its report id and argument check, and toBundle
 * packs that id, the app id and a Gson JSON of the request into the given Bundle.
 */
package mx.com.quavito.sdk.models

import android.os.Bundle

import com.google.gson.Gson

abstract class BaseRequest(val appId: String) {
    internal abstract val idReport: Int

    internal abstract fun checkArgs()

    internal fun toBundle(bundle: Bundle): Bundle {
        bundle.putInt(mx.com.quavito.sdk.utils.Constants.ID_REPORT, idReport)
        bundle.putString(mx.com.quavito.sdk.utils.Constants.APP_ID, appId)
        // Gson serializes every stored field of the concrete subclass, so subclass fields appear
        // in this JSON together with appId.
        bundle.putString(mx.com.quavito.sdk.utils.Constants.DATA, Gson().toJson(this))
        return bundle
    }
}
