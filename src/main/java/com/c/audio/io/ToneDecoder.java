/*
 * Turns PCM sample blocks into a bit stream by run-length decoding the sample sign. drainPatterns
 * takes the next unread block from sampleRing, and consumeSample groups consecutive same-sign
 * samples into SwitchState runs. flushRuns judges each run against its neighbours and appends one
 * or two bits per accepted run to pending, which drainPatterns then returns and empties. A second
 * path cuts samples into 1200-sample blocks kept in pairRing, which drainPairRing decodes the same
 * way. pending is the only structure guarded by a lock.
 */
package com.c.audio.io;

import android.text.format.Time;

import com.c.audio.StorageApplication;
import com.c.audio.detect.LogFileWriter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ToneDecoder {
	/**
	 * Block length in samples for pairRing; carry only ever holds the remainder below one block.
	 */
	static final int BLOCK_SIZE = 1200;
	/**
	 * Bit patterns pushed for a run; their elements are added to pending one by one, so these
	 * shared arrays are never changed.
	 */
	static final Boolean[] SINGLE_TRUE = new Boolean[] { true };
	static final Boolean[] DOUBLE_TRUE = new Boolean[] { true, true };
	static final Boolean[] SINGLE_FALSE = new Boolean[] { false };
	static final Boolean[] DOUBLE_FALSE = new Boolean[] { false, false };

	/**
	 * Run lengths in samples: flushRuns accepts a leading run only at lengths 2 to 5; lengths up
	 * to 3 give one bit, and 4 or 5 give two.
	 */
	int minRun = 2;
	int singleRunLimit = 3;
	int spareLimit = 4;
	int maxRun = 5;

	/**
	 * Raw sample slices, read one slot per call at readIndex; lastSeq is the timestamp of the slot
	 * last consumed.
	 */
	RingBuffer sampleRing = new RingBuffer(200);
	int readIndex = 0;
	long lastSeq = 0L;

	RingBuffer pairRing = new RingBuffer(200);
	int pairReadIndex = 0;
	long lastPairSeq = 0L;

	/**
	 * Decoded bits waiting for drainPatterns; every access in this class locks the list.
	 */
	LinkedList pending = new LinkedList();
	final short[] carry = new short[1200];
	int carryCount = 0;

	/**
	 * Run being built from the latest samples; it moves into runs only when the active state
	 * flips.
	 */
	private SwitchState currentRun = new SwitchState();
	boolean pendingFlag = false;
	/**
	 * Finished runs awaiting classification; flushRuns leaves the last two here between passes.
	 */
	private ArrayList runs = new ArrayList();
	/**
	 * Zero samples seen since the last nonzero one.
	 */
	int silentCount = 0;

	boolean polarity;
	boolean invertedPolarity;
	LogFileWriter micLog;
	LogFileWriter ioLog;

	ToneDecoder(boolean polarity) {
		setPolarity(polarity);
	}

	// Short runs become one bit, longer runs two bits; overlong runs are dropped.
	private void emitRun(SwitchState run) {
		Boolean[] toPush;
		int len = run.count;
		boolean enabled = run.enabled;
		if (len <= this.singleRunLimit) {
			if (enabled) {
				toPush = SINGLE_TRUE;
			} else {
				toPush = SINGLE_FALSE;
			}
		} else if (len <= this.maxRun) {
			if (enabled) {
				toPush = DOUBLE_TRUE;
			} else {
				toPush = DOUBLE_FALSE;
			}
		} else {
			toPush = null;
		}
		if (toPush != null) {
			synchronized (this.pending) {
				for (int i = 0; i < toPush.length; i++) {
					this.pending.add(toPush[i]);
				}
			}
		}
	}

	/**
	 * Positive samples mean polarity and negative ones its inverse, while zero samples only bump
	 * silentCount. A state change closes the current run into runs and starts a new run of length
	 * 1. A stretch of silence of any length adds exactly one to the run of the next nonzero
	 * sample. With polarity true, if the first + opens the run, the samples +,+,0,0,0,+ give a run
	 * of 4.
	 */
	private void consumeSample(short sample) {
		boolean active;
		if (sample < 0) {
			active = this.invertedPolarity;
		} else if (sample > 0) {
			active = this.polarity;
		} else {
			this.silentCount++;
			return;
		}
		if (this.currentRun.enabled != active) {
			this.runs.add(new SwitchState(this.currentRun));
			this.currentRun.enabled = active;
			this.currentRun.count = 1;
		} else {
			this.currentRun.count++;
		}
		if (this.silentCount > 0) {
			this.currentRun.count++;
			this.silentCount = 0;
		}
	}

	/**
	 * Prepends carry to the first offset samples of incoming, stores each whole 1200-sample block
	 * in pairRing and keeps the remainder in carry. For example, 500 carried plus 2000 new gives
	 * 2500 samples: two blocks, with 100 samples carried over.
	 */
	private void appendSamples(short[] incoming, int offset) {
		int total = offset + this.carryCount;
		short[] combined = new short[total];
		int pos = 0;
		if (this.carryCount > 0) {
			System.arraycopy(this.carry, 0, combined, 0, this.carryCount);
			pos += this.carryCount;
			this.carryCount = 0;
		}
		System.arraycopy(incoming, 0, combined, pos, offset);
		int blocks = total / BLOCK_SIZE;
		int src = 0;
		for (int b = 0; b < blocks; b++) {
			short[] block = new short[BLOCK_SIZE];
			System.arraycopy(combined, src, block, 0, BLOCK_SIZE);
			src += BLOCK_SIZE;
			this.pairRing.put(block);
		}
		int rem = total % BLOCK_SIZE;
		if (rem > 0) {
			System.arraycopy(combined, src, this.carry, 0, rem);
			this.carryCount = rem;
		}
	}

	/**
	 * Copies len samples from offset into a new array, so the sampleRing slot does not share the
	 * caller's buffer.
	 */
	private void enqueueSamples(short[] incoming, int offset, int len) {
		short[] slice = new short[len];
		System.arraycopy(incoming, offset, slice, 0, len);
		this.sampleRing.put(slice);
	}

	/**
	 * True for lengths below minRun or above maxRun, that is below 2 or above 5.
	 */
	private boolean isOutOfRange(int n) {
		return n < this.minRun || n > this.maxRun;
	}

	/**
	 * Applies the same neighbour rule that flushRuns runs inline, and returns false only when
	 * prior itself is out of range.
	 */
	private boolean absorbShortRun(SwitchState prior, SwitchState short_,
			SwitchState next) {
		boolean fold = true;
		if (isOutOfRange(prior.count)) {
			fold = false;
		} else if (isOutOfRange(short_.count) && !isOutOfRange(next.count)) {
			if (prior.enabled == next.enabled
					&& prior.enabled != short_.enabled) {
				short_.count = this.minRun;
			} else if (prior.count < next.count) {
				int tmp = prior.count;
				prior.count = short_.count + tmp;
			} else {
				int tmp = next.count;
				next.count = short_.count + tmp;
			}
		}
		return fold;
	}

	/**
	 * Names both logs after the current local time, formatted by Time.format2445, under
	 * StorageApplication.STORAGE_DIR.
	 */
	private void openLogs() {
		Time now = new Time();
		now.setToNow();
		this.ioLog = new LogFileWriter(StorageApplication.STORAGE_DIR
				+ now.format2445() + "_uart_io.txt");
		this.micLog = new LogFileWriter(StorageApplication.STORAGE_DIR
				+ now.format2445() + "_uart_mic.txt");
	}

	private void drainSampleRing() {
		TimedValue tv = this.sampleRing.get(this.readIndex);
		// A null slot, or one whose timestamp is below lastSeq, is skipped without moving
		// readIndex, so the reader waits there until the slot holds an entry at least as new as
		// the last one consumed.
		if (tv != null && tv.timestamp >= this.lastSeq) {
			this.lastSeq = tv.timestamp;
			this.readIndex++;
			if (this.readIndex >= this.sampleRing.capacity) {
				this.readIndex = 0;
			}
			short[] buf = (short[]) tv.value;
			for (short s : buf) {
				consumeSample(s);
			}
			flushRuns();
		}
	}

	/**
	 * Moves one sampleRing slot into pairRing blocks, using the same 1200-sample split and carry
	 * as appendSamples, instead of decoding it directly.
	 */
	private void drainSampleRingBlocks() {
		TimedValue tv = this.sampleRing.get(this.readIndex);
		if (tv != null && tv.timestamp >= this.lastSeq) {
			this.lastSeq = tv.timestamp;
			this.readIndex++;
			if (this.readIndex >= this.sampleRing.capacity) {
				this.readIndex = 0;
			}
			short[] incoming = (short[]) tv.value;
			int offset = incoming.length;
			int total = offset + this.carryCount;
			short[] combined = new short[total];
			int pos = 0;
			if (this.carryCount > 0) {
				System.arraycopy(this.carry, 0, combined, 0, this.carryCount);
				pos += this.carryCount;
				this.carryCount = 0;
			}
			System.arraycopy(incoming, 0, combined, pos, offset);
			int blocks = total / BLOCK_SIZE;
			int src = 0;
			for (int b = 0; b < blocks; b++) {
				short[] block = new short[BLOCK_SIZE];
				System.arraycopy(combined, src, block, 0, BLOCK_SIZE);
				src += BLOCK_SIZE;
				this.pairRing.put(block);
			}
			int rem = total % BLOCK_SIZE;
			if (rem > 0) {
				System.arraycopy(combined, src, this.carry, 0, rem);
				this.carryCount = rem;
			}
		}
	}

	/**
	 * Decodes one pairRing block per call under the same readiness test as drainSampleRing.
	 */
	private void drainPairRing() {
		TimedValue tv = this.pairRing.get(this.pairReadIndex);
		if (tv != null && tv.timestamp >= this.lastPairSeq) {
			this.lastPairSeq = tv.timestamp;
			this.pairReadIndex++;
			if (this.pairReadIndex >= this.pairRing.capacity) {
				this.pairReadIndex = 0;
			}
			short[] block = (short[]) tv.value;
			for (short s : block) {
				consumeSample(s);
			}
			flushRuns();
		}
	}

	/**
	 * Slides a three-run window over runs and decides, for each window, whether its first run
	 * becomes bits. A first run outside 2..5 is dropped. If the first run is in range, the middle
	 * run is out of range and the last run is in range, the middle run is repaired. When the outer
	 * runs share a state the middle lacks, the middle is set to minRun. Otherwise its length is
	 * added to the shorter outer run, or to the last run on a tie.
	 */
	private void flushRuns() {
		int n = this.runs.size();
		if (n >= 3) {
			for (int i = 0; i < n - 2; i++) {
				SwitchState prev = (SwitchState) this.runs.get(i);
				SwitchState mid = (SwitchState) this.runs.get(i + 1);
				SwitchState next = (SwitchState) this.runs.get(i + 2);
				boolean fold = true;
				// Example: the runs true 3, false 1, true 4 set the false run to 2, so this window
				// emits one true bit and the next window, where that run leads, emits one false
				// bit.
				if (isOutOfRange(prev.count)) {
					fold = false;
				} else if (isOutOfRange(mid.count)
						&& !isOutOfRange(next.count)) {
					if (prev.enabled == next.enabled
							&& prev.enabled != mid.enabled) {
						mid.count = this.minRun;
					} else if (prev.count < next.count) {
						int tmp = prev.count;
						prev.count = mid.count + tmp;
					} else {
						int tmp = next.count;
						next.count = mid.count + tmp;
					}
				}
				// Uses the same length-to-bits mapping as emitRun; a run that grew past maxRun by
				// absorbing its neighbour yields no bits.
				if (fold) {
					int cnt = prev.count;
					boolean enabled = prev.enabled;
					Boolean[] toPush;
					if (cnt <= this.singleRunLimit) {
						if (enabled) {
							toPush = SINGLE_TRUE;
						} else {
							toPush = SINGLE_FALSE;
						}
					} else if (cnt <= this.maxRun) {
						if (enabled) {
							toPush = DOUBLE_TRUE;
						} else {
							toPush = DOUBLE_FALSE;
						}
					} else {
						toPush = null;
					}
					if (toPush != null) {
						synchronized (this.pending) {
							for (int j = 0; j < toPush.length; j++) {
								this.pending.add(toPush[j]);
							}
						}
					}
				}
			}
			// Keep the last two runs as context for the next pass.
			SwitchState keep1 = (SwitchState) this.runs.get(n - 2);
			SwitchState keep2 = (SwitchState) this.runs.get(n - 1);
			this.runs.clear();
			this.runs.add(keep1);
			this.runs.add(keep2);
		}
	}

	/**
	 * Chooses which sign counts as the active state; the inverse is kept ready for negative
	 * samples.
	 */
	public final void setPolarity(boolean polarity) {
		this.polarity = polarity;
		this.invertedPolarity = !polarity;
	}

	/**
	 * Decodes at most one new sampleRing slot, then empties pending into an array in queue order,
	 * returning null when no bits are waiting. The size is read under the same lock as the polls,
	 * so bits another thread adds meanwhile wait for the next call.
	 */
	public final boolean[] drainPatterns() {
		System.currentTimeMillis();
		TimedValue tv = this.sampleRing.get(this.readIndex);
		if (tv != null && tv.timestamp >= this.lastSeq) {
			this.lastSeq = tv.timestamp;
			this.readIndex++;
			if (this.readIndex >= this.sampleRing.capacity) {
				this.readIndex = 0;
			}
			short[] buf = (short[]) tv.value;
			for (short s : buf) {
				consumeSample(s);
			}
			flushRuns();
		}
		boolean[] result;
		synchronized (this.pending) {
			if (this.pending.isEmpty()) {
				return null;
			}
			int size = this.pending.size();
			result = new boolean[size];
			for (int i = 0; i < size; i++) {
				Boolean b = (Boolean) this.pending.poll();
				result[i] = b;
			}
		}
		System.currentTimeMillis();
		return result;
	}

	/**
	 * Closes any open logs and returns the current run, pending bits, carry and both rings with
	 * their read positions to an empty state.
	 */
	public final void reset() {
		if (this.micLog != null) {
			this.micLog.close();
		}
		if (this.ioLog != null) {
			this.ioLog.close();
		}
		this.currentRun.reset();
		synchronized (this.pending) {
			this.pending.clear();
		}
		this.carryCount = 0;
		this.readIndex = 0;
		this.lastSeq = 0L;
		if (this.sampleRing != null) {
			this.sampleRing.clear();
		}
		this.pairReadIndex = 0;
		this.lastPairSeq = 0L;
		if (this.pairRing != null) {
			this.pairRing.clear();
		}
	}
}
