/*
 * Keeps one ShortRingBuffer per lead of the collector's ECG type, each holding the most recent
 * samples. Writers call push with one value per lead, which stores it at each ring's head and
 * advances it; readers take a frame at an offset from the head, the recent samples per ring, or a
 * full copy. Most methods lock this instance, and push and compact also lock each ring while
 * changing it. compact shrinks partly filled rings and updates total, which reset then uses as the
 * size of the fresh rings.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.DataCollector;

/**
 * One ring buffer per channel, holding the most recent samples.
 */
public final class MultiChannelBuffer {
	static int DEFAULT_SIZE = 30;
	ShortRingBuffer[] rings;
	EcgLeads.EcgLeadType format;
	int channels;
	int total = 0;

	private MultiChannelBuffer(int channels, DataCollector f) {
		this.channels = channels;
		int x = f.sampleRate;
		// Each ring gets sampleRate times channels slots; with a rate of 250 and the default 30
		// that is 7500 slots.
		total = x * channels;
		format = f.ecgType;
		// The number of rings comes from the lead type, not from channels.
		rings = new ShortRingBuffer[format.getLeadCount(this.format)];
		for (int i = 0; rings != null && i < rings.length; i++) {
			ShortRingBuffer r = new ShortRingBuffer(total);
			rings[i] = r;
		}
	}

	public MultiChannelBuffer(DataCollector f) {
		this(DEFAULT_SIZE, f);
	}

	private MultiChannelBuffer(MultiChannelBuffer copyMe) {
		rings = copyMe.copyRings();
		format = copyMe.format;
		total = copyMe.getTotal();
		channels = copyMe.channels;
	}

	private short[][] readChannels(int total) {
		synchronized (this) {
			short[][] buffers = new short[rings.length][];
			for (int i = 0; i < rings.length; i++) {
				buffers[i] = rings[i].getRecent(total);
			}
			return buffers;
		}
	}

	private EcgLeads.EcgLeadType getFormat() {
		return format;
	}

	private void dump() {
		for (int i = 0; i < rings.length; i++) {
			ShortRingBuffer r = rings[i];
			new StringBuilder("point=").append(r.head).append(",len=").append(r.size);
			for (int ii = 0; ii < r.buffer.length; ii++) {
				new StringBuilder("mdata[").append(ii).append("]=").append(r.buffer[ii]);
			}
		}
	}

	private ShortRingBuffer[] copyRings() {
		ShortRingBuffer[] source = getRings();
		ShortRingBuffer[] copy = new ShortRingBuffer[source.length];
		for (int i = 0; i < copy.length; i++) {
			ShortRingBuffer a = source[i];
			ShortRingBuffer b = new ShortRingBuffer(a);
			copy[i] = b;
		}
		return copy;
	}

	private ShortRingBuffer[] getRings() {
		synchronized (this) {
			return rings;
		}
	}

	/**
	 * shrink to fit.
	 */
	public final void compact() {
		synchronized (this) {
			if (rings != null) {
				for (int i = 0; i < rings.length; i++) {
					ShortRingBuffer ringReal = rings[i];
					if (ringReal.isFull()) {// already minimum size possible.
					} else if (ringReal.size() > 0) {// data table wider than data. Shrink
						synchronized (ringReal) {
							int size = ringReal.size();
							short[] newData = new short[size];
							System.arraycopy(ringReal.buffer, 0, newData, 0, size);
							ringReal.buffer = newData;
							// With head at 0 the next push writes at index 0.
							ringReal.head = 0;
						}
					}
				}
				// Total is taken from ring 0's length, so later resets build rings of this size.
				total = rings[0].buffer.length;
			}
		}
	}

	public final void push(short[] v) {
		// A frame whose length differs from the ring count is dropped without notice.
		if (v.length != rings.length) {
			return;
		}
		synchronized (this) {
			for (int i = 0; i < rings.length; i++) {
				ShortRingBuffer r = rings[i];
				short tos = v[i];
				synchronized (r) {
					r.buffer[r.head] = tos;
					r.size++;
					// Size is capped at the buffer length, so it counts stored samples up to
					// capacity.
					if (r.size > r.buffer.length) {
						r.size = r.buffer.length;
					}
					r.advance();
				}
			}
		}
	}

	/**
	 * @return 1 item per channel
	 * @param i
	 *            offset from the current head position
	 */
	public final short[] readFrame(int i) {
		synchronized (this) {
			short[] out = new short[rings.length];
			for (int ii = 0; ii < rings.length; ii++) {
				ShortRingBuffer r = rings[ii];
				// Adding the buffer length keeps negative offsets in range; head 2, offset -3,
				// length 10 gives index 9.
				int index = (r.head + i + r.buffer.length) % r.buffer.length;
				out[ii] = r.buffer[index];
			}
			return out;
		}
	}

	/**
	 * Void all values, set index to 0
	 */
	public final void reset() {
		if (rings != null) {
			for (int i = 0; i < rings.length; i++) {
				ShortRingBuffer r = new ShortRingBuffer(total);
				rings[i] = r;
			}
		}
	}

	public final int getTotal() {
		synchronized (this) {
			return total;
		}
	}

	public final MultiChannelBuffer copy() {
		synchronized (this) {
			return new MultiChannelBuffer(this);
		}
	}
}
