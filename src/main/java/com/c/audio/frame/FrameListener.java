/*
 * Receives decoded frames; FrameDecoder sends type -1 with a one-element array after skipped
 * bytes.
 */
package com.c.audio.frame;

public interface FrameListener
{
   public void onFrameLost();
   
   public void onFrame(final int type, final short[] values);
}
