/*
 * Runs a polling reader on its own thread: start() records where the source last wrote, then
 * spawns a thread running ReadLoop, which calls the subclass's readPackages() over and over until
 * stop() clears running. The caller's thread and the loop thread share position, lastTime and
 * packageInfo. start, stop, isRunning and restart are synchronized on the instance. When the loop
 * ends it calls restart(), which sets startThread again and runs the onReset() hook, so a later
 * start() spawns a fresh thread.
 */
package com.c.c.buffer;

import java.io.IOException;

public abstract class AbstractBufferThread {
	/**
	 * Static counter shared by every instance and raised each time a thread is spawned; it is
	 * appended to the name, so the second thread started gets the suffix "-2".
	 */
	static int threadCount = 0;

	Thread thread;
	Callback listener;
	Runnable runnable;

	SignalSource source;
	DataObject dataObject;

	int frequency;
	String threadName;
	boolean running;
	/**
	 * Set here and by restart(), and cleared by ReadLoop once its thread begins; startReading only
	 * creates a thread while it is true.
	 */
	boolean startThread;
	int position;
	long lastTime;
	long lastPackageNum;
	/**
	 * Read cursor: timeMillis holds the package number of the last entry consumed, and count holds
	 * a slot index.
	 */
	Checkpoint packageInfo;

	public AbstractBufferThread() {
		dataObject = new DataObject();
		frequency = 50;
		threadName = "BufferReadThread";
		running = false;
		startThread = true;
		position = 0;
		lastTime = 0L;
		lastPackageNum = 0L;
		packageInfo = new Checkpoint();
		runnable = new ReadLoop(this);
	}

	/**
	 * Hook run by restart() after the loop thread stops; subclasses clear their buffers and state
	 * here.
	 */
	protected void onReset() throws IOException {
	}

	public abstract void readPackages();

	public interface Callback {
		void onCallback();
	}

	private void setFrequency(int i) {
		frequency = i;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	private void setThreadName(String s) {
		threadName = s;
	}

	private long getLastPackageNum() {
		return lastPackageNum;
	}

	/**
	 * Turns a rate into a period in milliseconds, for example i = 20 gives frequency 50.
	 */
	private void setRate(int i) {
		frequency = 1000 / i;
	}

	private synchronized void startReading() {
		if (!running) {
			running = true;
			Checkpoint info = source.getPosition();
			packageInfo.timeMillis = info.timeMillis;
			packageInfo.count = info.count;
			new StringBuilder("start   ---   lastPackageNum=")
					.append(packageInfo.timeMillis).append(",position=")
					.append(packageInfo.count);
			// Reading resumes at the slot of the newest write, and lastPackageNum records that
			// entry's package number.
			position = packageInfo.count;
			lastTime = System.currentTimeMillis();
			lastPackageNum = packageInfo.timeMillis;
		}
		if (startThread) {
			threadCount = 1 + threadCount;
			threadName = (new StringBuilder(String.valueOf(threadName)))
					.append("-").append(threadCount).toString();
			thread = new Thread(runnable, threadName);
			thread.start();
		}
	}

	public synchronized void start() {
		startReading();
	}

	public void setSource(SignalSource src) {
		source = src;
	}

	/**
	 * Does not touch running; it only re-enables thread creation and runs the reset hook.
	 */
	public final synchronized void restart() throws IOException {
		getClass().getSimpleName();
		startThread = true;
		onReset();
	}

	public final synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Only clears the flag; the loop notices at its next isRunning check, after at most one sleep,
	 * and then calls restart.
	 */
	public synchronized void stop() {
		getClass().getSimpleName();
		running = false;
	}
}
