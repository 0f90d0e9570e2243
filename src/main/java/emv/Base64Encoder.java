/*
 * Encodes bytes as standard Base64 text (alphabet A–Z, a–z, 0–9, '+', '/', with '=' padding) and
 * returns it as ASCII bytes. A static initializer builds the lookup tables once. encode walks the
 * input three bytes at a time into four 6-bit indices, then handles a one- or two-byte tail, and
 * can insert CRLF after every 76 output characters.
 */
package emv;

public class Base64Encoder {
    public static final byte[] lineSeparator = "\r\n".getBytes();
    /**
     * Maps an ASCII code to its 6-bit Base64 value; it is filled with -1 first, so characters
     * outside the alphabet read as -1.
     */
    public static byte[] decodeTable = new byte[255];
    /**
     * Maps each 6-bit value 0–63 to its Base64 character; encode indexes into this table.
     */
    public static byte[] encodeTable = new byte[64];

    static {
        int i, j;
        for (i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static byte[] encode(byte[] src, boolean lineSep) {
        int p, d, breaks, outputLen;

        // Four output characters per started 24-bit group: 4 bytes are 32 bits, one full group
        // plus 8 bits over, so (1+1)*4 = 8 characters.
        outputLen = ((src.length * 8) % 24 != 0) ? ((((src.length * 8) / 24) + 1) * 4) : (((src.length * 8) / 24) * 4);
        // resto is 0, 8 or 16, as the input length is a multiple of three, one more, or two more.
        int resto = (src.length * 8) % 24;
        int fulls = (src.length * 8) / 24;
        int lineCount = 0;
        if (lineSep) {
            // One separator per started 76-character line; 57 bytes give exactly 76 characters, so
            // lineCount is 1 and outputLen becomes 78.
            lineCount = (lineSeparator.length == 0) ? 0 : ((int) Math.ceil((float) outputLen  / (float) 76));
            outputLen += lineCount * lineSeparator.length;
        }
        byte[] dst = new byte[outputLen];

        p = 0;
        d = 0;
        breaks = 0;
        int max_len = 76;
        int count = fulls;
        while (count > 0) {
            byte b0, b1, b2;
            b0 = src[p++];
            b1 = src[p++];
            b2 = src[p++];

            byte b1Low4, b0Low2, b0High6, b1High4, b2High2;
            b1Low4 = (byte) ((b1) & 0b0000_1111);
            b0Low2 = (byte) ((b0) & 0b0000_0011);;

            // the XOR clears the sign-extended high bits left by the shift of a negative byte
            if((b0 & 1<<7) != 0){
                b0High6 = (byte) ((((b0) >> 2)) ^ 0b1100_0000);
            }
            else{
                b0High6 = (byte) (((b0) >> 2));
            }
            if ((b1 & 1 << 7) != 0) {
                b1High4 = (byte) (((b1) >> 4) ^ 0b1111_0000);
            } else {
                b1High4 = (byte) (((b1) >> 4));
            }
            if ((b2 & 1 << 7) != 0) {
                b2High2 = (byte) (((b2) >> 6) ^ 0b1111_1100);
            } else {
                b2High2 = (byte) (((b2) >> 6));
            }
            dst[d++] = encodeTable[b0High6];
            dst[d++] = encodeTable[((b0Low2 << 4) | b1High4)];
            dst[d++] = encodeTable[((b1Low4 << 2) | b2High2)];
            dst[d++] = encodeTable[(b2 & 0x3f)];
            // A full line triggers a separator, and max_len then moves 76 characters past it, e.g.
            // 2*76+2 = 154 after the first break.
            if (lineSep && d == max_len) {
                System.arraycopy(lineSeparator, 0, dst, d, (lineSeparator.length));
                breaks++;
                max_len = ((breaks + 1) * 76) + (breaks * (lineSeparator.length));
                d = d + (lineSeparator.length);
            }

            count--;
        }

        if (resto == 8) {
            byte b0 = src[p];
            byte b0Low2 = (byte) ((b0) & 0b0000_0011);
            byte b0High6;
            if ((b0 & 1 << 7) != 0) {
                b0High6 = (byte) (((b0) >> 2) ^ 0b1100_0000);
            } else {
                b0High6 = (byte) (((b0) >> 2));
            }
            dst[d++] = encodeTable[(b0High6)];
            // The last two bits move to the top of a 6-bit index; for 'M' (0x4D) this gives
            // indices 19 and 16, so the output is "TQ==".
            dst[d++] = encodeTable[(b0Low2 << 4)];
            dst[d++] = (byte) '=';
            dst[d++] = (byte) '=';
        } else if (resto == 16) {
            byte b0, b1;
            b0 = src[p++];
            b1 = src[p];
            byte b1Low4, b0Low2, b0High6, b1High4;
            b1Low4 = (byte) ((b1) & 0b0000_1111);
            b0Low2 = (byte) ((b0) & 0b0000_0011);
            if ((b0 & 1 << 7) != 0) {
                b0High6 = (byte) (((b0) >> 2) ^ 0b1100_0000);
            } else {
                b0High6 = (byte) (((b0) >> 2));
            }
            if ((b1 & 1 << 7) != 0) {
                b1High4 = (byte) (((b1) >> 4) ^ 0b1111_0000);
            } else {
                b1High4 = (byte) (((b1) >> 4));
            }
            dst[d++] = encodeTable[b0High6];
            dst[d++] = encodeTable[(b1High4 | (b0Low2 << 4))];
            dst[d++] = encodeTable[(b1Low4 << 2)];
            dst[d++] = (byte) '=';

        }
        // Adds the trailing separator when the last line fell short of 76 characters: 3 input
        // bytes give four characters plus "\r\n", with no break inside the loop.
        if (lineSep && breaks < lineCount) {
            System.arraycopy(lineSeparator, 0, dst, outputLen - lineSeparator.length, lineSeparator.length);
        }
        return dst;
    }
}
