/*
 * Produces a 44.1 kHz stereo 16-bit AudioTrack stream. Its left channel carries a 100-entry
 * boolean pattern as lobes of a 613 Hz or 1226 Hz sine, and its right channel a continuous sine at
 * frequency. start builds the lookup tables once, opens and plays the track and launches a
 * ToneWriter thread. That thread refills outputBuffer from patternSource and writes it until stop
 * sets idle, then releases the track itself. start and stop synchronize on the generator, while
 * the writer reads the shared fields without a lock.
 */
package com.c.audio.io;

import android.media.AudioTrack;

import com.c.audio.detect.LogFileWriter;

public final class ToneGenerator {
	private final int sampleRate = 44100;
	/**
	 * Right-channel tone frequency in Hz; it also sets the wrap point 44100·frequency for
	 * sampleIndex.
	 */
	int frequency = 21000;
	private final int carrierFrequency = 613;
	AudioTrack audioTrack;
	short[] outputBuffer;
	/**
	 * Lookup tables of 34 samples each: the single tables hold the 613 Hz wave and the double
	 * tables the 1226 Hz wave. The shifted tables start 34 and 17 samples later, so a true bit
	 * draws a positive lobe and a false bit the following, mostly negative, lobe.
	 */
	short[] singleTable;
	short[] singleShiftedTable;
	short[] doubleTable;
	short[] doubleShiftedTable;
	/**
	 * tableIndex walks the current lobe, and sampleIndex counts right-channel frames across
	 * buffers so the tone stays continuous.
	 */
	int tableIndex = 0;
	int sampleIndex = 0;
	private final int bufferBlocks = 100;
	private boolean tablesReady = false;
	/**
	 * True until start opens a track, and set back by stop; the writer loop runs while it is
	 * false.
	 */
	boolean playing = false;
	boolean idle = true;
	boolean toneEnabled = false;
	/**
	 * When false, non-zero left-channel samples are sign-flipped before output.
	 */
	boolean invertSamples = false;
	/**
	 * Set by start and reset to 0 on release; isTimedOut measures from it.
	 */
	long lastWriteTime = 0L;
	Thread playThread;
	Runnable writerRunnable = new ToneWriter(this);
	LogFileWriter logFile;
	PatternSource patternSource;
	SampleSink outputSink;
	SampleSink inputSink;
	/**
	 * 100 entries, filled by patternSource before each buffer; the fill loops index it up to 99.
	 */
	boolean[] pattern;
	boolean firstFlag = false;
	boolean secondFlag = true;
	/**
	 * Holds {false, false, true}, taken from the two flags at construction.
	 */
	boolean[] patternFlags = new boolean[] { firstFlag, firstFlag, secondFlag };
	static final long TIMEOUT_MS = 1000L;

	public ToneGenerator() {
		pattern = new boolean[100];
	}

	enum ToneMode {
		SINGLE, DOUBLE
	}

	/**
	 * Bounds v to ±32786; the sine amplitudes used here (32767 and 32760) never reach that bound,
	 * so clamping never alters them.
	 */
	static double clamp(double v) {
		if (v >= 32786.0) {
			return 32786.0;
		} else if (v <= -32786.0) {
			return -32786.0;
		}
		return v;
	}

	private void setPatternSource(PatternSource source) {
		this.patternSource = source;
	}

	private void setInputSink(SampleSink sink) {
		this.inputSink = sink;
	}

	private void openLog(String path) {
		logFile = new LogFileWriter(path);
	}

	private void setInvertSamples(boolean inverted) {
		this.invertSamples = inverted;
	}

	/**
	 * Writes bits into buffer as lobes: a pair of equal bits becomes one 34-sample single lobe,
	 * and a change of value emits a 17-sample double lobe for the current bit, plus one for the
	 * new bit when it is the last. For [true, false] that gives 17 samples of doubleTable, then 17
	 * of doubleShiftedTable. buffer must have room for every lobe, since nothing checks its
	 * length.
	 */
	private void fillFromPattern(boolean[] bits, short[] buffer) {
		boolean current = bits[0];
		int outIdx = 0;
		int i = 1;
		while (i < bits.length) {
			if (current == bits[i]) {
				if (current) {
					int len = singleTable.length;
					System.arraycopy(singleTable, 0, buffer, outIdx, len);
					outIdx += len;
				} else {
					int len = singleTable.length;
					System.arraycopy(singleShiftedTable, 0, buffer, outIdx, len);
					outIdx += len;
				}
				// Consumes the second bit of the pair; current keeps its value.
				i++;
			} else {
				if (current) {
					int len = singleTable.length / 2;
					System.arraycopy(doubleTable, 0, buffer, outIdx, len);
					outIdx += len;
				} else {
					int len = singleTable.length / 2;
					System.arraycopy(doubleShiftedTable, 0, buffer, outIdx, len);
					outIdx += len;
				}
				current = bits[i];
				if (i == bits.length - 1) {
					if (current) {
						int len = singleTable.length / 2;
						System.arraycopy(doubleTable, 0, buffer, outIdx, len);
						outIdx += len;
					} else {
						int len = singleTable.length / 2;
						System.arraycopy(doubleShiftedTable, 0, buffer,
								outIdx, len);
						outIdx += len;
					}
				}
			}
			i++;
		}
	}

