/*
 * Contract that maps a time, index and value to an index and finds a channel's index.
 */
package com.c.c.buffer;

public abstract interface ValueResolver
{
  public abstract int computeIndex(long time, int index, Object value);

  public abstract int findIndex(DataObject channel);
}
