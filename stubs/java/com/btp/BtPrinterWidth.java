// Stand-in for the com.btp printer library's BtPrinterWidth (no public build is known): paper
// widths, in printer dots.
package com.btp;

public enum BtPrinterWidth {
    PRINT_WIDTH_2INCH(384);

    final int dots;

    BtPrinterWidth(int dots) {
        this.dots = dots;
    }
}
