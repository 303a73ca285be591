package com.c.h.protocol;

/**
 * Receives each frame FrameParser decodes; index -1 with a one-element array marks skipped bytes.
 */
public interface FrameSink {

	void onPacket(int index, short[] values);
}
