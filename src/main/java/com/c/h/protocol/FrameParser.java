/*
 * Splits a byte stream into frames of SYNC_BYTE, a length byte L and L more bytes, handing each
 * frame to decoder and its decoded values to sink with the byte after the length as index. parse
 * takes arbitrary pieces of the stream: an unfinished tail is kept in pending and joined to the
 * next call. Bytes outside any decoded frame are counted in skipped, which persists across calls
 * and is reported as index -1 at the next sync byte.
 */
package com.c.h.protocol;

import com.velraria.comm.packet.ByteDecoder;

public final class FrameParser {

	public static final byte SYNC_BYTE = (byte) 0xff;

	public byte pending[] = null;

	public int pendingLength = 0;

	public FrameSink sink;
	int capacity = 0;
	public Object lock = new Object();
	public int skipped = 0;
	public ByteDecoder decoder;

	public FrameParser(ByteDecoder decoder) {

		this.capacity = 115200;

		this.decoder = decoder;

		synchronized (lock) {
			pending = new byte[capacity];
			pendingLength = 0;
		}
	}

	private FrameSink getSink() {
		return sink;
	}

	private void setSink(FrameSink sink) {
		this.sink = sink;
	}

	public void parse(byte[] data, int length) {

		// Carried bytes go in front of the new data, so a frame split across calls is parsed
		// whole.
		if (pendingLength != 0) {
			byte[] newdata = new byte[pendingLength + length];
			synchronized (lock) {
				System.arraycopy(pending, 0, newdata, 0, pendingLength);
				System.arraycopy(data, 0, newdata, pendingLength, length);
				pendingLength = 0;
				data = newdata;
				length = data.length;
			}
		}

		if (length <= 2) {
			synchronized (lock) {
				System.arraycopy(data, 0, pending, 0, length);
				pendingLength = length;
			}

			return;
		}

		int curIndex = 0;

		while (curIndex < length) {

			if (data[curIndex] == SYNC_BYTE) {
				if (skipped > 0) {
					short[] array = new short[1];
					sink.onPacket(-1, array);
					skipped = 0;
				}
			} else {
				skipped++;
				curIndex++;
				continue;
			}

			int length2 = length - curIndex;
			if (length2 < 4) {
				synchronized (lock) {
					System.arraycopy(data, curIndex, pending, 0, length2);
					pendingLength = length2;
				}
				break;
			}

			int required = data[curIndex + 1] & 0xff;

			// The frame ends at curIndex+1+required; with required 3 at curIndex 0 it needs length
			// 5, so shorter data is kept from the sync byte on and waits.
			if ((curIndex + 1 + required) >= length) {
				synchronized (lock) {
					System.arraycopy(data, curIndex, pending, 0, length2);
					pendingLength = length2;
					break;
				}
			} else {
				short[] values = null;
				int index = data[curIndex + 2] & 0xff;
				if (required == 0 || required == 255) {
				} else {
					values = decoder.decode(data, curIndex + 1);
				}

				if (null != values) {
					sink.onPacket(index, values);

					curIndex += required + 2;
					continue;
				}


				// Lengths 0 and 255 and failed decodes count only the sync byte as skipped, so
				// scanning resumes inside the rejected frame.
				skipped += 1;
				curIndex++;
			}
		}
	}

	private void reset() {
		synchronized (lock) {
			pending = new byte[capacity];
			pendingLength = 0;
		}
	}

	private void release() {
		synchronized (lock) {
			pending = null;
			pendingLength = 0;
		}
	}
}
