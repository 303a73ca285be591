/*
 * Owns microphone capture. start creates and starts an AudioRecord at 44100 Hz if none is active,
 * then launches the InputReader thread, which feeds samples to listener. enabled means stopped: it
 * starts true, start proceeds only while it is true and then clears it, and stop only sets it
 * back. release frees the AudioRecord and clears recording, so the next start builds a new one.
 */
package com.c.audio.io;

import android.media.AudioRecord;

public final class Recorder{

	public static final int SAMPLE_RATE=44100;
	AudioRecord audioRecord;
	private boolean recording;
	short[] buffer;
	/**
	 * Set when the reader thread is launched; start launches another only while it is false.
	 */
	boolean paused;
	SampleSink listener;
	private Thread thread;
	boolean enabled;
	private Runnable readTask;
	private long lastWriteTime;
	private long lastReadTime;
	long sampleCount;
	long overrunCount;

	private void setListener(final SampleSink sampleSink){
		this.listener=sampleSink;
	}

	private static boolean isEnabled(final Recorder recorder){
		return recorder.enabled;
	}

	private static void resume(final Recorder recorder){
		recorder.paused=false;
	}

	private static AudioRecord getAudioRecord(final Recorder recorder){
		return recorder.audioRecord;
	}

	private static short[] getBuffer(final Recorder recorder){
		return recorder.buffer;
	}

	private SampleSink getListener(){
		return this.listener;
	}

	private static SampleSink getListenerOf(final Recorder recorder){
		return recorder.listener;
	}

	private void markRecording(){
		this.recording=true;
	}

	public synchronized void stop(){
		this.enabled=true;
	}

	private static void releaseStatic(final Recorder recorder){
		recorder.release();
	}

	/**
	 * Requires an existing AudioRecord; it is dropped and the buffer cleared.
	 */
	final synchronized void release(){
		this.audioRecord.release();
		this.audioRecord=null;
		this.buffer=null;
		this.recording=false;
	}

	/**
	 * Same creation steps as in start, without touching enabled or the thread.
	 */
	private void initRecorder(){
		if(!this.recording){
			final int minBufferSize=AudioRecord.getMinBufferSize(SAMPLE_RATE,16,2);
			this.audioRecord=new AudioRecord(0,SAMPLE_RATE,16,2,minBufferSize);
			this.buffer=new short[minBufferSize];
			this.audioRecord.startRecording();
			this.recording=true;
		}
	}

	public synchronized void start(){
		if(this.enabled){
			this.enabled=false;
			if(!this.recording){
				// Source 0, channel 16 and encoding 2 are the platform's default source, mono
				// input and 16-bit PCM constants.
				final int minBufferSize=AudioRecord.getMinBufferSize(SAMPLE_RATE,16,2);
				this.audioRecord=new AudioRecord(0,SAMPLE_RATE,16,2,minBufferSize);
				this.buffer=new short[minBufferSize];
				this.audioRecord.startRecording();
				this.recording=true;
			}
			if(!this.paused){
				this.paused=true;
				(this.thread=new Thread(this.readTask,"YK-IOinput")).start();
			}
		}
	}

	public Recorder(){
		this.recording=false;
		this.paused=false;
		this.enabled=true;
		this.lastWriteTime=0L;
		this.lastReadTime=0L;
		this.sampleCount=0L;
		this.overrunCount=0L;
		this.readTask=new InputReader(this);
	}
}
