/*
 * Accepts a block of bytes together with a length to use from it.
 */
package com.c.audio.frame;

public interface FrameSink
{
   public void accept(final byte[] data, final int length);
}
