/*
 * Builds a token from an uppercased TLV hex string. It Base64-encodes the string, parses it into
 * entries keyed by tag, decodes the hex value of tag 5F20 into a trimmed name, and sets the flag
 * from tag 9F34.
 */
package emv2

import emv.Base64Encoder
import emv.HexUtils
import emv.TlvParser

data class EmvToken(val tlv: String) {

    val encodedTlv: ByteArray
    val cardholderName: String
    val cvmRequired: Boolean

    init {
        // Uppercased first so hex case does not change the encoding.
        encodedTlv = Base64Encoder.encode(tlv.uppercase().toByteArray(), false)
        val tlvList = TlvParser.parseTlv(tlv)
        val cvmList = tlvList["9F34"]
        val cardholderTlv = tlvList["5F20"]
        val cardholderNameHex = cardholderTlv?.let { it[1] }
        // If tag 5F20 is absent, the name is the empty string.
        val decodedName = if (cardholderNameHex != null) HexUtils.hexToString(cardholderNameHex) else ""
        cardholderName = decodedName.trim()
        // Only the first two hex characters, one byte, are checked against the valid codes; a
        // missing 9F34 entry gives false.
        cvmRequired = cvmList?.let { cvmList[1].take(2) in HexUtils.validCodes }
            ?: run { false }
    }
}
