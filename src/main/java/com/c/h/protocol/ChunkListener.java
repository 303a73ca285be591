/*
 * Receives each chunk of bytes along with its length.
 */
package com.c.h.protocol;

public interface ChunkListener {

	public void onChunk(byte[] data, int length);

}
