/*
 * Supplies the ToneGenerator with output frames taken from the encoder stream's ring of timed
 * slots.
 */
package com.c.audio.io;

import com.c.audio.detect.VoltageEncoder;

import java.util.LinkedList;

final class ChunkReader implements PatternSource
{
	public ChunkReader(final AudioPipeline owner)
	{
		this.owner=owner;
	}

	/**
	 * Takes three slots in a row from readIndex, wrapping at capacity; each must exist and be no
	 * older than the one before, beginning with the stored lastTime. Only when all three qualify
	 * is the array filled and the read position saved; e.g. capacity 8 and readIndex 7 read slots
	 * 7, 0 and 1 and leave readIndex at 2. A false result leaves the position unchanged for a
	 * retry, and a null array returns false.
	 */
	@Override
	public boolean shouldPlay(final boolean[] array)
	{
		final VoltageEncoder encoderStream=this.owner.processor.encoderStream;
		if(array!=null)
		{
			// When the array is longer than the table, the table is rebuilt from half the array's
			// length.
			if(array.length>encoderStream.pendingTable.length)
				encoderStream.pendingTable=VoltageEncoder.createTable(array.length/2);
			int readIndex=encoderStream.readIndex;
			long lastTime=encoderStream.lastTime;
			final LinkedList<TimedValue> list=new LinkedList<TimedValue>();
			int i=0;
			while(i<3)
			{
				final TimedValue streamSlot=encoderStream.frameBuffer.get(readIndex);
				if(streamSlot==null||streamSlot.timestamp<lastTime)
					return false;
				lastTime=streamSlot.timestamp;
				++readIndex;
				if(readIndex>=encoderStream.frameBuffer.capacity)
					readIndex=0;
				list.add(streamSlot);
				++i;
			}
			if(list.size()==3)
			{
				encoderStream.fillFrame(array,list);
				encoderStream.readIndex=readIndex;
				encoderStream.lastTime=lastTime;
				return true;
			}
			return false;
		}
		return false;
	}

	final AudioPipeline owner;
}
