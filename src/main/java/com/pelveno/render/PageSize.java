/*
 * Describes a page in whole millimetres plus an orientation, and derives its dot ratios, dot
 * dimensions and density from a dpi pair. Landscape swaps width and height in getWidth and
 * getHeight, and setDimensions reads those two, so orientation has to be set before setDimensions
 * or setSquare for the swap to reach the results. The two-argument constructor applies 300 dpi at
 * once.
 */
package com.pelveno.render;

public final class PageSize extends PageScale {
   public static final int PORTRAIT = 0;
   public static final int LANDSCAPE = 1;
   public static final float MM_PER_INCH = 25.4F;
   /**
    * Counts two-argument constructions, including those made for the PaperFormat constants; each
    * such page records its 1-based order in instanceId.
    */
   private static int instanceCount = 0;
   private int instanceId = 0;
   private int widthMM;
   private int heightMM;
   public int orientation;
   private float diagonal;
   /**
    * Despite the names, these hold the width and height in dots: dots per millimetre times
    * millimetres.
    */
   float widthInches;
   float heightInches;

   private static float roundToTenth(double value) {
      // Rounds to one decimal place, so 13.772 becomes 13.8.
      return (float)Math.round(10.0D * value) / 10.0F;
   }

   private static float computeDiagonal(float width, float height, float dpiX, float dpiY) {
      float x = width / dpiX;
      float y = height / dpiY;
      return (float)Math.round(Math.sqrt(x * x + y * y) * 10.0D) / 10.0F;
   }

   private static float pixelsToInch(int pixels, float dpi) {
      return (float)pixels / dpi;
   }

   private boolean sameSize(PageSize other) {
      // Compares the raw millimetre fields only, ignoring orientation and dpi.
      return other.heightMM == this.heightMM && other.widthMM == this.widthMM;
   }

   private static float pixelsToMm(int pixels, float dpi) {
      // 300 pixels at 300 dpi give 25.4 mm.
      return (float)pixels / (dpi / 25.4F);
   }

   private void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   private int getOrientation() {
      return this.orientation;
   }

   private float getDiagonal() {
      return this.diagonal;
   }

   private float getWidthInches() {
      return this.widthInches;
   }

   private float getHeightInches() {
      return this.heightInches;
   }

   public PageSize() {
      this.heightMM = this.widthMM = 0;
   }

   public PageSize(int widthMM, int heightMM) {
      this.setSizeMM(widthMM, heightMM);
      this.setDimensions(300, 300);
      ++instanceCount;
      this.instanceId = instanceCount;
   }

   public final void setSquare(int dpi) {
      this.setDimensions(dpi, dpi);
   }

   public final void setSizeMM(int widthMM, int heightMM) {
      this.widthMM = widthMM;
      this.heightMM = heightMM;
   }

   public final void setDimensions(int horizontalDpi, int verticalDpi) {
      // 0.03937008 inches per millimetre
      float dotsPerMmY = (float)verticalDpi * 0.03937008F;
      float dotsPerMmX = (float)horizontalDpi * 0.03937008F;
      this.ratioY = dotsPerMmY;
      this.ratioX = dotsPerMmX;
      this.widthInches = dotsPerMmX * this.getWidth();
      this.heightInches = dotsPerMmY * this.getHeight();
      float width = this.widthInches;
      float height = this.heightInches;
      float x = width / (float)horizontalDpi;
      float y = height / (float)verticalDpi;
      // For 200 × 287 mm at 300 dpi: 2362.2 × 3389.8 dots, 7.874 × 11.299 inches, diagonal rounded
      // to 13.8 inches.
      this.diagonal = (float)Math.round(Math.sqrt(x * x + y * y) * 10.0D) / 10.0F;
      // The dot diagonal 4131.7 divided by 13.8 gives density 299, close to the dpi but shifted by
      // the tenth-inch rounding; a 0 × 0 page makes this 0 / 0, and Math.round of NaN yields 0.
      this.density = Math.round((float)Math.sqrt((double)(this.widthInches * this.widthInches + this.heightInches * this.heightInches)) / this.diagonal);
   }

   public final int getWidth() {
      return this.orientation == 1 ? this.heightMM : this.widthMM;
   }

   /**
    * The page width in millimetres, as the chart and print layouts read it.
    */
   public final int getRatioY() {
      return this.getWidth();
   }

   public final int getHeight() {
      return this.orientation == 1 ? this.widthMM : this.heightMM;
   }

   @Override
   public final String toString() {
      String width = "[widthMM:" + this.widthMM + ",";
      String height = "heightMM:" + this.heightMM + ",";
      String orientation = "orientation:" + this.orientation + ",";
      String ppi = "mPPI:" + this.density + ",";
      return "{Paper:" + width + height + orientation + ppi + "]}";
   }

   public static enum PaperFormat {
      A1(594, 840),
      A2(420, 594),
      A3(297, 420),
      A4(210, 297),
      A5(148, 210),
      A6(105, 148),
      B1(706, 1000),
      B2(500, 706),
      B3(353, 500),
      B4(250, 353),
      B5(176, 250),
      K1(787, 1092),
      K2(546, 787),
      K4(393, 546),
      K8(273, 393),
      NO(0, 0);

      public final PageSize page;

      private PageSize getPage() {
         return this.page;
      }

      private PaperFormat(int widthMM, int heightMM) {
         // Each format stores one shared mutable page 10 mm smaller on each side, so A4 becomes
         // 200 × 287 mm; changing its orientation or dpi affects every user of the constant.
         this.page = new PageSize(widthMM - 10, heightMM - 10);
      }
   }
}
