/*
 * Pairs a value with a timestamp; ring readers compare timestamps to keep slots in order.
 */
package com.c.audio.io;

public final class TimedValue{
	public long timestamp=0L;
	public Object value;

	public TimedValue(final long timestamp,final Object value){
		assign(timestamp,value);
	}

	private void assign(final long timestamp,final Object value){
		this.timestamp=timestamp;
		this.value=value;
	}
}
