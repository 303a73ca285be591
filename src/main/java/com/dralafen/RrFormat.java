/*
 * Constants for the RR format: its name, the ".rr" extension, two-byte values and a
 * Short.MIN_VALUE marker.
 */
package com.dralafen;

public interface RrFormat {
    public static final String RR_NAME = "RR";
    public static final String RR_EXTENSION = ".rr";
    public static final int VALUE_SIZE = 2;
    public static final short SHORT_MIN_MARKER = Short.MIN_VALUE;
}
