/*
 * Silence listener set on the decoder stream. A true report stamps the owner's last decode time
 * and adds one to its error count, under the owner's lock; the idle check compares that count with
 * 10.
 */
package com.c.audio.io;

import com.c.audio.detect.BitDecoderStream;

final class ActivityCallback implements BitDecoderStream.SilenceListener
{
	public ActivityCallback(final AudioPipeline owner)
	{
		this.owner=owner;
	}

	@Override
	public void onSilence(final boolean b)
	{
		synchronized(this.owner.lock)
		{
			if(b)
			{
				final AudioPipeline owner=this.owner;
				owner.lastDecodeTime=System.currentTimeMillis();
				final AudioPipeline audioPipeline=this.owner;
				++audioPipeline.errorCount;
			}
		}
	}
	final AudioPipeline owner;
}
