/*
 * Holds encoding constants and derives uvPerBit from them, which toUv then uses to scale raw
 * values.
 */
package com.pelveno.render;

public final class EncodingConfig {
   private int colorChannels = 3;
   private int maxBits = 4096;
   private int dpi = 200;
   /**
    * Stays 0 until configure runs, so toUv returns 0 for every input before then.
    */
   private float uvPerBit = 0.0F;
   public int margin = 0;
   public int resolution = 200;

   private float calculateUvPerBit() {
      return (float)(this.colorChannels * 1000 * 1000) / (float)this.maxBits / (float)this.dpi;
   }

   private int getColorChannels() {
      return this.colorChannels;
   }

   private int getResolution() {
      return this.resolution;
   }

   private int getMaxBits() {
      return this.maxBits;
   }

   private int getDpi() {
      return this.dpi;
   }

   private int getMargin() {
      return this.margin;
   }

   public final float toUv(float value) {
      return this.uvPerBit / 1000.0F * value;
   }

   public final void configure(int resolution) {
     this.colorChannels = 3;
     this.maxBits = 4096;
     // Margin becomes 2048, half of maxBits; only resolution comes from the argument.
     this.margin = 2048;
     this.dpi = 200;
     this.resolution = resolution;
     // 3 × 1,000,000 / 4096 / 200 = 3.662109375, so toUv(1000) returns about 3.662.
     this.uvPerBit = (float)(this.colorChannels * 1000 * 1000) / (float)this.maxBits / (float)this.dpi;
     this.getClass().getSimpleName();
     StringBuilder message = new StringBuilder("set---  uvPerBit=");
     message.append(this.uvPerBit).append(",maxBit=").append(this.maxBits);
   }
}
