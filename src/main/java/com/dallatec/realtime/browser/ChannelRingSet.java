package com.dallatec.realtime.browser;


/**
 * One sample window per channel.
 */
public final class ChannelRingSet {
	int capacity = 0;
	SampleWindow[] channels;

	/**
	 * 
	 * @param size
	 *            channel format
	 * @param total
	 *            capacity of each channel
	 */
	public ChannelRingSet(EcgLeads.EcgLeadType size, int total) {
		capacity = total;
		// One window per channel that the format reports.
		channels = new SampleWindow[size.getLeadCount(size)];
		for (int i = 0; channels != null && i < channels.length; i++) {
			channels[i] = new SampleWindow(capacity);
		}
	}
	/**
	 * @param backwards frame offset
	 * @return one value per channel
	 */
	private short[] readFrame(int backwards) {
		short[] out = new short[channels.length];
		for (int i = 0; i < out.length; i++) {
			SampleWindow thatChannel = channels[i];
			short value = thatChannel.get(backwards);
			out[i] = value;
		}
		return out;
	}

	/**
	 * Stores one frame just before the current cursor and moves the cursor there.
	 * @param newer one value per channel
	 */
	private void prepend(short[] newer) {
		if (newer.length == channels.length) {
			short tos;
			for (int i = 0; i < channels.length; i++) {
				SampleWindow thatChannel = channels[i];
				tos = newer[i];
				thatChannel.cursor--;
				// Wraps a step back from 0 to the last slot: cursor 0 with length 8 becomes 7.
				thatChannel.cursor = (thatChannel.cursor + thatChannel.data.length)
						% thatChannel.data.length;
				thatChannel.data[thatChannel.cursor] = tos;
			}
		}
	}

	/**
	 * Replaces every channel with a copy of itself.
	 */
	private void cloneChannels() {
		SampleWindow[] clone;
		clone = new SampleWindow[channels.length];
		for (int i = 0; i < clone.length; i++) {
			SampleWindow thatChannel = channels[i];
			SampleWindow newChannel = new SampleWindow(thatChannel);
			clone[i] = newChannel;
		}
		this.channels = clone;
		capacity = clone[0].capacity;
	}

	private int getChannelCount() {
		return channels.length;
	}

	private void toggle() {
		// Channel 0 decides the new state, which is then applied to every channel.
		setEnabled(!channels[0].circular);
	}

	private static void doNothing() {
	}

	private int getCapacity() {
		return capacity;
	}

	private SampleWindow[] getChannels() {
		return channels;
	}

	/**
	 * Cursor position of the first channel.
	 */
	public final int getHead() {
		// With no first channel the head reads as 0.
		if (channels == null || channels[0] == null) {
			return 0;
		}
		// Push and prepend move every cursor by the same step, so channel 0 stands for all.
		return channels[0].cursor;// chan 0 only!
	}

	/**
	 * @param circular {@link SampleWindow#circular}
	 */
	public final void setEnabled(boolean circular) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].circular = circular;
		}
	}

	/**
	 * v must have one value per channel
	 * @param v one data frame
	 */
	public final void push(short[] v) {
		// A frame whose length differs from the channel count is silently dropped.
		if (v.length != channels.length) {
			return;
		}
		short tos;
		for (int i = 0; i < channels.length; i++) {
			SampleWindow thatChannel = channels[i];
			tos = v[i];
			if (thatChannel.cursor < thatChannel.data.length) {
				thatChannel.data[thatChannel.cursor] = tos;
				thatChannel.cursor++;
				if(thatChannel.cursor >= thatChannel.data.length-1) {
					thatChannel.full=true;
				}
				// After the last slot is written the cursor wraps to 0, so the next push
				// overwrites the oldest value.
				thatChannel.cursor %= thatChannel.data.length;
			}
		}
	}

	/**
	 * @return circular status
	 */
	public final boolean isEnabled() {
		// With no first channel the set reports itself as circular.
		if (channels == null || channels[0] == null) {
			return true;
		}
		return channels[0].circular;// chan 0 only!
	}

	/**
	 * Fills every channel with its fill value.
	 */
	public final void rewind() {
		for (int i = 0; i < channels.length; i++) {
			SampleWindow thatChannel = channels[i];
			thatChannel.fill(thatChannel.fillValue);
		}
	}
}
