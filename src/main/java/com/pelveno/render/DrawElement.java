/*
 * Base drawable item: a type code the dispatcher switches on, an ARGB colour starting opaque
 * black, and an anchor point.
 */
package com.pelveno.render;

import android.graphics.Color;
import android.graphics.PointF;

public abstract class DrawElement {
   public int type;
   public int color = Color.BLACK;
   public PointF position = new PointF();

   private PointF getPosition() {
      return this.position;
   }

   private void setType(int type) {
      this.type = type;
   }

   private int getType() {
      return this.type;
   }

   private void setColor(int color) {
      this.color = color;
   }

   private int getColor() {
      return this.color;
   }

   public final void setPosition(float x, float y) {
      // Updates the existing PointF in place, so anything holding that reference sees the move.
      this.position.set(x, y);
   }
}
