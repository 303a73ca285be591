/*
 * Formats epoch milliseconds as date-time text, building a new SimpleDateFormat on every call so
 * no formatter instance is shared between threads.
 */
package com.pelveno.render;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateFormatter {
   public static final String FILE_DATE_FORMAT = "%Y-%m-%d";
   public static final String FILE_TIME_FORMAT = "%H-%M-%S";
   public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
   public static final String DATE_TIME_FILE_FORMAT = "yyyy-MM-dd HH-mm-ss";

   private static String formatIso8601(long millis) {
      // The formatter captures the default zone when it is built, so its output is GMT+0; the
      // process default is then left at GMT+8. Millis 0 gives 1970-01-01T00:00:00+0000.
      TimeZone.setDefault(TimeZone.getTimeZone("GMT+0:00"));
      DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
      TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
      return format.format(Long.valueOf(millis));
   }

   private static String formatWith(long millis, String pattern) {
      return (new SimpleDateFormat(pattern)).format(new Date(millis));
   }

   private static String formatDateTime(long millis) {
      return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(millis));
   }
}
