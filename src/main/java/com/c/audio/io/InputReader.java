/*
 * Capture loop run on its own thread. It repeatedly reads from the recorder's audioRecord into the
 * shared buffer and hands each read of more than zero samples to the listener. It stops once
 * enabled turns true, then releases the recorder and clears paused.
 */
package com.c.audio.io;

final class InputReader implements Runnable {
	final Recorder generator;

	InputReader(Recorder generator) {
		this.generator = generator;
	}

	@Override
	public final void run() {
		Thread.currentThread().setPriority(10);
		// Both timestamps start at the loop's start time; overrunCount then moves to the end time
		// of each read.
		generator.sampleCount = System.currentTimeMillis();
		generator.overrunCount = generator.sampleCount;
		while (!generator.enabled) {
			System.currentTimeMillis();
			int bytesRead = generator.audioRecord.read(generator.buffer, 0,
					generator.buffer.length);
			if (bytesRead > 0 && generator.listener != null) {
				generator.listener.writeSamples(generator.buffer, bytesRead);
			}
			long end = System.currentTimeMillis();
			generator.overrunCount = end;
		}
		generator.release();
		generator.paused = false;
	}
}
