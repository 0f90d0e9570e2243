/*
 * Builds a plain Moshi instance with no custom adapters registered.
 */
package json

import com.squareup.moshi.Moshi

object MoshiProvider {

    fun buildMoshi(): Moshi {
        return Moshi.Builder().build()
    }
}
