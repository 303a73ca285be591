/*
 * Decodes a frame's values and type byte, starting at the offset just past the mark; a null from
 * parseShorts rejects the frame.
 */
package com.c.audio.frame;

public interface FrameParser
{
   public short[] parseShorts(final byte[] data, final int offset);
   
   public byte parseByte(final byte[] data, final int offset);
}
