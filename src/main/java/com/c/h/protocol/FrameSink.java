package com.c.h.protocol;

/**
 * Receives the frames a parser decodes: the frame id and its decoded values.
 */
public interface FrameSink {

	public void onPacket(int id, short[] values);

}