	private static boolean isIdle(ToneGenerator gen) {
		return gen.idle;
	}

	// Even samples (left channel) carry the pattern waveform, odd samples
	// (right channel) the tone at the configured frequency.
	private static void fillOutputFor(ToneGenerator gen) {
		gen.tableIndex = 0;
		boolean useToneData = gen.patternSource.shouldPlay(gen.pattern);
		int bitIdx = 0;
		double omega = 3.141592653589793 * gen.frequency / 44100.0 * 2.0;
		int singleLen = gen.singleTable.length;
		int halfLen = singleLen / 2;
		ToneMode mode = ToneMode.SINGLE;
		System.currentTimeMillis();
		// Same per-frame fill as fillOutput, applied to the fields of gen.
		for (int i = 0; i < gen.outputBuffer.length / 2; i++) {
			if (useToneData) {
				if (bitIdx == 99
						|| gen.pattern[bitIdx] != gen.pattern[bitIdx + 1]) {
					mode = ToneMode.SINGLE;
				} else {
					mode = ToneMode.DOUBLE;
				}
				if (mode == ToneMode.DOUBLE) {
					if (gen.pattern[bitIdx]) {
						gen.outputBuffer[i * 2] = gen.singleTable[gen.tableIndex++];
					} else {
						gen.outputBuffer[i * 2] = gen.singleShiftedTable[gen.tableIndex++];
					}
					if (gen.tableIndex > singleLen - 1) {
						if (bitIdx < 98) {
							bitIdx++;
							bitIdx++;
						}
						gen.tableIndex = 0;
					}
				} else if (mode == ToneMode.SINGLE) {
					if (gen.pattern[bitIdx]) {
						gen.outputBuffer[i * 2] = gen.doubleTable[gen.tableIndex++];
					} else {
						gen.outputBuffer[i * 2] = gen.doubleShiftedTable[gen.tableIndex++];
					}
					if (gen.tableIndex > halfLen - 1) {
						gen.tableIndex = 0;
						if (bitIdx < 99) {
							bitIdx++;
						}
					}
				}
			} else {
				gen.outputBuffer[i * 2] = Short.MIN_VALUE;
			}
			if (gen.toneEnabled) {
				double val = Math.sin(gen.sampleIndex++ * omega) * 32760.0;
				gen.outputBuffer[i * 2 + 1] = (short) clamp(val);
			} else {
				gen.outputBuffer[i * 2 + 1] = Short.MIN_VALUE;
			}
			if (!gen.invertSamples) {
				short sample = gen.outputBuffer[i * 2];
				if (sample > 0) {
					sample = (short) -Math.abs(sample);
					gen.outputBuffer[i * 2] = sample;
				} else if (sample < 0) {
					sample = (short) Math.abs(sample);
					gen.outputBuffer[i * 2] = sample;
				}
			}
		}
		System.currentTimeMillis();
		gen.sampleIndex %= 44100 * gen.frequency;
	}

	private static short[] getOutputBuffer(ToneGenerator gen) {
		return gen.outputBuffer;
	}

	private SampleSink getInputSink() {
		return this.inputSink;
	}

	private SampleSink getOutputSink() {
		return this.outputSink;
	}

	private void setOutputSink(SampleSink sink) {
		this.outputSink = sink;
	}

	/**
	 * Same teardown as releaseAudioTrack and the end of ToneWriter.run; audioTrack must be
	 * non-null.
	 */
	private static void releaseTrack(ToneGenerator gen) {
		gen.playing = false;
		gen.audioTrack.release();
		gen.audioTrack = null;
		gen.outputBuffer = null;
		gen.tableIndex = 0;
		gen.lastWriteTime = 0L;
	}

	/**
	 * True once at least 1000 ms have passed since lastWriteTime; after a release resets it to 0,
	 * the difference is the whole epoch time, so it reports a timeout.
	 */
	private boolean isTimedOut() {
		long elapsed = System.currentTimeMillis() - lastWriteTime;
		return elapsed >= TIMEOUT_MS;
	}

