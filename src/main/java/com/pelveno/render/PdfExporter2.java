/*
 * Renders a list of DrawElements onto a fresh ChartBase page and writes the result as a PNG or
 * JPEG bitmap or as a PDF. Every path builds a landscape PageSize of the given millimetres,
 * setting orientation before setSquare so the width-height swap reaches the dot ratios, then adds
 * each element as an overlay and calls chart.count() before rendering. Bitmaps use the caller's
 * dpi. exportFile picks the format from the path's ending and reports success as a boolean.
 */
package com.pelveno.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.c.f.ecg.ChartBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class PdfExporter2 {
   public static final String PNG_SUFFIX = ".png";
   public static final String JPG_SUFFIX = ".jpg";
   public static final String BUILD_DATE = "20150210";
   public static int DEFAULT_DPI = 150;
   /**
    * Read at each JPEG save, so a change applies to the next export; PNG ignores quality and is
    * written at 100.
    */
   public static int JPEG_QUALITY = 60;
   public static boolean DEBUG_MODE = false;

   /**
    * Same page setup and overlay steps as exportFile's bitmap branch, but it returns the bitmap
    * without saving it.
    */
   private static Bitmap renderBitmap(List elements, EncodingConfig config, float originX, float originY, int dpi, boolean drawGrid, int widthMM, int heightMM) {
      ChartBase chart = new ChartBase();

      PageSize page = new PageSize(widthMM, heightMM);
      page.orientation = 1;
      page.setSquare(dpi);
      chart.setup(page, null, config, originX, originY);
      Iterator iterator = elements.iterator();

      while(iterator.hasNext()) {
         DrawElement element = (DrawElement)iterator.next();
         chart.addOverlay(element);
      }

      chart.count();
      return PageRenderer.renderDocument(chart, drawGrid);
   }

   @TargetApi(19)
   private static void exportPdf(List elements, EncodingConfig config, float originX, float originY, boolean drawGrid, int widthMM, int heightMM, String path) throws FileNotFoundException, IOException {
      ChartBase chart = new ChartBase();

      // PDF pages are laid out at 72 dots per inch
      PageSize page = new PageSize(widthMM, heightMM);
      page.orientation = 1;
      page.setSquare(72);
      chart.setup(page, null, config, originX, originY);
      Iterator iterator = elements.iterator();

      while(iterator.hasNext()) {
         DrawElement element = (DrawElement)iterator.next();
         chart.addOverlay(element);
      }

      chart.count();
      PageRenderer.writePdf(chart, drawGrid, path);
   }

   private static boolean saveBitmap(CompressFormat format, Bitmap bitmap, String path) {
      int usePng;
      // A null format means PNG and appends .png to the path; exportFile always passes a format
      // here, so it never gets the suffix added.
      if (format == null) {
         format = CompressFormat.PNG;
         path = path + ".png";
      }
      usePng = format == CompressFormat.PNG ? 1 : 0;

      File file = new File(path);

      try {
         // The result is not checked: an existing file is reused and overwritten by the stream
         // below, and only an IOException ends the save with false.
         file.createNewFile();
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }

      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         if (usePng != 0) {
            // True comes back whenever the stream opened; the result of compress and any failure
            // to close do not change the outcome.
            bitmap.compress(CompressFormat.PNG, 100, stream);
         } else {
            bitmap.compress(CompressFormat.JPEG, JPEG_QUALITY, stream);
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return false;
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return true;
   }

   private static boolean exportFile(String path, List elements, EncodingConfig config, float originX, float originY, int dpi, boolean drawGrid, int widthMM, int heightMM) {
      CompressFormat format = null;
      byte isPdf = 1;
      // Suffix checks are case-sensitive and run in this order: .png, PNG, .jpg, JPEG, then pdf or
      // PDF. So a.PNG is saved as PNG and a.JPEG as JPEG, while a.jpeg or a.JPG returns false.
      if (path.endsWith(".png")) {
         format = CompressFormat.PNG;
         isPdf = 0;
      } else if (path.endsWith(CompressFormat.PNG.name())) {
         format = CompressFormat.PNG;
         isPdf = 0;
      } else if (path.endsWith(".jpg")) {
         format = CompressFormat.JPEG;
         isPdf = 0;
      } else if (path.endsWith(CompressFormat.JPEG.name())) {
         format = CompressFormat.JPEG;
         isPdf = 0;
      } else {
         // Any path ending in pdf or PDF, with or without a dot, goes to the PDF branch; anything
         // else is rejected before rendering.
         if (!path.endsWith("pdf")) {
            if (!path.endsWith("PDF")) {
               return false;
            }

            isPdf = 1;
         }

         format = null;
      }

      Bitmap bitmap;
      if (isPdf == 0) {
         ChartBase chart = new ChartBase();

         PageSize page = new PageSize(widthMM, heightMM);
         page.orientation = 1;
         page.setSquare(dpi);
         chart.setup(page, null, config, originX, originY);
         Iterator iterator = elements.iterator();

         while(iterator.hasNext()) {
            DrawElement element = (DrawElement)iterator.next();
            chart.addOverlay(element);
         }

         chart.count();
         bitmap = PageRenderer.renderDocument(chart, drawGrid);
         // The format is non-null here, so the path is used exactly as given.
         return saveBitmap(format, bitmap, path);
      } else {
         try {
            ChartBase chart = new ChartBase();

            PageSize page = new PageSize(widthMM, heightMM);
            page.orientation = 1;
            page.setSquare(72);
            chart.setup(page, null, config, originX, originY);
            Iterator iterator = elements.iterator();

            while(iterator.hasNext()) {
               DrawElement element = (DrawElement)iterator.next();
               chart.addOverlay(element);
            }

            chart.count();
            PageRenderer.writePdf(chart, drawGrid, path);
            return true;
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }

         return false;
      }
   }
}
