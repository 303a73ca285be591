/*
 * Holds mutable static int codes; EVENT_1002 starts at 0 and gets 1002 in the static initializer,
 * which runs when the class is first initialized.
 */
package com.dalravik.device;

/** Numeric codes. */
public final class AudioCodes
{
  public static int EVENT_1002;
  public static int MODE_1 = 1;
  public static int MODE_2 = 2;
  public static int EVENT_1001 = 1001;
  public static int LEVEL_4 = 4;
  public static int LEVEL_3 = 3;
  public static int LEVEL_2 = 2;
  public static int LEVEL_1 = 1;
  public static int EVENT_1003 = 1003;
  public static int FLAG_0 = 0;
  public static int FLAG_1 = 1;

  static
  {
    EVENT_1002 = 1002;
  }
}