	private void enableTone() {
		this.toneEnabled = true;
	}

	/**
	 * Allocates 3400 shorts (1700 stereo frames), the size the fill loops expect, and opens the
	 * same track configuration as start, at 0.93333334 of the maximum volume on both channels.
	 */
	private void createAudioTrack() {
		this.outputBuffer = new short[getBlockSize() * 100];
		this.audioTrack = new AudioTrack(3, 44100, 12, 2, 44100, 1);
		float maxVol = AudioTrack.getMaxVolume();
		float minVol = AudioTrack.getMinVolume();
		float factor = 0.93333334F;
		float vol = maxVol * factor;
		new StringBuilder().append("attachAudioResources  ---  maxvolume=")
				.append(maxVol).append(",minvolume=").append(minVol)
				.append(",volume=").append(vol).append(",aa=")
				.append(factor);
		this.audioTrack.setStereoVolume(vol, vol);
	}

	/**
	 * Marks playback stopped, releases the track and drops the buffer; audioTrack must not be null
	 * here.
	 */
	private void releaseAudioTrack() {
		this.playing = false;
		this.audioTrack.release();
		this.audioTrack = null;
		this.outputBuffer = null;
		this.tableIndex = 0;
		this.lastWriteTime = 0L;
	}

	/**
	 * Always 34: round(17.0) is 17, doubled.
	 */
	private static int getBlockSize() {
		return Math.round(17.0f) * 2;
	}

