/*
 * Feeds fixed hex strings to TlvParser, compares Base64Encoder with java.util.Base64, and
 * round-trips a Card through the SDK's JsonConverter. parseTlv returns a map from tag to a
 * two-element array, the length field and then the value, which is what the array checks compare.
 */
package emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import converter.JsonConverter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import mx.com.quavito.sdk.api.models.transactions.Card;
import org.junit.Test;

/** The EMV helpers that the card sale rests on, and the SDK's JSON converter. */
public class EmvHelpersTest {

    @Test
    public void parsesEveryTagUpToTheLastOne() {
        // 5A (PAN), skipped unknown byte FF, 5F20 (cardholder name), 9F02 (amount, last)
        Map<String, String[]> tlvs = TlvParser.parseTlv("5A084111111111111111FF5F2004414E4E419F0206000000012345");
        assertArrayEquals(new String[]{"08", "4111111111111111"}, tlvs.get("5A"));
        assertEquals("ANNA", HexUtils.INSTANCE.hexToString(tlvs.get("5F20")[1]));
        assertArrayEquals(new String[]{"06", "000000012345"}, tlvs.get("9F02"));
    }

    @Test
    public void readsTheTwoByteLengthOfC282AheadOfC2() {
        // The value ABCD lands under C282 and no C2 entry exists, so the parser tries the
        // four-digit tag before its two-digit prefix.
        Map<String, String[]> tlvs = TlvParser.parseTlv("C2820002ABCD9F0206000000000100");
        assertArrayEquals(new String[]{"0000", "ABCD"}, tlvs.get("C282"));
        assertFalse(tlvs.containsKey("C2"));
        assertEquals("000000000100", tlvs.get("9F02")[1]);

        // a value ending in a known tag (95) is not read again as that tag
        tlvs = TlvParser.parseTlv("C2820001959F0206000000000100");
        // The single value byte 95 is consumed as C282's value, and parsing resumes at 9F02.
        assertArrayEquals(new String[]{"0000", "95"}, tlvs.get("C282"));
        assertFalse(tlvs.containsKey("95"));
        assertEquals("000000000100", tlvs.get("9F02")[1]);
    }

    @Test
    public void encodesBase64AsTheStandardDoes() {
        // Inputs of 0, 1, 2 and 3 bytes cover each remainder of length mod 3, so every padding
        // case is checked, plus one longer input.
        for (String s : new String[]{"", "a", "ab", "abc", "5A0841111111111111119F0206000000012345"}) {
            byte[] b = s.getBytes(StandardCharsets.US_ASCII);
            assertEquals(Base64.getEncoder().encodeToString(b), new String(Base64Encoder.encode(b, false), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void convertsModelsThroughTheirAdapters() {
        JsonConverter converter = new JsonConverter();
        Card card = converter.fromJson("{\"EMVTagsEncType\":\"TDES\",\"EMVTags\":\"5A08\"}", Card.class);
        assertEquals(new Card("TDES", "5A08", null, null), card);
        assertEquals(card, converter.fromJson(converter.toJson(card, Card.class), Card.class));
        // Without EMVTagsEncType the converter returns null instead of a Card with a missing
        // field.
        assertNull(converter.fromJson("{\"EMVTags\":\"5A08\"}", Card.class));
    }
}
