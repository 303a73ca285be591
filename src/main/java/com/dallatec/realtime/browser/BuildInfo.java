/*
 * Holds one constant string naming the build version.
 */
package com.dallatec.realtime.browser;

public final class BuildInfo {
    public static final String VERSION = "v1-20170717";
}
