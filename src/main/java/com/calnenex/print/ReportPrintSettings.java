/*
 * Holds page size, margins and resolution in millimetres and dpi, and converts them to and from
 * the print framework's thousandths of an inch (mils). readAttributes and setMargins copy values
 * in from framework objects. toMargins and toPrintAttributes build framework objects from the
 * fields. The defaults are an A4 page (210 by 297 mm) with 5 mm margins at 72 dpi.
 */
package com.calnenex.print;

import android.annotation.TargetApi;
import android.print.PrintAttributes;
import android.print.PrintAttributes.Margins;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintAttributes.Resolution;

public final class ReportPrintSettings {
    public static final int defaultDpi = 72;
    public static final float mmPerInch = 25.4f;
    public int horizontalDpi = defaultDpi;
    public int verticalDpi = defaultDpi;
    public int widthMm  = 210;
    public int heightMm = 297;
    public float marginLeftMm   = 5f;
    public float marginRightMm  = 5f;
    public float marginTopMm    = 5f;
    public float marginBottomMm = 5f;

    /**
     * Millimetres divided by 25.4 give inches, and times 1000 give mils, so 5 mm becomes about
     * 196.85.
     */
    private static float mmToMils(float mm) {
        return 1000 * (mm / mmPerInch);
    }
    @TargetApi(19)
    private void setMargins(Margins margins) {
        marginLeftMm = mmPerInch * (margins.getLeftMils() / 1000f);
        marginRightMm = mmPerInch * (margins.getRightMils() / 1000f);
        marginTopMm = mmPerInch * (margins.getTopMils() / 1000f);
        marginBottomMm = mmPerInch * (margins.getBottomMils() / 1000f);
    }
    @TargetApi(19)
    private void readAttributes(PrintAttributes printAttrs) {
        MediaSize  mediaSize = printAttrs.getMediaSize();
        // The cast truncates, so a width of 8267 mils gives 209.98 mm, which is stored as 209.
        widthMm      = (int) (mmPerInch * (mediaSize.getWidthMils() / 1000f));
        heightMm     = (int) (mmPerInch * (mediaSize.getHeightMils() / 1000f));

        // 获取系统返回的最低要求的四边白边
        Margins minMargins = printAttrs.getMinMargins();

        // The margin fields take the printer's minimum margins and keep their fractional part.
        marginLeftMm = mmPerInch * (minMargins.getLeftMils() / 1000f);
        marginRightMm  = mmPerInch * (minMargins.getRightMils() / 1000f);
        marginTopMm    = mmPerInch * (minMargins.getTopMils() / 1000f);
        marginBottomMm = mmPerInch * (minMargins.getBottomMils() / 1000f);

        Resolution res = printAttrs.getResolution();
        verticalDpi = res.getVerticalDpi();
        horizontalDpi = res.getHorizontalDpi();
    }
    private static float milsToMm(float mil) {
        return mil / 1000f * mmPerInch;
    }
    /**
     * Each margin is truncated to whole mils, so the 5 mm default becomes 196, not 197.
     */
    @TargetApi(19) private Margins toMargins() {
        float leftMils = marginLeftMm / mmPerInch * 1000;
        float topMils  = marginTopMm / mmPerInch * 1000;
        float rightMils = marginRightMm / mmPerInch * 1000;
        float bottomMils = marginBottomMm / mmPerInch * 1000;

        int left = (int) leftMils;
        int top = (int) topMils;
        int right = (int) rightMils;
        int bottom = (int) bottomMils;
        return new Margins(left, top, right, bottom);
    }
    /**
     * A square page counts as portrait.
     */
    private boolean isPortrait() { return heightMm >= widthMm; }
    @TargetApi(19) public final PrintAttributes toPrintAttributes() {
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);

        // The id embeds the dimensions, and the sizes go back to mils with truncation, so 210 mm
        // becomes 8267.
        MediaSize mediaSize = new MediaSize(
                "size:" + widthMm + "*" + heightMm + "mm",
                "label",
                (int)(1000*(widthMm / mmPerInch)),
                (int)(1000*(heightMm / mmPerInch)));
        builder.setResolution(new Resolution("PDF", "PDF", horizontalDpi, verticalDpi));
        // Minimum margins are set to zero here; the margin fields are not used in these
        // attributes.
        builder.setMinMargins(new Margins(0,0,0,0));
        builder.setMediaSize(mediaSize);
        return builder.build();
    }
    @Override
    public final String toString() {
        // Labels the margin values with MinMm and wraps all fields in a single pair of braces.
        String horizontal = "horizontalDpi:" + horizontalDpi + ",";
        String vertical   = "verticalDpi:" + verticalDpi + ",";
        String widthMmStr = "widthMm:" + widthMm + ",";
        String heightMmStr = "heightMm:" + heightMm + ",";
        String marginLeft = "marginLeftMinMm:" + marginLeftMm + ",";
        String marginRight = "marginRightMinMm:" + marginRightMm + ",";
        String marginTop = "marginTopMinMm:" + marginTopMm + ",";
        String marginBottom = "marginBottomMinMm:" + marginBottomMm + "}";
        return "ReportPrintAttributes:{" +
                horizontal +
                vertical +
                widthMmStr +
                heightMmStr +
                marginLeft +
                marginRight +
                marginTop +
                marginBottom;
    }
}
