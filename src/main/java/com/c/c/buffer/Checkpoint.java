/*
 * Holds a millisecond time and a count; copying from null keeps both at zero.
 */
package com.c.c.buffer;

public final class Checkpoint
{
  public long timeMillis = 0L;
  public int count = 0;

  public Checkpoint()
  {
  }

  public Checkpoint(Checkpoint other)
  {
    if (other != null)
    {
      this.timeMillis = other.timeMillis;
      this.count = other.count;
    }
  }
}
