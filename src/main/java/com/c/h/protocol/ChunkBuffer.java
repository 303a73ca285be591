/*
 * Gathers written bytes into arrays of chunkSize and hands them out, oldest first, to a
 * ChunkFlusher thread that passes each to the listener. write fills the current array and queues
 * it in chunks when data overflows it, and takeChunk returns queued arrays before the current one.
 * Fields shared by write, takeChunk, start and stop are guarded by lock, and nothing is delivered
 * until start has run.
 */
package com.c.h.protocol;

import java.util.LinkedList;

public final class ChunkBuffer implements ByteStream {

	ChunkListener listener;
	LinkedList chunks = new LinkedList();
	String name = "";
	boolean running = false;
	long lastActivity = 0;
	long flushDelay = 100;
	int pendingBytes = 0;
	int chunkSize = 0;
	Object lock = new Object();
	byte[] buffer = null;
	int fill = 0;

	private ChunkBuffer(int chunkSize, String name) {

		this.chunkSize = chunkSize;
		this.buffer = new byte[this.chunkSize];

		this.name = name;
	}

	private ChunkListener getListener() {
		return listener;
	}

	@Override
	public final void start() {

		// A repeat start only resets pendingBytes and lastActivity; a flusher thread is created
		// only when running goes from false to true.
		synchronized (lock) {
			if (running) {
				pendingBytes = 0;
				lastActivity = System.currentTimeMillis();
			} else {
				running = true;
				pendingBytes = 0;
				lastActivity = System.currentTimeMillis();
				new Thread(new ChunkFlusher(this), "ByteBufferThread:" + name)
						.start();
			}
		}
	}

	@Override
	public final void setListener(ChunkListener listener) {

		synchronized (this) {
			this.listener = listener;
		}
	}

	@Override
	public final void write(byte[] data, int count) {

		if (count <= 0) {

			return;
		}

		synchronized (lock) {
			// Overflowing data is spread over arrays: with chunkSize 4, fill 3 and count 6, one
			// byte completes and queues the current array, four fill and queue a new one, and the
			// last byte leaves fill at 1.
			if (fill + count > chunkSize) {

				int srcPos = 0;

				while (srcPos < count) {

					int freeSpace = chunkSize - fill;
					int remaining = count - srcPos;

					if (remaining > freeSpace) {
						System.arraycopy(data, srcPos, buffer, fill, freeSpace);
						chunks.add(buffer);
						srcPos += freeSpace;
						buffer = new byte[chunkSize];
						fill = 0;
					} else {
						// An array filled exactly stays current instead of being queued; takeChunk
						// then hands it over whole rather than copying it.
						System.arraycopy(data, srcPos, buffer, fill, remaining);
						fill += remaining;
						srcPos += remaining;
					}
				}
			} else {
				System.arraycopy(data, 0, buffer, fill, count);
				fill += count;
			}
			pendingBytes += count;
		}
	}

	@Override
	public final void stop() {

		synchronized (lock) {
			if (running) {
				chunks.clear();
				pendingBytes = 0;
				running = false;
			}
		}
	}

	/**
	 * Returns null when nothing is buffered; pendingBytes drops by the length of whatever is
	 * returned.
	 */
	final byte[] takeChunk() {

		synchronized (lock) {
			if (!chunks.isEmpty()) {
				byte[] buffer = (byte[]) chunks.poll();
				int length = buffer.length;
				pendingBytes -= length;
				return buffer;
			} else {
				if (fill > 0) {
					if (fill == chunkSize) {
						byte[] buffer = this.buffer;
						this.buffer = new byte[chunkSize];
						pendingBytes -= fill;
						fill = 0;
						return buffer;
					} else {
						byte[] buffer = new byte[fill];
						System.arraycopy(this.buffer, 0, buffer, 0, fill);
						pendingBytes -= fill;
						fill = 0;
						return buffer;
					}
				}
			}
			return null;
		}
	}
}
