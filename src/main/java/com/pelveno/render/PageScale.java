/*
 * Holds per-axis dots-per-millimetre ratios and a density, which PageSize.setDimensions fills in;
 * scaleX and scaleY turn millimetres into dots by multiplying, and the toUnits methods divide
 * back. At 300 dpi the ratio is 11.811, so 10 mm scales to about 118 dots.
 */
package com.pelveno.render;

public abstract class PageScale {
   protected float ratioX;
   protected float ratioY;
   protected int density;

   private static float divide(float dividend, float divisor) {
      return dividend / divisor;
   }

   private static float multiply(float left, float right) {
      return left * right;
   }

   private float getRatioY() {
      return this.ratioY;
   }

   private float toUnitsX(float value) {
      return value / this.ratioX;
   }

   private static float product(float left, float right) {
      return left * right;
   }

   private float toUnitsY(float value) {
      return value / this.ratioY;
   }

   public final float scaleY(float value) {
      return this.ratioY * value;
   }

   public final int getDensity() {
      return this.density;
   }

   public final float getRatioX() {
      return this.ratioX;
   }

   public final float scaleX(float value) {
      return this.ratioX * value;
   }
}
