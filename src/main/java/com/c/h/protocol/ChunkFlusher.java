/*
 * Runs on the thread created by ChunkBuffer.start, taking chunks while the owner is running and
 * passing each non-null one with its length to the owner's listener.
 */
package com.c.h.protocol;

final class ChunkFlusher implements Runnable {

	final ChunkBuffer owner;

	ChunkFlusher(ChunkBuffer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		while (owner.running) {

			long time = System.currentTimeMillis();

			byte[] data = owner.takeChunk();
			time = System.currentTimeMillis();

			if (data != null) {

				time = System.currentTimeMillis();

				owner.listener.onChunk(data, data.length);

				time = System.currentTimeMillis();
			}
		}
	}
}
