/*
 * Defines three detection presets that SignalMeter applies through setLevel. Each level sets how
 * many blocks the sample window holds, the percent deviation that marks a sample, and the share of
 * marked samples needed for a detection.
 */
package com.c.sensitivity;

public interface Sensitivity
{
	   static final float SCALE=0.0039f;
	   static enum Level
	   {
	      LOW(1), MID(2), HIGH(3);
	      /**
	       * Field initializers run before the constructor body, so these defaults are replaced for
	       * every constant: LOW uses 3 blocks, 20% and 20%; MID uses 2, 15% and 20%; HIGH uses 1,
	       * 10% and 15%.
	       */
	      public int sampleCount=1;
	      public int threshold=10;
	      public int requiredPercent=60;
	      final int code;
	      Level(int code)
	      {
	         this.code=code;
	         switch(this.code)
	         {
	            case 1:
	               this.threshold=20;
	               this.sampleCount=3;
	               this.requiredPercent=20;
	               break;
	            case 2:
	               this.threshold=15;
	               this.sampleCount=2;
	               this.requiredPercent=20;
	               break;
	            case 3:
	               this.threshold=10;
	               this.sampleCount=1;
	               this.requiredPercent=15;
	               break;
	         }
	      }
	      private int getCode()
	      {
	         return code;
	      }
	      /**
	       * Sets this constant's values again to the constructor's table, undoing any change.
	       */
	      private void applyPreset()
	      {
	         switch(code)
	         {
	            case 1:
	               threshold=20;
	               sampleCount=3;
	               requiredPercent=20;
	               break;
	            case 2:
	               threshold=15;
	               sampleCount=2;
	               requiredPercent=20;
	               break;
	            case 3:
	               threshold=10;
	               sampleCount=1;
	               requiredPercent=15;
	               break;
	         }
	      }
	   }
}
