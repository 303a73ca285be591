/*
 * Connects an EcgReport to the Android print framework. onLayout records the chosen print
 * attributes and names the document from the current date plus the report's gain and speed.
 * onWrite later opens the destination descriptor and has the report write its PDF with those saved
 * attributes. The report field must be set before printing starts, because onLayout reads it.
 */
package com.calnenex.print;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.calnenex.ecg.EcgReport;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

@TargetApi(19)
public final class EcgPrintAdapter extends PrintDocumentAdapter {
    Context context;
    EcgReport report;
    PrintAttributes attributes;

    public EcgPrintAdapter(Context context) {
        this.context = context.getApplicationContext();
    }
    private void setReport(EcgReport report) { this.report = report; }
    @Override
    public final void onLayout(PrintAttributes oldAttributes,
                               PrintAttributes newAttributes,
                               CancellationSignal cancellationSignal,
                               LayoutResultCallback callback,
                               Bundle metadata) {

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return ;
        }

        // Saved so that onWrite can pass it to writePdf.
        attributes = newAttributes;
        EcgReport report = this.report;
        long date  = System.currentTimeMillis();
        String strDate = String.valueOf((new Date(date)).toLocaleString());      //time

        String filename = strDate + "-" + report.gain + "-"  + report.speed;
        final PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo
                .Builder(filename)       //文档名字
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)    //类型：文档
                .build();
        // true tells the framework the layout changed, so it will request a new write.
        callback.onLayoutFinished(printDocumentInfo, true);
    }
    @Override
    public final void onWrite(PageRange[] pages,
                              ParcelFileDescriptor destination,
                              CancellationSignal cancellationSignal,
                              WriteResultCallback callback) {
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(destination.getFileDescriptor());
            report.writePdf(output, attributes);
            // The requested page ranges are not consulted; the whole document is reported as
            // written.
            callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
        } catch (FileNotFoundException ee) {
            callback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            // Any other exception, including runtime ones from writePdf, is reported as a failure
            // with its message.
            callback.onWriteFailed(e.getMessage());
        } finally {
            // The stream is closed on both success and failure; a close error is only printed.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
