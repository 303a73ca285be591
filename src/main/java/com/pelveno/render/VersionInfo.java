/*
 * Version label held as a compile-time constant, which Java inlines into code that reads it.
 */
package com.pelveno.render;

public final class VersionInfo {
   public static final String VERSION = "20170830（1.1）";
}
