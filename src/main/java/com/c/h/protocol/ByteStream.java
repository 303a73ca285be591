/*
 * Byte sink that is started, written to and stopped, delivering data to a listener.
 */
package com.c.h.protocol;

public interface ByteStream {

	public void write(byte[] data, int count);

	public void setListener(ChunkListener listener);

	public void start();

	public void stop();

}
