/*
 * Splits a raw byte stream into four-byte frames that start with the 0xFF mark and hands each one
 * to the listener. feed scans for the mark and asks the FrameParser to decode the bytes after it.
 * An incomplete tail is kept in the buffer under lock, and the next call puts it in front of the
 * new bytes. Bytes skipped before a mark are reported once, as a frame of type -1.
 */
package com.c.audio.frame;

public final class FrameDecoder 
{
	public static final byte HEADER_MARK=(byte)0xFF;
	private int bufferCapacity;
	private FrameParser parser;
	public FrameListener listener;
	private byte[] buffer;
	private int bufferLength;
	private Object lock;
	/**
	 * Running total of frames the parser rejected; nothing resets it.
	 */
	private long lostPackets;
	/**
	 * Bytes skipped or rejected since the last mark; a non-zero value makes the next mark send one
	 * type -1 report.
	 */
	private int errorCount;
	
	private FrameListener getListener()
	{
		return this.listener;
	}
	
	private void setListener(final FrameListener listener)
	{
		this.listener=listener;
	}
	
	private void resetBuffer()
	{
		synchronized(this.lock)
		{
			this.buffer=new byte[this.bufferCapacity];
			this.bufferLength=0;
		}
	}
	
	private void clearBuffer()
	{
		synchronized(this.lock)
		{
			this.buffer=null;
			this.bufferLength=0;
		}
	}
	
	public FrameDecoder(final FrameParser parser)
	{
		this.buffer=null;
		this.bufferLength=0;
		this.bufferCapacity=0;
		this.lock=new Object();
		this.lostPackets=0L;
		this.errorCount=0;
		this.bufferCapacity=10240;
		this.parser=parser;
		synchronized(this.lock)
		{
			this.buffer=new byte[this.bufferCapacity];
			this.bufferLength=0;
		}
	}
	
	public final void feed(byte[] in, int inLength)
	{
		if(this.bufferLength!=0)
		{
			// prepend the bytes kept from the previous call
			final int mergedLength=this.bufferLength+inLength;
			final byte[] tempIn=new byte[mergedLength];
			synchronized(this.lock)
			{
				System.arraycopy(this.buffer,0,tempIn,0,this.bufferLength);
				System.arraycopy(in,0,tempIn,this.bufferLength,inLength);
				this.bufferLength=0;
				inLength=mergedLength;
				in=tempIn;
			}
		}
		// Two or fewer bytes can't hold a frame, so they are kept whole; e.g. feeding 2 bytes and
		// then 5 makes the second call scan 7.
		if(inLength<=2)
		{
			synchronized(this.lock)
			{
				System.arraycopy(in,0,this.buffer,0,inLength);
				this.bufferLength=inLength;
			}
			return;
		}
		int i=0;
		while(i<inLength)
		{
			if(HEADER_MARK==in[i])
			{
				// report the bytes skipped before this header
				if(this.errorCount>0)
				{
					this.listener.onFrame(-1,new short[1]);
					this.errorCount=0;
				}
				// Bytes from the mark to the end; a frame is the mark plus three bytes, so fewer
				// than 4 means it is incomplete.
				final int lastLength=inLength-i;
				if(lastLength<4)
				{
					// keep the incomplete frame for the next call
					synchronized(this.lock)
					{
						System.arraycopy(in,i,this.buffer,0,lastLength);
						this.bufferLength=lastLength;
					}
					return;
				}
				if(i+2+1<inLength)
				{
					// A null result rejects the frame; then only the mark byte is skipped, so a
					// later 0xFF among these bytes can still start a frame.
					final short[] parse=this.parser.parseShorts(in,i+1);
					if(null!=parse)
					{
						final byte type=this.parser.parseByte(in,i+1);
						this.listener.onFrame(type,parse);
						// Skips the whole four-byte frame; for FF a b c FF d, a frame is parsed at
						// 0, i becomes 4, and the two bytes FF d are kept.
						i+=2;
						i+=2;
						continue;
					}
					++this.errorCount;
					++i;
					++this.lostPackets;
					new StringBuilder("LOST PACKAGE---  type=-1,countErrPackNum=").append(this.lostPackets);
					continue;
				}
				synchronized(this.lock)
				{
					System.arraycopy(in,i,this.buffer,0,lastLength);
					this.bufferLength=lastLength;
				}
				return;
			}
			// Each non-mark byte counts toward the next type -1 report.
			++this.errorCount;
			++i;
		}
	}
}
