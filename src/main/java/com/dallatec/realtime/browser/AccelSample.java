/*
 * A mutable accelerometer reading of three axis values, which EcgPlayback.onAccel fills after
 * scaling the raw counts.
 */
package com.dallatec.realtime.browser;

public final class AccelSample {
	public float x;
	public float y;
	public float z;
}
