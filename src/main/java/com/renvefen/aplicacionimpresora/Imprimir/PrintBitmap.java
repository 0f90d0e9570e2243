package com.renvefen.aplicacionimpresora.Imprimir;

import android.graphics.Bitmap;
import android.graphics.Color;

// Turns a bitmap (a logo, a QR code) into ESC/POS raster bytes for the thermal printer.
public class PrintBitmap {

    /**
     * Returns GS v 0 m xL xH yL yH and the raster rows of bmp, scaled to width dots (rounded down
     * to a multiple of 8, height in proportion), each dot black or white. mode is the m byte of
     * GS v 0: 0 normal, 1 double width, 2 double height, 3 both.
     */
    public static byte[] POS_PrintBMP(Bitmap bmp, int width, int mode) {
        int sw = bmp.getWidth();
        int sh = bmp.getHeight();
        int[] pixels = new int[sw * sh];
        bmp.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        int w = width / 8 * 8;
        int h = sh * w / sw;
        int bytesPorFila = w / 8;
        byte[] command = new byte[8 + bytesPorFila * h];
        command[0] = 0x1D;
        command[1] = 'v';
        command[2] = '0';
        command[3] = (byte) mode;
        command[4] = (byte) bytesPorFila;
        command[5] = (byte) (bytesPorFila >> 8);
        command[6] = (byte) h;
        command[7] = (byte) (h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[(y * sh / h) * sw + x * sw / w];
                // A dot prints when it is opaque and dark; transparent dots stay paper white.
                int luz = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && luz < 128) {
                    command[8 + y * bytesPorFila + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return command;
    }
}
