package com.pelveno.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.c.f.ecg.LeadTables.LeadType;

/**
 * An ECG page exported through PageRenderer opens as a PNG of the A4 landscape size. (The PDF path
 * needs PdfDocument's native part, which Robolectric lacks.)
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PageRendererTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static short[][] leads(int count) {
        short[][] grid = new short[count][500];
        for (int l = 0; l < count; l++) {
            for (int i = 0; i < 500; i++) {
                grid[l][i] = (short) (2048 + (i % 100 < 10 ? 300 : 0));
            }
        }
        return grid;
    }

    @Test
    public void pageExportsToPng() throws Exception {
        EncodingConfig config = new EncodingConfig();
        config.configure(500);
        PageSettings patient = new PageSettings();
        patient.hospital = "Ward 3";
        patient.id = "17";
        patient.name = "Test";
        patient.sex = "F";
        patient.age = "52";
        patient.heartRate = "60";

        String png = new File(dir.getRoot(), "page.png").getPath();
        assertTrue(PdfExporter.exportGridToFile(png, LeadType.ECG_4, leads(8), config, patient,
                10f, 25f, new LinkedList(), 150, false));
        // the PNG header (IHDR) holds the size: A4 less its 10 mm border, landscape, is 287 x 200 mm,
        // 1694 x 1181 dots at 150 dpi
        ByteBuffer head = ByteBuffer.wrap(Files.readAllBytes(new File(png).toPath()));
        assertEquals(0x89504E47, head.getInt(0));
        assertEquals(1694, head.getInt(16));
        assertEquals(1181, head.getInt(20));
    }
}
