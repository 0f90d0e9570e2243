/*
 * Wraps a Moshi instance in conversions between JSON strings and objects of a given class that
 * return null instead of throwing when parsing or serializing fails.
 */
package converter

import android.util.Log
import com.squareup.moshi.Moshi
import json.MoshiProvider

open class JsonConverter {
    /**
     * Built once per converter; an adapter is looked up from it on every call.
     */
    val moshi: Moshi = MoshiProvider.buildMoshi()

    fun <T> fromJson(json: String?, classOfT: Class<T>): T? {
        return try {
            moshi.adapter(classOfT).fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> toJson(fromClass: T, classOfT: Class<T>): String? {
        return try {
            moshi.adapter(classOfT).toJson(fromClass)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("a", "Can't cast fromClass(${fromClass}) in classOfT(${classOfT.name})")
            null
        }
    }
}
