/*
 * Renders grouped ECG lead waveforms into a multi-page PDF written to a caller's stream. print
 * reads the renderer and lead data held in fields. It sets up page geometry in a PrintGrid, taken
 * either from the caller's PrintAttributes or from a fixed A4 page with 5 mm margins. It then
 * resamples the data to fit the grid width and splits the leads into per-page sets sized by the
 * grid height. Each page gets a frame layer drawn first, then a layer from buildSection with lead
 * polylines, group start times, and scale and page labels. renderPages runs the same pipeline with
 * its inputs passed as parameters.
 */
package com.calnenex.ecg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import com.calnenex.ecg.print.EcgLead;
import com.calnenex.ecg.print.EcgLeadGroup;
import com.calnenex.ecg.print.EcgLeadGroupSet;
import com.calnenex.ecg.print.LeadGroupBuilder;
import com.calnenex.ecg.print.PrintGrid;
import com.calnenex.ecg.print.PrintPathGroup;
import com.calnenex.ecg.print.WaveformRenderer;
import com.calnenex.print.ReportPrintSettings;
import com.pelveno.render.ElementFactory;
import com.pelveno.render.ElementList;
import com.pelveno.render.EncodingConfig;
import com.pelveno.render.PageSize;
import com.c.f.shape.TransformShape;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 将心电导联数据分页绘制并输出为 PDF.
 */
public final class EcgPdfPrinter {

    /**
     * Application context from the constructor; it is handed to PrintedPdfDocument each time a
     * document is created.
     */
    Context context;

    /**
     * Lead data to print. print reads sampleRate and resample from it, so it must be set through
     * setSource before print runs, or print throws a NullPointerException.
     */
    EcgLeadGroup data;
    /**
     * Rendering configuration passed to WaveformRenderer.configure for every document.
     */
    EncodingConfig renderer;
    /**
     * Left inset kept free inside the grid. It is subtracted from the grid width before computing
     * seconds per page, added to each polyline's start x, and used for the x and width of the
     * bottom shape.
     */
    static final int TEXT_OFFSET = 10;

    public EcgPdfPrinter(Context context) {
        // getApplicationContext keeps the process-wide context instead of the caller's, which may
        // be an Activity with a shorter life.
        this.context = context.getApplicationContext();
    }

    /**
     * Stores both references as given; print reads them later, so replacing them between calls
     * changes what the next print renders.
     */
    private void setSource(EncodingConfig renderer, EcgLeadGroup data) {
        this.renderer = renderer;
        this.data = data;
    }


