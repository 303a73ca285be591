/*
 * Builds each concrete drawable from raw values and stamps it with the type code
 * PdfElementDispatcher switches on: 1 text, 2 polyline, 3 rect, 4 oval, 5 image, 6 line, matching
 * the ElementList constants. Text, oval and line start black, and the image takes the caller's
 * colour.
 */
package com.pelveno.render;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.c.f.shape.FrameBounds;
import com.c.f.shape.OffsetBounds;
import com.c.f.shape.RectBounds;
import com.c.f.shape.TextShape;
import com.c.f.shape.TransformShape;
import com.c.f.shape.WaveData;

public final class ElementFactory {
   private static RectBounds createImage(int color, float left, float top, float right, float bottom) {
      RectBounds image = new RectBounds();
      image.color = color;
      image.bounds.set(left, top, right, bottom);
      image.type = 5;
      return image;
   }

   public static WaveData createPolyline(String label, short[] samples, float x, float y) {
      WaveData wave = new WaveData();
      // A null label leaves the WaveData's own label untouched.
      if (label != null) {
         wave.label = label;
      }

      wave.samples = samples;
      // A non-null array must hold at least one sample, because samples[0] seeds the scan; for {3,
      // -7, 5} the loop leaves max 5 and min -7.
      if (wave.samples != null) {
         int max = samples[0];
         int min = samples[0];

         for(int index = 0; index < samples.length; ++index) {
            short sample = samples[index];
            max = Math.max(sample, max);
            min = Math.min(sample, min);
         }

         wave.maxValue = (short)max;
         wave.minValue = (short)min;
      }

      wave.setPosition(x, y);
      wave.type = 2;
      return wave;
   }

   public static FrameBounds createRect(RectF bounds) {
      FrameBounds frame = new FrameBounds();
      frame.type = 3;
      // The caller's RectF is stored as is, not copied, so later edits to it move the frame; the
      // anchor is its top-left corner.
      frame.bounds = bounds;
      frame.setPosition(bounds.left, bounds.top);
      return frame;
   }

   public static OffsetBounds createOval(float offset, int mode, float left, float top, float right, float bottom) {
      OffsetBounds oval = new OffsetBounds();
      oval.color = Color.BLACK;
      oval.type = 4;
      oval.bounds.set(left, top, right, bottom);
      oval.mode = mode;
      oval.offset = offset;
      return oval;
   }

   public static TextShape createText(String text, float textSize, float x, float y, Paint.Align align) {
      TextShape shape = new TextShape();
      shape.type = 1;
      shape.textSize = textSize;
      shape.setPosition(x, y);
      shape.text = text;
      shape.align = align;
      shape.color = Color.BLACK;
      return shape;
   }

   private static TransformShape createLine(float offsetX, float offsetY, float skewY) {
      TransformShape line = new TransformShape();
      line.color = Color.BLACK;
      // Horizontal scale is fixed at 3 and vertical scale at 1; only the offsets and skewY vary
      // per call.
      line.scaleX = 3.0F;
      line.scaleY = 1.0F;
      line.offsetX = offsetX;
      line.offsetY = offsetY;
      line.skewX = 1.0F;
      line.skewY = skewY;
      line.type = 6;
      return line;
   }
}
