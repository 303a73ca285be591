/*
 * Per-page element list that keeps a reference to its creating printer.
 */
package com.calnenex.ecg;

import com.pelveno.render.ElementList;

/**
 * 一页中导联波形与文字的元素集合.
 */
final class PrinterOverlay extends ElementList {
    final EcgPdfPrinter printer;

    PrinterOverlay(EcgPdfPrinter printer) {
        this.printer = printer;
    }

}
