/*
 * Playback loop run on the thread started by ToneGenerator.start. While the generator is not idle,
 * it lets patternSource fill the pattern, fills outputBuffer with the same per-frame logic as
 * ToneGenerator.fillOutput and writes the whole buffer to audioTrack. After stop sets idle, the
 * loop ends once the buffer in progress is written. The thread then releases the track, drops the
 * buffer and resets tableIndex and lastWriteTime, running throughout at Thread.MAX_PRIORITY (10).
 */
package com.c.audio.io;

final class ToneWriter implements Runnable {
	final ToneGenerator generator;

	ToneWriter(ToneGenerator generator) {
		this.generator = generator;
	}

	@Override
	public final void run() {
		Thread.currentThread().setPriority(10);
		while (!this.generator.idle) {
			this.generator.tableIndex = 0;
			boolean useToneData = this.generator.patternSource.shouldPlay(this.generator.pattern);
			int bitIdx = 0;
			double omega = 3.141592653589793 * this.generator.frequency / 44100.0 * 2.0;
			int singleLen = this.generator.singleTable.length;
			int halfLen = singleLen / 2;
			ToneGenerator.ToneMode mode = ToneGenerator.ToneMode.SINGLE;
			System.currentTimeMillis();
			for (int i = 0; i < this.generator.outputBuffer.length / 2; i++) {
				if (useToneData) {
					// bitIdx == 99 is checked first, so pattern[bitIdx + 1] stays within the 100
					// entries.
					if (bitIdx == 99 || this.generator.pattern[bitIdx] != this.generator.pattern[bitIdx + 1]) {
						mode = ToneGenerator.ToneMode.SINGLE;
					} else {
						mode = ToneGenerator.ToneMode.DOUBLE;
					}
					if (mode == ToneGenerator.ToneMode.DOUBLE) {
						if (this.generator.pattern[bitIdx]) {
							this.generator.outputBuffer[i * 2] = this.generator.singleTable[this.generator.tableIndex++];
						} else {
							this.generator.outputBuffer[i * 2] = this.generator.singleShiftedTable[this.generator.tableIndex++];
						}
						if (this.generator.tableIndex > singleLen - 1) {
							if (bitIdx < 98) {
								bitIdx++;
								bitIdx++;
							}
							this.generator.tableIndex = 0;
						}
					} else if (mode == ToneGenerator.ToneMode.SINGLE) {
						if (this.generator.pattern[bitIdx]) {
							this.generator.outputBuffer[i * 2] = this.generator.doubleTable[this.generator.tableIndex++];
						} else {
							this.generator.outputBuffer[i * 2] = this.generator.doubleShiftedTable[this.generator.tableIndex++];
						}
						if (this.generator.tableIndex > halfLen - 1) {
							this.generator.tableIndex = 0;
							if (bitIdx < 99) {
								bitIdx++;
							}
						}
					}
				} else {
					this.generator.outputBuffer[i * 2] = Short.MIN_VALUE;
				}
				if (this.generator.toneEnabled) {
					double val = Math.sin(this.generator.sampleIndex++ * omega) * 32760.0;
					this.generator.outputBuffer[i * 2 + 1] = (short) ToneGenerator.clamp(val);
				} else {
					this.generator.outputBuffer[i * 2 + 1] = Short.MIN_VALUE;
				}
				if (!this.generator.invertSamples) {
					short sample = this.generator.outputBuffer[i * 2];
					if (sample > 0) {
						sample = (short) -Math.abs(sample);
						this.generator.outputBuffer[i * 2] = sample;
					} else if (sample < 0) {
						sample = (short) Math.abs(sample);
						this.generator.outputBuffer[i * 2] = sample;
					}
				}
			}
			System.currentTimeMillis();
			this.generator.sampleIndex %= 44100 * this.generator.frequency;
			// In stream mode, write blocks until the 3400 shorts are queued, so each pass is paced
			// by about 38.5 ms of audio (1700 frames at 44100 Hz).
			this.generator.audioTrack.write(this.generator.outputBuffer, 0, this.generator.outputBuffer.length);
		}
		// Teardown runs on this thread, which is why start joins it before opening a new track.
		this.generator.playing = false;
		this.generator.audioTrack.release();
		this.generator.audioTrack = null;
		this.generator.outputBuffer = null;
		this.generator.tableIndex = 0;
		this.generator.lastWriteTime = 0L;
	}
}
