/*
 * Contract for a source that gives its position checkpoint, its channels and their count, and
 * per-index sample times.
 */
package com.c.c.buffer;

public abstract interface SignalSource
{
  public abstract Checkpoint getPosition();

  public abstract DataObject[] getChannels();

  public abstract int getChannelCount();

  public abstract long getSampleTime(int index, DataObject channel);
}
