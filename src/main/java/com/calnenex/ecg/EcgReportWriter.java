/*
 * Writes pages of prepared drawing elements into an A4 PDF. configure builds the rendering config
 * and stores gain and speed, and setPages stores the page list and orientation. writeFile and
 * writeStream both hand all stored state to writePdf, which draws each element list on its own
 * page. Values never set keep their defaults: orientation 1, 10 mm/mV, 25 mm/s and 72 dpi.
 */
package com.calnenex.ecg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import com.calnenex.ecg.print.ElementList;
import com.calnenex.ecg.print.WaveformRenderer;
import com.calnenex.print.ReportPrintSettings;
import com.pelveno.render.EncodingConfig;
import com.pelveno.render.PageSize;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * PDF心电报告writer.
 */
public final class EcgReportWriter {
    static final int TEXT_OFFSET = 10;
    /**
     * One element list per PDF page; null until setPages runs, and writePdf fails on pages.size()
     * while it is null.
     */
    private ArrayList pages;
    private int orientation = 1;
    private float mmPerMv = 10f;

    /**
     * dpi given both to the renderer viewport and to the print attributes.
     */
    private int dpi = 72;
    private float mmPerSecond = 25f;
    /**
     * Null until configure runs; writePdf passes it directly to WaveformRenderer.configure.
     */
    private EncodingConfig renderer;

    private Context context;

    private EcgReportWriter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call replaces the renderer with a new EncodingConfig built from the encoding code, and
     * replaces gain and speed.
     */
    private void configure(int encoding, float mmPerMv, float mmPerSecond) {

        EncodingConfig renderer = new EncodingConfig();
        renderer.configure(encoding);
        this.renderer = renderer;
        this.mmPerMv = mmPerMv;
        this.mmPerSecond = mmPerSecond;
    }


    /**
     * 设置ＰＤＦ的页面
     */
    private void setPages(int pageOrientation, ArrayList pages) {
        // The list is stored, not copied. Every element must be an ElementList, since writePdf casts
        // each one and throws ClassCastException otherwise.
        this.pages = pages;
        orientation = pageOrientation;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void writeFile(FileOutputStream out) throws FileNotFoundException, IOException {
        writePdf(context, out, renderer, pages, dpi, mmPerMv, mmPerSecond, orientation);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void writeStream(FileOutputStream out) throws FileNotFoundException, IOException {
        writePdf(context, out, renderer, pages, dpi, mmPerMv, mmPerSecond, orientation);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void writePdf(Context context, FileOutputStream out, EncodingConfig renderer, ArrayList pages, int dpi, float mmPerMv, float mmPerSec, int orientation)
            throws FileNotFoundException, IOException {
        // Orientation is set on the A4 PageSize before getHeight and getWidth are called for the
        // page config.
        PageSize pageSize = PageSize.PaperFormat.A4.page;
        pageSize.orientation = orientation;

        ReportPrintSettings page = new ReportPrintSettings();
        page.heightMm = pageSize.getHeight();
        page.widthMm = pageSize.getWidth();
        page.horizontalDpi = dpi;
        page.verticalDpi = dpi;
        page.marginBottomMm = 5f;
        page.marginLeftMm = 5f;
        page.marginRightMm = 5f;
        page.marginTopMm = 5f;

        // Page size in millimetres, which is also the viewport handed to the renderer.
        final int wMm = page.widthMm;
        final int hMm = page.heightMm;

        WaveformRenderer waveformRenderer = new WaveformRenderer();
        waveformRenderer.configure(renderer, mmPerMv, mmPerSec, false);
        waveformRenderer.setViewport(wMm, hMm, page.horizontalDpi, page.verticalDpi);
        PrintAttributes attr = page.toPrintAttributes();


        PrintedPdfDocument document = new PrintedPdfDocument(context, attr);
        // The nested finally blocks make sure a started page is finished and the document closed,
        // even when drawing or writing throws.
        try {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                // The cast target is the print package's ElementList, which is a different type
                // from the render library's.
                ElementList elements = (ElementList) pages.get(i);
                PdfDocument.Page pdfPage = document.startPage(i);// create page
                try {
                    Canvas canvas = pdfPage.getCanvas();
                    canvas.drawColor(Color.WHITE);
                    waveformRenderer.drawItems(canvas, elements);
                } finally {
                    document.finishPage(pdfPage);
                }
            }
            document.writeTo(out);
        } finally {
            document.close();
        }
    }

}
