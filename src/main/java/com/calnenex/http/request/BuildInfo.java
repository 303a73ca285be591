/*
 * Holds two public string constants that label this build's version and date.
 */
package com.calnenex.http.request;

public final class BuildInfo{

    public static final String VERSION_LABEL = "201509(na)";

    public static final String BUILD_DATE = "20150924";
}
