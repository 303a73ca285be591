/*
 * Runs the decode thread: each pass drains the ToneDecoder's two-level points, decodes them into
 * bytes on the decoder stream, runs the idle check and sleeps 5 ms. Points are read in pairs, one
 * pair per symbol. A frame is 20 points: a head symbol, eight data symbols and a closing symbol.
 * Points too few for a frame are kept in the stream's samples under its lock and put in front of
 * the next pass's points. When running is cleared the loop ends and clears paused, so start can
 * launch a new thread.
 */
package com.c.audio.io;

import com.c.audio.detect.BitDecoderStream;
import com.c.audio.detect.VoltageDecoder;

final class DecodeLoop implements Runnable
{
	public DecodeLoop(final AudioPipeline owner)
	{
		this.owner=owner;
	}

	@Override
	public void run()
	{
		while(this.owner.running)
		{
			final long currentTimeMillis=System.currentTimeMillis();
			final VoltageDecoder processor=this.owner.processor;
			boolean[] drainPatterns=this.owner.monitor.drainPatterns();
			final BitDecoderStream stream=processor.decoderStream;
			if(drainPatterns!=null)
			{
				int length;
				synchronized(stream.lock)
				{
				if(stream.pendingCount==0)
					length=drainPatterns.length;
				else
				{
					// prepend the points left over from the previous pass
					length=drainPatterns.length+stream.pendingCount;
					final boolean[] merged=new boolean[length];
					synchronized(stream.lock)
					{
						System.arraycopy(stream.samples,0,merged,0,stream.pendingCount);
						System.arraycopy(drainPatterns,0,merged,stream.pendingCount,drainPatterns.length);
						stream.pendingCount=0;
						drainPatterns=merged;
					}
				}
				}
				// Fewer than 20 points can't hold a frame, so all of them are kept for the next
				// pass.
				if(length>=20)
				{
					int i=0;
					while(i<length)
					{
						// less than a whole frame remains: keep it for the next pass
						if(length-i<20)
						{
							synchronized(stream.lock)
							{
								stream.pendingCount=length-i;
								System.arraycopy(drainPatterns,i,stream.samples,0,stream.pendingCount);
								// Leaves the scan loop, not the switch, since the switch has not
								// been entered yet.
								break;
							}
						}
						switch(stream.state)
						{
							// Looks for a head followed by nine sync symbols of code 1, ten
							// symbols in all.
							case STATE_SYNCHRONIZE:
							{
								final boolean findHead=BitDecoderStream.isFirstPattern(drainPatterns[i],drainPatterns[i+1]);
								if(stream.debugSync)
								{
									stream.getClass().getSimpleName();
									new StringBuilder("addVoltageArray--------   STATE_SYNCHRONIZE   findhead=")
											.append(findHead).append(",countDataPoint=").append(i);
								}
								if(findHead)
								{
									// count the sync symbols following the head
									boolean stop=false;
									int syncCount=1;
									// Checks at most ten symbols; with at least 20 points left,
									// the furthest index read is i+19, which is inside the array.
									while(syncCount<10&&!stop)
									{
										int point=syncCount*2+i;
										if(VoltageDecoder.patternCode(drainPatterns[point],drainPatterns[point+1])==1)
										{
											++syncCount;
											point+=2;
											if(point<=length)
												continue;
										}
										stop=true;
									}
									// Skips the head and every sync symbol seen; a run shorter
									// than ten goes on synchronizing from the point after it.
									i+=syncCount*2;
									if(syncCount>=10)
									{
										stream.state=VoltageDecoder.DecoderState.STATE_READ;
										stream.setSilent(true);
									}
									continue;
								}
								// No head here, so the scan moves by one point to let the pair
								// boundary realign.
								++i;
								continue;
							}
							case STATE_READ:
							{
								final boolean first=drainPatterns[i];
								final boolean second=drainPatterns[i+1];
								final boolean findHead;
								// A data head is a pair whose first point is high and whose
								// pattern code is 2.
								if(first&&VoltageDecoder.patternCode(first,second)==2)
									findHead=true;
								else
									findHead=false;
								if(stream.debugRead)
								{
									stream.getClass().getSimpleName();
									new StringBuilder("addVoltageArray--------   STATE_READ   findhead=").append(findHead)
											.append(",countDataPoint=").append(i);
								}
								if(findHead)
								{
									stream.foundHead=true;
									int point=i;
									boolean stop=false;
									int value=0;
									int bit=0;
									// eight data bits, least significant first
									while(bit<8&&!stop)
									{
										point+=2;
										switch(VoltageDecoder.patternCode(drainPatterns[point],drainPatterns[point+1]))
										{
											case 0:
											case 3:
												stop=true;
												continue;
											case 1:
												value+=1<<bit;
												break;
											case 2:
												break;
											default:
												continue;
										}
										++bit;
									}
									if(!stop)
									{
										point+=2;
										// The symbol after the eighth bit must be a head pattern
										// for the byte to be stored; otherwise the stream state is
										// reset.
										if(BitDecoderStream.isFirstPattern(drainPatterns[point],drainPatterns[point+1]))
											stream.buffer.put(Byte.valueOf((byte)value));
										else
											stream.resetState();
									}
									else
										stream.resetState();
									// Always skips the whole 20-point frame, whether or not the
									// byte was stored.
									i+=20;
									continue;
								}
								// Once a head has been seen, a non-head resets the stream without
								// advancing, so this point is examined again.
								if(stream.foundHead)
								{
									stream.resetState();
									continue;
								}
								i+=2;
								// Ten misses before any head reset the stream.
								++stream.missCounter;
								if(stream.missCounter>=10)
									stream.resetState();
								continue;
							}
							default:
								continue;
						}
					}
				}
				else
				{
					synchronized(stream.lock)
					{
						stream.pendingCount=length;
						System.arraycopy(drainPatterns,0,stream.samples,0,stream.pendingCount);
					}
				}
			}
			final AudioPipeline owner=this.owner;
			// Same window logic as AudioPipeline.checkIdle: the first pass opens a window, and
			// after 3000 ms an error count of 10 or more reports onIdle.
			if(owner.idleSince==0L)
			{
				owner.errorCount=0;
				owner.idleSince=System.currentTimeMillis();
			}
			else if(System.currentTimeMillis()-owner.idleSince>3000L)
			{
				synchronized(owner.lock)
				{
					final int errorCount=owner.errorCount;
					boolean b;
					if(errorCount>=10)
						b=true;
					else
						b=false;
					// without errors, report only once the output has been quiet for a second
					if(b||System.currentTimeMillis()-owner.timer.lastWriteTime>=1000L)
					{
						if(b)
						{
							final AudioPipeline.Callback2 listener=owner.listener;
							if(listener!=null)
								listener.onIdle();
						}
						else
						{
							final AudioPipeline.Callback2 listener2=owner.listener;
							if(listener2!=null)
								listener2.onResume();
						}
						owner.errorCount=0;
						owner.idleSince=System.currentTimeMillis();
					}
				}
			}
			try
			{
				// The 5 ms pause sets how often patterns are drained and the idle check runs.
				Thread.sleep(5L);
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}
		// Marks the thread as gone so the next start creates a new one.
		this.owner.paused=false;
	}

	final AudioPipeline owner;
}
