/*
 * Carries six non-null card and EMV strings. Because none of them has a default, the generated
 * Moshi adapter needs every key present and non-null.
 */
package mx.com.quavito.sdk.prefs.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransactionModel( // trx data
        val emvTagsEncType: String,
        val emvTags: String,
        val track1: String,
        val track2: String,
        val ksn: String,
        val cardHolderName: String
)
