package com.calnenex.ratemeter;

/**
 * 数组导出
 * 
 * @NAME: ArrayDumper.java
 */
public final class ArrayDumper {
  /** 
   * Formats data array as byte array.
   * 
   * @param data 
   *        取数组中的前count值.
   * @param count 
   *        Number of elements of data to read. 
   * 
   * @return 
   *        String with a comma separated enumeration of data entries,
   *        or null if count exceeds the array length.
   */
  private static String formatBytes(byte[] data, int count) {
    // A null array throws NullPointerException here. A negative count writes no entries, giving
    // "byte[-1]={}".
    if (count > data.length) return null;

    StringBuilder sb = new StringBuilder();

    sb.append("byte[" + count + "]={");
    for (int i = 0; i < count; i++) {
      // Masking reads the byte as unsigned 0–255, so (byte)-1 prints as 255.
      int val = data[i] & 0xFF;
      if ((val & 0xFF) == 0xFF) sb.append("\n");
      // This pads to three digits: 7 prints "007" and 42 prints "042". Every entry, the last
      // included, ends with a comma, and a newline comes before each 255.
      if (val >= 0      && val <   10) sb.append("00");
      else if (val >=  10 && val < 100) sb.append("0");
      sb.append((val) + ",");
    }
    sb.append("}");
    return sb.toString();
  }

  /** 
   * Formats data array as int array.
   * 
   * @param count
   *        Number of elements of data to read.
   *  
   * @return
   *        String with a comma separated enumeration of data entries,
   *        or null if count exceeds the array length.
   */
  private static String formatInts(int[] data, int count) {
    if (count > data.length) return null;

    StringBuilder sb = new StringBuilder();

    sb.append("int[" + count + "]={");
    for (int i = 0; i < count; i++) {
      sb.append(data[i] + ",");
    }
    sb.append("}");
    return sb.toString();
  }

  /** 
   * Formats data array as byte array.
   * 
   * @param count 
   *        Number of elements of data to read.
   * 
   * @return 
   *        String with a comma separated enumeration of data entries,
   *        or null if count exceeds the array length.
   */
  private static String describeBytes(byte[] data, int count) {
    if (count > data.length) return null;

    StringBuilder sb = new StringBuilder();

    // The output is the same as formatBytes for the same arguments.
    sb.append("byte[" + count + "]={");
    for (int i = 0; i < count; i++) {
      int val = data[i] & 0xFF;
      if ((val & 0xFF) == 0xFF) sb.append("\n");
      if (val >= 0      && val <   10) sb.append("00");
      else if (val >=  10 && val < 100) sb.append("0");
      sb.append((val) + ",");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Formats data array as int array.
   * 
   * @param count
   *        Number of elements of data to read. 
   *  
   * @return the formatted string, or null if count exceeds the array length.
   */
  private static String describeInts(int[] data, int count) {
    if (count > data.length) return null;

    StringBuilder sb = new StringBuilder();

    // The output is the same as formatInts; count 0 gives "int[0]={}".
    sb.append("int[" + count + "]={");
    for (int i = 0; i < count; i++) {
      sb.append(data[i] + ",");
    }
    sb.append("}");
    return sb.toString();
  }
}
