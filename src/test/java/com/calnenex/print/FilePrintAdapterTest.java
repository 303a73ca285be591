/*
 * Exports an ECG grid to a PNG, then prints it through FilePrintAdapter: onLayout reports the
 * file's name and onWrite must copy it to the job file byte for byte. A second adapter over a file
 * that does not exist must fail its layout. Each callback appends one line to results, so the
 * final assertion checks both the outcomes and their order.
 */
package com.calnenex.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.c.f.ecg.LeadTables.LeadType;
import com.pelveno.render.EncodingConfig;
import com.pelveno.render.PageSettings;
import com.pelveno.render.PdfExporter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An exported ECG page printed through the file print adapter: laid out under its name and written
 * to the print job byte for byte; a file that is gone fails the layout.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FilePrintAdapterTest {
    /**
     * A fresh folder per test holds both the exported page and the job file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by both callbacks in the order they fire.
     */
    final List<String> results = new ArrayList<String>();

    PrintDocumentAdapter.LayoutResultCallback layout = new PrintDocumentAdapter.LayoutResultCallback() {
        public void onLayoutFinished(PrintDocumentInfo info, boolean changed) { results.add("laid out " + info.getName()); }
        public void onLayoutFailed(CharSequence error) { results.add("layout failed"); }
    };

    PrintDocumentAdapter.WriteResultCallback write = new PrintDocumentAdapter.WriteResultCallback() {
        public void onWriteFinished(PageRange[] pages) { results.add("written"); }
        public void onWriteFailed(CharSequence error) { results.add("write failed"); }
    };

    @Test
    public void anExportedPagePrintsAndAMissingFileFailsItsLayout() throws Exception {
        // Eight leads of 500 zero samples, enough for exportGridToFile to draw a page.
        short[][] leads = new short[8][500];
        EncodingConfig config = new EncodingConfig();
        config.configure(500);
        File page = new File(tmp.getRoot(), "report.png");
        // The export must succeed, or there is no page to print.
        assertTrue(PdfExporter.exportGridToFile(page.getPath(), LeadType.ECG_4, leads, config, new PageSettings(),
                10f, 25f, new LinkedList(), 72, true));

        FilePrintAdapter adapter = new FilePrintAdapter(page.getPath());
        // The old and new attributes and the extras are null, so the layout outcome depends on the
        // file alone.
        adapter.onLayout(null, null, new CancellationSignal(), layout, null);
        File job = new File(tmp.getRoot(), "job");
        FileOutputStream stream = new FileOutputStream(job);
        // The job's file descriptor stands in for the print system's output.
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, new ParcelFileDescriptor(stream.getFD()),
                new CancellationSignal(), write);
        // Closed right after onWrite returns, so the comparison below expects the copy to be
        // finished by then.
        stream.close();
        assertArrayEquals(Files.readAllBytes(page.toPath()), Files.readAllBytes(job.toPath()));

        // A file that was never created must end in onLayoutFailed.
        new FilePrintAdapter(new File(tmp.getRoot(), "gone.png").getPath())
                .onLayout(null, null, new CancellationSignal(), layout, null);
        // One layout, one write, then the failed layout, in that order.
        assertEquals("[laid out report.png, written, layout failed]", results.toString());
    }
}
