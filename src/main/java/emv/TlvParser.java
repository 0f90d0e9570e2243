/*
 * Splits a hex string of EMV-style tag-length-value records into a map from each tag to its length
 * and value hex. Each pass matches the start of the remaining string against a fixed tag list,
 * reads the length field, takes the value and cuts the consumed characters off. Unknown leading
 * bytes are skipped two hex characters at a time. A later record with the same tag replaces the
 * earlier one in the map.
 */
package emv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TlvParser {

    /**
     * Input is hex text, two characters per byte; each map entry holds {length hex, value hex},
     * with "0000" stored as the length for C282.
     */
    public static Map<String,String[]> parseTlv(String bytes){

        List<String> EmvTags = new ArrayList<String>();
        EmvTags.add("8C");
        EmvTags.add("8D");
        EmvTags.add("8E");
        EmvTags.add("C0");
        EmvTags.add("C282");
        EmvTags.add("C2");
        EmvTags.add("4F");
        EmvTags.add("9F12");
        EmvTags.add("50");
        EmvTags.add("5F30");
        EmvTags.add("5F20");
        EmvTags.add("57");
        EmvTags.add("5A");
        EmvTags.add("5F24");
        EmvTags.add("5F34");
        EmvTags.add("C2");
        EmvTags.add("C2");
        EmvTags.add("95");
        EmvTags.add("9B");
        EmvTags.add("9F27");
        EmvTags.add("8A");
        EmvTags.add("C4");
        EmvTags.add("9F02");
        EmvTags.add("9F03");
        EmvTags.add("9F1A");
        EmvTags.add("95");
        EmvTags.add("5F2A");
        EmvTags.add("9A");
        EmvTags.add("9C");
        EmvTags.add("9F37");
        EmvTags.add("82");
        EmvTags.add("9F36");
        EmvTags.add("9F07");
        EmvTags.add("9F27");
        EmvTags.add("9F34");
        EmvTags.add("9F1E");
        EmvTags.add("9F0D");
        EmvTags.add("9F0E");
        EmvTags.add("9F0F");
        EmvTags.add("9F10");
        EmvTags.add("9F33");
        EmvTags.add("9F35");
        EmvTags.add("9F01");
        EmvTags.add("5F25");
        EmvTags.add("5F24");
        EmvTags.add("5A");
        EmvTags.add("5F34");
        EmvTags.add("5F28");
        EmvTags.add("9F15");
        EmvTags.add("9F16");
        EmvTags.add("9F39");
        EmvTags.add("9F1C");
        EmvTags.add("9F21");
        EmvTags.add("9F26");
        EmvTags.add("84");
        EmvTags.add("5F25");
        EmvTags.add("9F09");
        EmvTags.add("9F41");
        EmvTags.add("9F53");
        EmvTags.add("9F06");
        EmvTags.add("9F4E");

        Map<String,String[]> tlvs = new HashMap<String,String[]>();

        // Each pass shortens bytes or empties it, so the loop ends.
        while (bytes.length() > 0) {
            boolean encontrado = false;

            // The first prefix match in list order wins, which is why C282 comes before C2:
            // "C282..." is read with its two-byte length rather than as C2.
            for (String emvTag : EmvTags) {
                if (bytes.startsWith(emvTag)) {
                    // a matched tag consumes its own data; the 2-char skip below only applies when nothing matched
                    encontrado = true;
                    String value;
                    String longitud;
                    int intlongitud;

                    if (emvTag.equals("C282")) {
                        byte[] bytesLongitud = new byte[2];
                        bytesLongitud[0] = (byte) Integer.parseInt(bytes.substring(emvTag.length(),emvTag.length()+2),16);
                        bytesLongitud[1] = (byte) Integer.parseInt(bytes.substring(emvTag.length()+2,emvTag.length()+4),16);
                        // Big-endian two-byte length: "0102" gives 258 bytes, i.e. 516 hex
                        // characters of value.
                        intlongitud = (bytesLongitud[0] & 0xFF) << 8 | (bytesLongitud[1] & 0xFF);
                        longitud = "0000";
                    }
                    else{
                        // With no room for a length field, the record is taken as empty, and the
                        // check at the end then clears bytes.
                        if (bytes.length() >= emvTag.length()+2) {
                            longitud = bytes.substring(emvTag.length(),emvTag.length()+2);
                            intlongitud = Integer.parseInt(longitud, 16);
                        }
                        else{
                            intlongitud = 0;
                            longitud = "00";
                        }
                    }

                    if(intlongitud == 0){
                        value = "";
                    }
                    else {
                        if (emvTag.equals("C282")){
                            value = bytes.substring(emvTag.length()+4,emvTag.length()+4+intlongitud*2);
                        }
                        else {
                            // A value shorter than its length claims is not stored: "5A08"
                            // followed by "1234" drops only the tag and length, and the next pass
                            // parses "1234".
                            if (bytes.length() >= emvTag.length() + 2 + intlongitud * 2) {
                                value = bytes.substring(emvTag.length() + 2, emvTag.length() + 2 + intlongitud * 2);
                            } else {
                                bytes = bytes.substring(emvTag.length() + 2);
                                break;
                            }
                        }
                    }

                    if (value != null) {
                        tlvs.put(emvTag,new String[]{longitud,value});
                    }

                    // C282's length field is four hex chars, every other tag's two.
                    int largoLongitud = emvTag.equals("C282") ? 4 : 2;
                    // Consumes the tag, length field and value: "5A021234" uses 2+2+4 = 8
                    // characters.
                    if (bytes.length() >= emvTag.length() + largoLongitud + intlongitud * 2) {
                        bytes = bytes.substring(emvTag.length() + largoLongitud + intlongitud * 2);
                        break;
                    }

                    bytes = "";
                    break;
                }
            }

            // No tag matched, so skip one byte and retry; two or fewer characters left end the
            // parse.
            if (!encontrado) {
                if (bytes.length() > 2) {
                    bytes = bytes.substring(2);
                } else {
                    bytes = "";
                }
            }
        }

        return tlvs;
    }
}
