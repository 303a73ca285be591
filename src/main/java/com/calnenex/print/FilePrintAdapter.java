/*
 * Prints an existing file unchanged through the Android print framework. onLayout checks that the
 * path names a readable regular file and names the document after it; otherwise it fails the
 * layout with the path in the message. onWrite copies the file's bytes into the destination
 * descriptor.
 */
package com.calnenex.print;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(19)
public final class FilePrintAdapter extends PrintDocumentAdapter {
    String filePath;//文件路径
    public FilePrintAdapter(String strPath) {
        // The path is kept as given and is only resolved when layout and write run.
        this.filePath = strPath;
    }
    @Override
    public final void onLayout(PrintAttributes oldPrintAttributes, PrintAttributes newPrintAttributes,
                               CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {

        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return ;
        }

        File file = new File(filePath);
        // All three checks must pass, so a missing path, a directory or an unreadable file fails
        // the layout.
        if(file.exists() && file.isFile() && file.canRead()){
            final PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo
                    .Builder("" + file.getName())       //文档名字
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)    //类型：文档
                    .build();
            layoutResultCallback.onLayoutFinished(printDocumentInfo, true);
        }else{
            layoutResultCallback.onLayoutFailed("file error\uff1afileName\uff1a" + filePath);
        }

    }

    @Override
    public final void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream( filePath);
            output = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            // Copies in 1024-byte chunks until read returns -1 at end of file, so a 2500-byte file
            // takes writes of 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            // The whole file is reported as written, whatever pages were requested.
            writeResultCallback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
        } catch (FileNotFoundException ee) {
            writeResultCallback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            writeResultCallback.onWriteFailed(e.getMessage());
        } finally {
            // Both streams are closed whether the copy succeeded or failed; close errors are only
            // printed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
