/*
 * Receives a buffer of 16-bit samples with the count of valid entries.
 */
package com.c.audio.io;

public abstract interface SampleSink {
	public abstract void writeSamples(short[] samples, int count);
}
