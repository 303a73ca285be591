/*
 * Wires recording, tone decoding, byte decoding and tone output into one pipeline that also
 * reports idle periods. Recorder samples pass through SampleForwarder into the ToneDecoder's ring.
 * A DecodeLoop thread drains patterns from that ring into bytes on the VoltageDecoder's decoder
 * stream, and the ToneGenerator pulls output frames through ChunkReader. start follows
 * construction, and stop ends the loop by clearing running. errorCount and the idle window are
 * shared with the loop and ActivityCallback and are guarded by lock.
 */
package com.c.audio.io;

import com.c.audio.detect.BitDecoderStream;
import com.c.audio.detect.VoltageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AudioPipeline 
{
	public VoltageDecoder processor;
	boolean running;
	long lastDecodeTime;
	int errorCount;
	public long lastActiveTime;
	BitDecoderStream.SilenceListener busyListener;
	Object lock;
	/**
	 * Set while a decode thread exists; DecodeLoop clears it on exit, and start creates a thread
	 * only while it is false.
	 */
	boolean paused;
	private SampleSink sampleListener;
	private Thread thread;
	private Runnable readTask;
	long idleSince;
	private PatternSource chunkReader;
	public Callback2 listener;
	public DeviceConfig config;
	/**
	 * Equals the 3000 ms window the idle checks wait through before reporting.
	 */
	static final int IDLE_TIMEOUT_MS=3000;
	/**
	 * An error count at or above this within a window reports onIdle instead of onResume.
	 */
	static final int ERROR_LIMIT=10;
	private Recorder recorder;
	ToneGenerator timer;
	ToneDecoder monitor;
	
	private void setCallback(final Callback2 callback)
	{
		this.lastActiveTime=System.currentTimeMillis();
		this.listener=callback;
	}
	
	private static void setErrorCount(final AudioPipeline audioPipeLine, final int errorCount)
	{
		audioPipeLine.errorCount=errorCount;
	}
	
	private static void setLastDecodeTime(final AudioPipeline audioPipeLine, final long lastDecodeTime)
	{
		audioPipeLine.lastDecodeTime=lastDecodeTime;
	}
	
	private static Object getLock(final AudioPipeline audioPipeLine)
	{
		return audioPipeLine.lock;
	}
	
	private static int getErrorCount(final AudioPipeline audioPipeLine)
	{
		return audioPipeLine.errorCount;
	}
	
	private DeviceConfig getConfig()
	{
		return this.config;
	}
	
	private static boolean isRunning(final AudioPipeline audioPipeLine)
	{
		return audioPipeLine.running;
	}
	
	/**
	 * Moves the decoder stream's read position to buffer.lastIndex and its time mark to that
	 * slot's timestamp; if that slot is null, both stay as they were.
	 */
	private void updateDecoderState()
	{
		final BitDecoderStream stream=this.processor.decoderStream;
		final int lastIndex=stream.buffer.lastIndex;
		final TimedValue slot=stream.buffer.get(lastIndex);
		if(slot!=null)
		{
			stream.lastTime=slot.timestamp;
			stream.readIndex=lastIndex;
		}
	}
	
	private static ToneDecoder getMonitor(final AudioPipeline audioPipeLine)
	{
		return audioPipeLine.monitor;
	}
	
	private static VoltageDecoder getProcessor(final AudioPipeline audioPipeLine)
	{
		return audioPipeLine.processor;
	}
	
	/**
	 * The first call only opens a window. After more than 3000 ms, 10 or more errors report
	 * onIdle. Otherwise onResume is reported only if the ToneGenerator last wrote at least 1000 ms
	 * ago; if it wrote sooner, the method returns without resetting, so the next call checks
	 * again. Any report closes the window by zeroing errors and restarting the clock.
	 */
	private static void checkIdle(final AudioPipeline audioPipeLine)
	{
		if(audioPipeLine.idleSince==0L)
		{
			audioPipeLine.errorCount=0;
			audioPipeLine.idleSince=System.currentTimeMillis();
		}
		else
		{
			if(System.currentTimeMillis()-audioPipeLine.idleSince>3000L)
			{
				final Object lock=audioPipeLine.lock;
				synchronized(lock)
				{
					final int errorCount=audioPipeLine.errorCount;
					boolean b2;
					if(errorCount>=ERROR_LIMIT)
						b2=true;
					else
						b2=false;
					if(!b2)
					{
						final ToneGenerator timer=audioPipeLine.timer;
						int b3;
						if(System.currentTimeMillis()-timer.lastWriteTime<1000L)
							b3=0;
						else
							b3=1;
						if(b3==0)
							return;
					}
					if(b2)
					{
						final Callback2 listener=audioPipeLine.listener;
						if(null!=listener)
							audioPipeLine.listener.onIdle();
					}
					else
					{
						final Callback2 listener2=audioPipeLine.listener;
						if(null!=listener2)
							audioPipeLine.listener.onResume();
					}
					audioPipeLine.errorCount=0;
					audioPipeLine.idleSince=System.currentTimeMillis();
				}
			}
		}
	}
	
	/**
	 * Same steps as checkIdle on this instance; e.g. 12 errors after 3.5 s report onIdle, while 2
	 * errors with the last write 400 ms ago report nothing yet.
	 */
	private void checkIdleState()
	{
		if(this.idleSince == 0L)
		{
			this.errorCount = 0;
			this.idleSince = System.currentTimeMillis();
		}
		else
		{
			if(System.currentTimeMillis()-this.idleSince>3000L)
			{
				final Object lock=this.lock;
				synchronized(lock)
				{
					boolean b2;
					if(this.errorCount>=ERROR_LIMIT)
						b2=true;
					else
						b2=false;
					if(!b2)
					{
						final ToneGenerator timer=this.timer;
						int b3;
						if(System.currentTimeMillis()-timer.lastWriteTime<1000L)
							b3=0;
						else
							b3=1;
						if(b3==0)
							return;
					}
					if(b2)
					{
						final Callback2 listener=this.listener;
						if(null!=listener)
							this.listener.onIdle();
					}
					else
					{
						final Callback2 listener2=this.listener;
						if(null!=listener2)
							this.listener.onResume();
					}
					this.errorCount=0;
					this.idleSince=System.currentTimeMillis();
				}
			}
		}
	}
	
	private static void clearPaused(final AudioPipeline audioPipeLine)
	{
		audioPipeLine.paused=false;
	}
	
	private InputStream getInputStream()
	{
		return this.processor.decoderStream;
	}
	
	private OutputStream getOutputStream()
	{
		return this.processor.encoderStream;
	}
	
	/**
	 * Resets the idle window so the first loop pass opens a new one and sets the input polarity on
	 * the decoder again. It then starts recording and output, and starts the decode thread unless
	 * one is still marked live.
	 */
	public synchronized void start()
	{
		this.running=true;
		this.errorCount=0;
		this.idleSince=0L;
		this.monitor.reset();
		this.monitor.setPolarity(this.config.inputHigh);
		this.recorder.start();
		this.timer.start();
		if(!this.paused)
		{
			this.paused=true;
			this.thread=new Thread(this.readTask,"YK-AudioIo-pcm2uart");
			this.thread.start();
		}
	}
	
	/**
	 * Copies the values into the existing config object instead of keeping the argument, then
	 * pushes its polarities to the generator and decoder; a null argument changes nothing.
	 */
	public synchronized void applyConfig(final DeviceConfig config)
	{
		if(config!=null)
		{
			this.config.copyFrom(config);
			this.setFlags(this.config.outputHigh,this.config.inputHigh);
			this.timer.toneEnabled=true;
		}
	}
	
	/**
	 * Output polarity inverts the generated samples; the decoder is reset before the new input
	 * polarity is set.
	 */
	public void setFlags(final boolean outHigh,final boolean inHigh)
	{
		this.config.outputHigh=outHigh;
		this.config.inputHigh=inHigh;
		this.timer.invertSamples=outHigh;
		this.monitor.reset();
		this.monitor.setPolarity(inHigh);
	}
	
	/**
	 * Clearing running ends DecodeLoop after its current pass; the recorder, generator and decoder
	 * are then stopped and the VoltageDecoder closed, and a close failure is only printed.
	 */
	public synchronized void stop()
	{
		this.running=false;
		this.idleSince=0L;
		this.errorCount=0;
		this.recorder.stop();
		this.timer.stop();
		this.monitor.reset();
		try {
			this.processor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The decoder stream gets its silence listener once the VoltageDecoder exists, and the
	 * ToneDecoder takes the detected config's input polarity. The recorder and generator are
	 * linked to their forwarder and reader before the final applyConfig, which copies the config
	 * onto itself to push its polarities out.
	 */
	public AudioPipeline()
	{
		this.running=false;
		this.lastDecodeTime=0L;
		this.errorCount=0;
		this.lastActiveTime=0L;
		this.busyListener=new ActivityCallback(this);
		this.lock=new Object();
		this.paused=false;
		this.sampleListener=new SampleForwarder(this);
		this.readTask=new DecodeLoop(this);
		this.idleSince=0L;
		this.chunkReader=new ChunkReader(this);
		this.processor=new VoltageDecoder();
		this.processor.decoderStream.listener=this.busyListener;
		this.config=DeviceConfig.detect();
		this.monitor=new ToneDecoder(this.config.inputHigh);
		this.recorder=new Recorder();
		this.timer=new ToneGenerator();
		this.recorder.listener=this.sampleListener;
		this.timer.patternSource=this.chunkReader;
		this.applyConfig(this.config);
	}
	
	/**
	 * Idle reports from the decode loop: onIdle after too many errors in a window, onResume after
	 * a window with fewer errors and no output in the last second.
	 */
	public interface Callback2
	{
		public void onIdle();
		public void onResume();
	}
}