    /**
     * Delegates with null PrintAttributes, which makes print lay out an A4 page with 5 mm margins
     * at the given dpi.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printWithoutAttributes(FileOutputStream out, int dpi, float mmPerMv, float mmPerSec, float ecgLeadSpaceMm)
            throws FileNotFoundException, IOException {
        print(out, dpi, mmPerMv, mmPerSec, ecgLeadSpaceMm, null);

    }

    /**
     * 按导联分组将心电数据绘制成多页 PDF 写入输出流；pageAtt 为 null 时使用 A4 纸张。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void print(FileOutputStream out, int dpi, //纸张密度
                            float mmPerMv, float mmPerSec, float ecgLeadSpaceMm, PrintAttributes pageAtt) throws FileNotFoundException, IOException {

        // The rest of the method works on these local copies of the fields.
        final Context context = this.context;
        final EncodingConfig renderer = this.renderer;
        final EcgLeadGroup ecgData = this.data;

        // pdfView holds the page config plus the printableArea and gridArea rectangles that all
        // later layout reads.
        PrintGrid pdfView = new PrintGrid();
        if (pageAtt != null) {
            ReportPrintSettings page = new ReportPrintSettings();
            if (pageAtt != null) {
                PrintAttributes.MediaSize mediaSize = pageAtt.getMediaSize();
                // Converts thousandths of an inch (mils) to millimetres. For example, 8267 / 1000
                // * 25.4 = 209.98, which the int cast truncates to 209 for width and height; the
                // margins keep their fractions.
                final float mm_in = 25.4f;
                page.widthMm = (int) (mediaSize.getWidthMils() / 1000f * mm_in);
                page.heightMm = (int) (mediaSize.getHeightMils() / 1000f * mm_in);

                PrintAttributes.Margins margins = pageAtt.getMinMargins();
                page.marginLeftMm = margins.getLeftMils() / 1000f * mm_in;
                page.marginRightMm = margins.getRightMils() / 1000f * mm_in;
                page.marginTopMm = margins.getTopMils() / 1000f * mm_in;
                page.marginBottomMm = margins.getBottomMils() / 1000f * mm_in;

                // The resolution copied here is overwritten by the block that follows this
                // if/else.
                PrintAttributes.Resolution resolution = pageAtt.getResolution();
                page.verticalDpi = resolution.getVerticalDpi();
                page.horizontalDpi = resolution.getHorizontalDpi();

            }
            pdfView.setPageConfig(page);
        } else {
            // Without attributes the page is A4 at the caller's dpi, with 5 mm margins on every
            // side.
            PageSize pageSize = PageSize.PaperFormat.A4.page;
            ReportPrintSettings page = new ReportPrintSettings();
            page.heightMm = pageSize.getHeight();
            page.widthMm = pageSize.getWidth();
            page.horizontalDpi = dpi;
            page.verticalDpi = dpi;
            page.marginBottomMm = 5f;
            page.marginLeftMm = 5f;
            page.marginRightMm = 5f;
            page.marginTopMm = 5f;
            pdfView.setPageConfig(page);
        }

        {
            // Both branches end here: the caller's dpi always replaces the horizontal and vertical
            // resolution, including any read from pageAtt.
            ReportPrintSettings page = pdfView.pageConfig;
            page.horizontalDpi = dpi;
            page.verticalDpi = dpi;
        }
        // The renderer gets the rendering config, gain, paper speed, and the final page size and
        // dpi it draws with.
        WaveformRenderer waveformRenderer = new WaveformRenderer();
        waveformRenderer.configure(renderer, mmPerMv, mmPerSec, false);
        waveformRenderer.setViewport(pdfView.pageConfig.widthMm,
                pdfView.pageConfig.heightMm, pdfView.pageConfig.horizontalDpi, pdfView.pageConfig.verticalDpi);
        // The PDF is created from attributes rebuilt from the final page config, so its page size
        // and dpi match what the renderer was given.
        PrintAttributes attr = pdfView.pageConfig.toPrintAttributes();

        LeadGroupBuilder lb = new LeadGroupBuilder();

        // Usable waveform width is the grid width minus the TEXT_OFFSET inset.
        final float rectWidth = pdfView.gridArea.width() - TEXT_OFFSET;
        final float rectHeightMm = pdfView.gridArea.height();
        // Guards the division below: a grid shorter than one lead spacing would give zero leads
        // per page.
        if (rectHeightMm < ecgLeadSpaceMm) {
            throw new IllegalArgumentException("rectHeightMm<ecgLeadSpaceMm :" + "(" + rectHeightMm + "," + ecgLeadSpaceMm + ")");
        }

        // Width divided by paper speed gives a duration in seconds. For example, grid width 200
        // leaves 190 after the inset; 190 / 25 = 7.6, truncated to 7 s, and at a sampleRate of 500
        // resample is asked for 3500 samples.
        float rectWidthMm = rectWidth / mmPerSec;
        int widthSec = (int) rectWidthMm;
        int targetSamples = (int) ((float) widthSec * ecgData.sampleRate);
        ArrayList resample = ecgData.resample(targetSamples);

        // Leads per page is how many spacings fit in the grid height, truncated: 180 / 15 = 12.
        // This is passed to groupByLeadCount with the resampled data, and each returned set
        // becomes one page.
        int maxLeadLayoutCount = (int) (rectHeightMm / ecgLeadSpaceMm);
        ArrayList<EcgLeadGroupSet> list = EcgLeadGroup.groupByLeadCount(resample, maxLeadLayoutCount);


        PrintedPdfDocument document = new PrintedPdfDocument(context, attr);
        // size is both the loop bound and the page total printed in the footer label.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            EcgLeadGroupSet groupSet = list.get(i);

            // startPage takes the zero-based index. PdfDocument allows only one open page at a
            // time, so finishPage at the end of each iteration must run before the next startPage.
            PdfDocument.Page page = document.startPage(i);// create page
            Canvas canvas = page.getCanvas();
            // Fills the page white before any element is drawn.
            canvas.drawColor(Color.WHITE);
            ElementList list1;
            // With a page config present, list1 collects the frame layer: four edge elements of
            // printableArea and a rectangle over gridArea.
            if (pdfView.pageConfig == null) {
                list1 = null;
            } else {
                list1 = new PrintPathGroup(pdfView);


                RectF src = new RectF(pdfView.printableArea);

                float SPACE_WIDTH = 1f;
                int COLOR = 0;
                // Each call gets the two end points of one edge of the printable area: left,
                // right, top, then bottom.
                com.c.f.shape.OffsetBounds element1 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.left, src.top, src.left, src.bottom);
                com.c.f.shape.OffsetBounds element2 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.right, src.top, src.right, src.bottom);
                com.c.f.shape.OffsetBounds element3 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.left, src.top, src.right, src.top);
                com.c.f.shape.OffsetBounds element4 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.left, src.bottom, src.right, src.bottom);
                ArrayList<com.c.f.shape.OffsetBounds> areaBounds = new ArrayList<>();
                areaBounds.add(element1);
                areaBounds.add(element2);
                areaBounds.add(element3);
                areaBounds.add(element4);
                // The four edge elements go to PrintGrid.addAllPaths together with list1; the grid
                // rectangle is then added to list1 directly.
                PrintGrid.addAllPaths(areaBounds, list1);
                RectF src1 = new RectF(pdfView.gridArea);
                list1.add(ElementFactory.createRect(src1));
            }
            ElementList elements = list1;

            // The frame is drawn before the waveform layer, so waveforms and labels are painted
            // over it.
            waveformRenderer.drawItems(canvas, elements);

            RectF gridRect = pdfView.gridArea;
            // Each page gets a new list from buildSection, anchored at the grid's top-left corner;
            // the bottom shape and labels are appended to it below.
            ElementList childList = buildSection(groupSet, pdfView.gridArea.left, pdfView.gridArea.top, ecgLeadSpaceMm);
            float offset1 = TEXT_OFFSET;
            float leftX = gridRect.left + offset1;
            float y = gridRect.bottom;
            float spaceWidth = (gridRect.width() - offset1);

            {
                // Shape anchored at the grid's bottom-left plus the inset, with skewY holding the
                // usable width; the renderer reads these fields as set.
                TransformShape element5 = new TransformShape();
                element5.color = Color.BLACK;
                element5.scaleX = 3f;
                element5.scaleY = 1f;
                element5.offsetX = leftX;
                element5.offsetY = y;
                element5.skewX = 1f;
                element5.skewY = spaceWidth;
                element5.type = 6;
                childList.add(element5);
            }
            // 走纸速度和增益
            StringBuilder builder = new StringBuilder();
            // Produces a label such as "25.0 mm/s   10.0 mm/mV ", right-aligned at the grid's
            // right edge, 2 units above its top.
            builder.append(mmPerSec).append(" mm/s   ").append(mmPerMv).append(" mm/mV ");
            String text2 = builder.toString();
            childList.add(ElementFactory.createText(text2, 3f, gridRect.right, gridRect.top - 2f, Align.RIGHT));
            // The page label is one-based, so the first of three pages reads (第 1 页 / 共 3 页). It
            // is placed 6 units below the printable area and right-aligned to the grid.
            String text1 = "(第 " + (i + 1) + " 页 / 共 " + size + " 页)";
            float left = gridRect.right;
            float y1 = pdfView.printableArea.bottom + 6f;
            childList.add(ElementFactory.createText(text1, 3f, left, y1, Align.RIGHT));
            // Waveforms and labels are drawn in one pass, then the page is finished.
            waveformRenderer.drawItems(canvas, childList);
            document.finishPage(page);
        }

        // The document is written only after every page is finished, then closed to release it.
        document.writeTo(out);
        document.close();
    }

    /**
     * Builds one page's waveform layer. Each lead is placed one spacing lower than the last, and
     * workingIndex counts across groups so that groups stack without overlapping. With spacing 15,
     * a first group of 3 leads starts at y 15, 30 and 45, and the next group's first lead at 60,
     * all plus offY. Each group's start time goes at its first slot's top plus 5: offY+5 for the
     * first group and 45+offY+5 for the second.
     */
    private ElementList buildSection(EcgLeadGroupSet groupSet, float offX, float offY, float ecgLeadSpaceMm) {
        // The list keeps a reference to this printer.
        ElementList elements = new PrinterOverlay(this);
        ArrayList<EcgLeadGroup> groups = groupSet.getGroups();
        int workingIndex = 0;
        int tailIndex = 0;
        for (int j = 0; j < groups.size(); j++) {
            EcgLeadGroup group = groups.get(j);//一组导联
            ArrayList<EcgLead> leads = group.getLeads();

            tailIndex = workingIndex;
            for (int m = 0; m < leads.size(); m++) {
                EcgLead lead = leads.get(m);

                //计算每条导联线的起点坐标
                float startY = (workingIndex + 1) * ecgLeadSpaceMm;
                // Polylines start TEXT_OFFSET right of the grid's left edge, matching the inset
                // used for the page's width and bottom shape.
                elements.add(ElementFactory.createPolyline(lead.leadName, lead.samples,
                        TEXT_OFFSET + offX, startY + offY));
                workingIndex++;
            }
            //该组的起始时间


            String text5 = new Date(group.startTime).toLocaleString();
            float startY = tailIndex * ecgLeadSpaceMm + offY + 5f;
            float startX = offX + 5f;
            elements.add(ElementFactory.createText(text5, 3f, startX, startY, Align.LEFT));

        }

        return elements;
    }

