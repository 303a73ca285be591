/*
 * Starts print jobs through the system PrintManager. It either renders an EcgReport via
 * EcgPrintAdapter or sends an existing file via FilePrintAdapter. Both methods use the same job
 * name, pass null attributes so the framework's defaults apply, and return the resulting PrintJob.
 */
package com.calnenex.print;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.print.PrintJob;
import android.print.PrintManager;

import com.calnenex.ecg.EcgReport;

public final class PrintLauncher {
    @TargetApi(19) private static PrintJob printEcgReport(Activity context, EcgReport report) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        EcgPrintAdapter adapter = new EcgPrintAdapter(context);
        // Set before print is called, so the adapter's onLayout can read it.
        adapter.report = report;
        String jobName = "Ecg Report Document";
        return printManager.print(jobName, adapter, null);
    }
    @TargetApi(19) private static PrintJob printFile(Activity context, String printFileName) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        FilePrintAdapter adapter = new FilePrintAdapter(printFileName);
        String jobName = "Ecg Report Document";
        return printManager.print(jobName, adapter, null);
    }
}