	/**
	 * Fills the four 34-entry tables by sampling sin at 613 Hz, or at 1226 Hz where the factor is
	 * 4.0, scaled to 32767; tablesReady stops start from rebuilding them.
	 */
	private void buildTables() {
		int len = getBlockSize();
		this.singleTable = new short[len];
		this.doubleTable = new short[len];
		this.doubleShiftedTable = new short[len];
		this.singleShiftedTable = new short[len];
		for (int i = 0; i < len; i++) {
			double s = Math.sin(i * 2.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
			this.singleTable[i] = (short) clamp(s);
			s = Math.sin(i * 4.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
			this.doubleTable[i] = (short) clamp(s);
			// Offset by len samples, so the table continues the 613 Hz wave where singleTable
			// stops.
			s = Math.sin((i + len) * 2.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
			this.singleShiftedTable[i] = (short) clamp(s);
			// Offset by len/2 = 17 samples at 1226 Hz, which is right after the half of
			// doubleTable that the fill loops use.
			s = Math.sin(((len / 2) + i) * 4.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
			this.doubleShiftedTable[i] = (short) clamp(s);
		}
		this.tablesReady = true;
	}

	/**
	 * Rebuilds outputBuffer frame by frame, putting the pattern at even (left) indexes and the
	 * tone at odd (right) ones. Each pattern bit costs 17 frames: either a 17-sample double lobe
	 * alone, or half of a 34-sample single lobe shared with an equal neighbour. So the 100 bits
	 * fill exactly the 1700 frames of a 3400-short buffer.
	 */
	private void fillOutput() {
		this.tableIndex = 0;
		boolean useToneData = this.patternSource.shouldPlay(this.pattern);
		int bitIdx = 0;
		double omega = 3.141592653589793 * this.frequency / 44100.0 * 2.0;
		int singleLen = this.singleTable.length;
		int halfLen = singleLen / 2;
		ToneMode mode = ToneMode.SINGLE;
		System.currentTimeMillis();
		for (int i = 0; i < this.outputBuffer.length / 2; i++) {
			if (useToneData) {
				// The mode only changes when bitIdx moves, which happens as a lobe ends and
				// tableIndex returns to 0, so a lobe is never split between tables. bitIdx == 99
				// is tested first, so pattern[100] is never read.
				if (bitIdx == 99 || this.pattern[bitIdx] != this.pattern[bitIdx + 1]) {
					mode = ToneMode.SINGLE;
				} else {
					mode = ToneMode.DOUBLE;
				}
				if (mode == ToneMode.DOUBLE) {
					if (this.pattern[bitIdx]) {
						this.outputBuffer[i * 2] = this.singleTable[this.tableIndex++];
					} else {
						this.outputBuffer[i * 2] = this.singleShiftedTable[this.tableIndex++];
					}
					if (this.tableIndex > singleLen - 1) {
						// At the end of the pattern bitIdx stops advancing; with the 1700-frame
						// buffer, the loop ends as this last lobe completes.
						if (bitIdx < 98) {
							bitIdx++;
							bitIdx++;
						}
						this.tableIndex = 0;
					}
				} else if (mode == ToneMode.SINGLE) {
					if (this.pattern[bitIdx]) {
						this.outputBuffer[i * 2] = this.doubleTable[this.tableIndex++];
					} else {
						this.outputBuffer[i * 2] = this.doubleShiftedTable[this.tableIndex++];
					}
					if (this.tableIndex > halfLen - 1) {
						this.tableIndex = 0;
						if (bitIdx < 99) {
							bitIdx++;
						}
					}
				}
			} else {
				// With nothing to play, the left channel holds Short.MIN_VALUE for the whole
				// buffer.
				this.outputBuffer[i * 2] = Short.MIN_VALUE;
			}
			if (this.toneEnabled) {
				// omega is 2π·frequency/44100 per frame, which at 21000 Hz is about 2.99 radians.
				double sample = Math.sin(this.sampleIndex++ * omega) * 32760.0;
				this.outputBuffer[i * 2 + 1] = (short) clamp(sample);
			} else {
				this.outputBuffer[i * 2 + 1] = Short.MIN_VALUE;
			}
			// Flips the sign of non-zero left samples, so 1200 becomes -1200 and -1200 becomes
			// 1200. Short.MIN_VALUE stays as it is, because its absolute value 32768 casts back to
			// -32768.
			if (!this.invertSamples) {
				short sample = this.outputBuffer[i * 2];
				if (sample > 0) {
					sample = (short) -Math.abs(sample);
					this.outputBuffer[i * 2] = sample;
				} else if (sample < 0) {
					sample = (short) Math.abs(sample);
					this.outputBuffer[i * 2] = sample;
				}
			}
		}
		System.currentTimeMillis();
		// 44100·frequency frames span a whole number of tone cycles, so this wrap bounds
		// sampleIndex without a phase jump; at 21000 Hz the bound is 926,100,000.
		this.sampleIndex %= 44100 * this.frequency;
	}

	private void closeLog() {
		if (logFile != null) {
			logFile.close();
			logFile = null;
		}
	}

	/**
	 * Waits for the previous writer thread to finish its teardown before reopening, but only while
	 * stopped and when not called from that thread. An interrupt during the wait restores the
	 * interrupt flag and returns without starting.
	 */
	public final synchronized void start() {
		Thread previous = this.playThread;
		if (this.idle && previous != null && previous.isAlive()
				&& previous != Thread.currentThread()) {
			try {
				previous.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		this.lastWriteTime = System.currentTimeMillis();
		int len;
		// Same table build as buildTables, done only on the first call.
		if (!this.tablesReady) {
			int blockLen = getBlockSize();
			len = blockLen;
			this.singleTable = new short[len];
			this.doubleTable = new short[len];
			this.doubleShiftedTable = new short[len];
			this.singleShiftedTable = new short[len];
			for (int i = 0; i < len; i++) {
				double s = Math.sin(i * 2.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
				this.singleTable[i] = (short) clamp(s);
				s = Math.sin(i * 4.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
				this.doubleTable[i] = (short) clamp(s);
				s = Math.sin((i + len) * 2.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
				this.singleShiftedTable[i] = (short) clamp(s);
				s = Math.sin(((len / 2) + i) * 4.0 * 3.141592653589793 * 613.0 / 44100.0) * 32767.0;
				this.doubleShiftedTable[i] = (short) clamp(s);
			}
			this.tablesReady = true;
		}
		// A call while already running only refreshes lastWriteTime.
		if (this.idle) {
			new StringBuilder().append("----------_high=")
					.append(this.invertSamples);
			this.idle = false;
			len = getBlockSize();
			this.outputBuffer = new short[len * 100];
			// Music stream, 44.1 kHz stereo, 16-bit PCM, streaming mode
			this.audioTrack = new AudioTrack(3, 44100, 12, 2, 44100, 1);
			float maxVol = AudioTrack.getMaxVolume();
			float minVol = AudioTrack.getMinVolume();
			float factor = 0.93333334F;
			float vol = maxVol * factor;
			new StringBuilder().append(
					"attachAudioResources  ---  maxvolume=").append(maxVol)
					.append(",minvolume=").append(minVol).append(",volume=")
					.append(vol).append(",aa=").append(factor);
			this.audioTrack.setStereoVolume(vol, vol);
			this.audioTrack.play();
			if (!this.playing) {
				// The writer calls patternSource.shouldPlay on every buffer, so patternSource must
				// be set before this thread starts.
				this.playThread = new Thread(this.writerRunnable,
						"YK-IOoutput");
				this.playThread.start();
			}
		}
	}

	/**
	 * Only requests the stop: the writer finishes its current buffer, sees idle and releases the
	 * track itself.
	 */
	public final synchronized void stop() {
		this.idle = true;
	}
}