    /**
     * Same pipeline as print, but context, renderer and data are parameters instead of fields. Its
     * last float serves three purposes: the minimum grid height, the divisor that gives
     * leadSpaceMm for groupByLeadCount, and the spacing passed to buildSection.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void renderPages(Context context, FileOutputStream out, EncodingConfig renderer, EcgLeadGroup ecgData, int dpi, float mmPerMv, float mmPerSec, float maxLeadLayoutCount, PrintAttributes pageAtt)
            throws FileNotFoundException, IOException {
        PrintGrid pdfView = new PrintGrid();
        if (pageAtt != null) {
            ReportPrintSettings page = new ReportPrintSettings();
            if (pageAtt != null) {
                PrintAttributes.MediaSize mediaSize = pageAtt.getMediaSize();
                final float mm_in = 25.4f;
                page.widthMm = (int) (mediaSize.getWidthMils() / 1000f * mm_in);
                page.heightMm = (int) (mediaSize.getHeightMils() / 1000f * mm_in);

                PrintAttributes.Margins margins = pageAtt.getMinMargins();
                page.marginLeftMm = margins.getLeftMils() / 1000f * mm_in;
                page.marginRightMm = margins.getRightMils() / 1000f * mm_in;
                page.marginTopMm = margins.getTopMils() / 1000f * mm_in;
                page.marginBottomMm = margins.getBottomMils() / 1000f * mm_in;

                PrintAttributes.Resolution resolution = pageAtt.getResolution();
                page.verticalDpi = resolution.getVerticalDpi();
                page.horizontalDpi = resolution.getHorizontalDpi();

            }
            pdfView.setPageConfig(page);
        } else {
            PageSize pageSize = PageSize.PaperFormat.A4.page;
            ReportPrintSettings page = new ReportPrintSettings();
            page.heightMm = pageSize.getHeight();
            page.widthMm = pageSize.getWidth();
            page.horizontalDpi = dpi;
            page.verticalDpi = dpi;
            page.marginBottomMm = 5f;
            page.marginLeftMm = 5f;
            page.marginRightMm = 5f;
            page.marginTopMm = 5f;
            pdfView.setPageConfig(page);
        }

        {
            ReportPrintSettings page = pdfView.pageConfig;
            page.horizontalDpi = dpi;
            page.verticalDpi = dpi;
        }
        WaveformRenderer waveformRenderer = new WaveformRenderer();
        waveformRenderer.configure(renderer, mmPerMv, mmPerSec, false);
        waveformRenderer.setViewport(pdfView.pageConfig.widthMm,
                pdfView.pageConfig.heightMm, pdfView.pageConfig.horizontalDpi, pdfView.pageConfig.verticalDpi);
        PrintAttributes attr = pdfView.pageConfig.toPrintAttributes();

        LeadGroupBuilder lb = new LeadGroupBuilder();

        final float rectWidth = pdfView.gridArea.width() - TEXT_OFFSET;
        final float rectHeightMm = pdfView.gridArea.height();
        // Rejects a grid shorter than the value used as divisor below, which keeps the quotient at
        // least 1.
        if (rectHeightMm < maxLeadLayoutCount) {
            throw new IllegalArgumentException("rectHeightMm<ecgLeadSpaceMm :" + "(" + rectHeightMm + "," + maxLeadLayoutCount + ")");
        }

        float rectWidthMm = rectWidth / mmPerSec;
        int widthSec = (int) rectWidthMm;
        int targetSamples = (int) ((float) widthSec * ecgData.sampleRate);
        ArrayList resample = ecgData.resample(targetSamples);

        // Example: grid height 180 and value 15 give 12, which groupByLeadCount receives.
        int leadSpaceMm = (int) (rectHeightMm / maxLeadLayoutCount);
        ArrayList<EcgLeadGroupSet> list = EcgLeadGroup.groupByLeadCount(resample, leadSpaceMm);


        PrintedPdfDocument document = new PrintedPdfDocument(context, attr);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            EcgLeadGroupSet groupSet = list.get(i);

            PdfDocument.Page page = document.startPage(i);// create page
            Canvas canvas = page.getCanvas();
            canvas.drawColor(Color.WHITE);
            ElementList list1;
            if (pdfView.pageConfig == null) {
                list1 = null;
            } else {
                list1 = new PrintPathGroup(pdfView);


                RectF src = new RectF(pdfView.printableArea);

                float SPACE_WIDTH = 1f;
                int COLOR = 0;
                com.c.f.shape.OffsetBounds element1 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.left, src.top, src.left, src.bottom);
                com.c.f.shape.OffsetBounds element2 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.right, src.top, src.right, src.bottom);
                com.c.f.shape.OffsetBounds element3 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.left, src.top, src.right, src.top);
                com.c.f.shape.OffsetBounds element4 = ElementFactory.createOval(SPACE_WIDTH, COLOR, src.left, src.bottom, src.right, src.bottom);
                ArrayList<com.c.f.shape.OffsetBounds> areaBounds = new ArrayList<>();
                areaBounds.add(element1);
                areaBounds.add(element2);
                areaBounds.add(element3);
                areaBounds.add(element4);
                PrintGrid.addAllPaths(areaBounds, list1);
                RectF src1 = new RectF(pdfView.gridArea);
                list1.add(ElementFactory.createRect(src1));
            }
            ElementList elements = list1;

            waveformRenderer.drawItems(canvas, elements);

            RectF gridRect = pdfView.gridArea;
            // The same float that divided the height above is used here as the vertical step
            // between leads.
            ElementList childList = buildSection(groupSet, pdfView.gridArea.left, pdfView.gridArea.top, maxLeadLayoutCount);
            float offset1 = TEXT_OFFSET;
            float leftX = gridRect.left + offset1;
            float y = gridRect.bottom;
            float spaceWidth = (gridRect.width() - offset1);

            {
                TransformShape element5 = new TransformShape();
                element5.color = Color.BLACK;
                element5.scaleX = 3f;
                element5.scaleY = 1f;
                element5.offsetX = leftX;
                element5.offsetY = y;
                element5.skewX = 1f;
                element5.skewY = spaceWidth;
                element5.type = 6;
                childList.add(element5);
            }
            // 走纸速度和增益
            StringBuilder builder = new StringBuilder();
            builder.append(mmPerSec).append(" mm/s   ").append(mmPerMv).append(" mm/mV ");
            String text2 = builder.toString();
            childList.add(ElementFactory.createText(text2, 3f, gridRect.right, gridRect.top - 2f, Align.RIGHT));
            String text1 = "(第 " + (i + 1) + " 页 / 共 " + size + " 页)";
            float left = gridRect.right;
            float y1 = pdfView.printableArea.bottom + 6f;
            childList.add(ElementFactory.createText(text1, 3f, left, y1, Align.RIGHT));
            waveformRenderer.drawItems(canvas, childList);
            document.finishPage(page);
        }

        // Writes all finished pages, then closes the document.
        document.writeTo(out);
        document.close();
    }

}
