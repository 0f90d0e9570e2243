/*
 * Holds the fields Moshi reads and writes through its generated adapter. Every field defaults to
 * an empty string, and four of them may also be null.
 */
package mx.com.quavito.sdk.prefs.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReverseModel(
    val emvTagsEncType: String = "",

    val emvTags: String = "",

    val orderId: String = "",

    val track1: String? = "",

    val track2: String? = "",

    val ksn: String? = "",

    val cardHolderPresentCode: String = "",

    val cardHolderName: String? = "",

    val terminalId: String = ""
)
