package com.cyrovia.common.util;

/**
 * ESC/POS bytes for the receipt printer: get() gives the print mode (ESC ! n) that was built up,
 * and centerAlign/leftAlign give the alignment (ESC a n).
 */
public class Formatter {
    private byte mode;

    public Formatter() {
    }

    /**
     * @param large double height and width, as for the shop name
     */
    public Formatter(boolean large) {
        if (large)
            mode |= 0x30;
    }

    public Formatter bold() {
        mode |= 0x08;
        return this;
    }

    public byte[] get() {
        return new byte[]{0x1B, 0x21, mode};
    }

    public static byte[] centerAlign() {
        return new byte[]{0x1B, 0x61, 1};
    }

    public static byte[] leftAlign() {
        return new byte[]{0x1B, 0x61, 0};
    }
}
