/*
 * Constant strings that identify this library's build and version name.
 */
package com.calnenex.bluetooth;

public final class VersionInfo
{
	public static final String BUILD_TAG = "DUAL 20170503T1353 v1";
	public static final String VERSION_NAME = "1.2";
}
