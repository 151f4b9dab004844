package com.cyrovia.common.bt_printer;

/**
 * ESC/POS commands sent to the receipt printer.
 */
public class BtpCommands {
    /** ESC ! 0: normal print mode, used before text that is printed as an image. */
    public static final byte[] PRINT_UNICODE = {0x1B, 0x21, 0x00};
    static final byte[] LINE_FEED = {0x0A};
    /** GS v 0, normal density: followed by width in bytes and height in dots, low byte first. */
    static final byte[] RASTER_IMAGE = {0x1D, 0x76, 0x30, 0x00};
}
