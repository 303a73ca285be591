package com.dallatec.device;

/**
 * Version metadata.
 *
 * Format: version(suffix)-buildDate
 * Example: 1.7.1(0)-20161103
 */
public final class VersionInfo {

    /** Version name */
    public static final String VERSION_NAME = "1.7.1";
    /** Build suffix */
    public static final String VERSION_SUFFIX = "0";
    /** Build date in yyyyMMdd format */
    public static final String VERSION_DATE = "20161103";

    /** Full version string combining all fields */
    public static final String VERSION_FULL = VERSION_NAME + "(" + VERSION_SUFFIX + ")-" + VERSION_DATE;

    /** @return the full version string e.g. "1.7.1(0)-20161103" */
    private static String getVersionString() {
        // VERSION_FULL is a compile-time constant, so classes that read it directly keep the value
        // they were compiled against.
        return VERSION_FULL;
    }

    private static void noOp() {
    }
}
