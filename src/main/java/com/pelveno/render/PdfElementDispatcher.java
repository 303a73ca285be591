/*
 * Routes each element to the PageRenderer draw method for its type code, casting it to the
 * matching shape class. Code and class must agree, because a mismatched cast throws
 * ClassCastException; codes outside 1 to 6 are ignored.
 */
package com.pelveno.render;

import com.c.f.shape.FrameBounds;
import com.c.f.shape.OffsetBounds;
import com.c.f.shape.RectBounds;
import com.c.f.shape.TextShape;
import com.c.f.shape.TransformShape;
import com.c.f.shape.WaveData;

final class PdfElementDispatcher implements ElementHandler {
   final PageRenderer renderer;

   PdfElementDispatcher(PageRenderer renderer) {
      this.renderer = renderer;
   }

   @Override
   public final void handle(DrawElement element) {
      switch(element.type) {
         case 1:
            // While the renderer's gridEnabled flag is set, text (1) and rect (3) elements are
            // skipped; types 2, 4, 5 and 6 are always drawn.
            if (!this.renderer.gridEnabled) {
               TextShape text = (TextShape)element;
               this.renderer.drawMarkerElement(text);
            }
            break;
         case 2:
            WaveData wave = (WaveData)element;
            this.renderer.drawRowData(wave);
            break;
         case 3:
            if (!this.renderer.gridEnabled) {
               FrameBounds frame = (FrameBounds)element;
               this.renderer.drawGridBounds(frame);
            }
            break;
         case 4:
            OffsetBounds oval = (OffsetBounds)element;
            this.renderer.drawLineElement(oval);
            break;
         case 5:
            RectBounds image = (RectBounds)element;
            this.renderer.drawRectBounds(image);
            break;
         case 6:
            TransformShape line = (TransformShape)element;
            this.renderer.drawRulerElement(line);
      }

   }
}
