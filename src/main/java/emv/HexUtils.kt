package emv

/**
 * Class used to perform simple tasks with our HEX strings
 */
object HexUtils {

    val validCodes: ArrayList<String> = arrayListOf("01","02","03","04","41","42","43","44")

    // Decodes each pair of hex digits into one character
    fun hexToString(hexStr: String): String {

            val output = StringBuilder("")
            var i = 0
            while (i < hexStr.length) {
                val str = hexStr.substring(i, i + 2)
                output.append(str.toInt(16).toChar())
                i += 2
            }

            return output.toString()
        }
    }
