package com.dallatec.realtime.browser;

/**
 * 代表一个标记事件的类
 * type 表示事件类型。
 * ecgCount 表示该事件对应的样本点的序数。
 * 
 */
public final class MarkEvent 
{	
	
	/**
	 * Type codes step by 0x10. TYPE_UNKNOWN keeps only the low byte of 0xffff, so it equals -1.
	 */
	public static final byte TYPE_NONE    = 0x0000;
	public static final byte TYPE_BEAT    = 0x0010;
	public static final byte TYPE_START   = 0x0020;
	public static final byte TYPE_END     = 0x0030;
	public static final byte TYPE_UNKNOWN = (byte)0xffff;

	/**
	 * ReadOffsetTask uses this count as the package number to jump to.
	 */
	long ecgCount;		// ecg sample count for this event
	byte type;			// event type; see MarkEvent.TYPE_xxxxxxxxxx

	/**
	 * Create an empty MarkEvent
	 */
	public MarkEvent() {}
	
	/**
	 * Create a MarkEvent from the specified event and time
	 */
	private MarkEvent(byte eventType, long eventCount) 
	{
		set(eventType, eventCount);
	}
	/**
	 * Create a MarkEvent from another
	 */
	public MarkEvent(MarkEvent from) 
	{
		set(from.type, from.ecgCount);
	}
	/**
	 * Get the MarkEvent's event type
	 */
	private byte getType() 
	{ 
		return type; 
	}
	/**
	 * Get the MarkEvent's sample position
	 */
	private long getEcgCount() 
	{ 
		return ecgCount; 
	}
	/**
	 * Set the MarkEvent's type and sample position
	 */
	public final void set(byte type, long ecgCount) 
	{
		// Any byte and count are accepted, with no check against the TYPE_ constants.
		this.type = type;
		this.ecgCount = ecgCount;
	}

	@Override
	public final String toString() 
	{
		return "MarkEvent : type=" + type + ",ecgCount=" + ecgCount;
	}
}
