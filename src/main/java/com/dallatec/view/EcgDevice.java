/*
 * Abstract base for an ECG recorder driver. Subclasses supply identity strings, connection and run
 * state, per-code float reads and boolean writes, and a code lookup by name. The base fixes the
 * start-up order and holds the listener, handler and index that callers share.
 */
package com.dallatec.view;

import android.os.Handler;
import com.c.c.buffer.Listeners;

public abstract class EcgDevice implements Controllable {
	/**
	 * Status codes: only STATUS_OK is zero, and the others sit in the 1001 to 1004 block.
	 */
	public static final int STATUS_OK= 0;
	public static final int STATUS_CONNECTING= 1001;
	public static final int STATUS_OFFLINE= 1002;
	public static final int STATUS_TIMEOUT= 1003;
	public static final int STATUS_LOST= 1004;

	/**
	 * Each range constant is a multiple of 10000, from 100000 for A and C up to 500000 for E.
	 */
	public static final int CODE_RANGE_A= 10*10000;
	public static final int CODE_RANGE_B= 20*10000;
	public static final int CODE_RANGE_C= 10*10000;
	public static final int CODE_RANGE_D= 40*10000;
	public static final int CODE_RANGE_E= 50*10000;

	public static final int LEVEL_BASE= 1;

	public static final int LEVEL_ONE= 1;
	public static final int LEVEL_TWO= 2;
	public static final int LEVEL_THREE= 3;
	public static final int LEVEL_FOUR= 4;

	public static final int LEVEL_ONE_ALT= 1;
	public static final int LEVEL_TWO_ALT= 2;
	public static final int LEVEL_THREE_ALT= 3;

	/**
	 * The order is initSignal, then openDevice, then loadConfig. These calls run before any
	 * subclass field initializer or constructor body, so implementations must not depend on
	 * subclass state set there.
	 */
	public EcgDevice() {
		initSignal();
		openDevice();
		loadConfig();
	}

	public abstract String getDeviceName();

	public abstract String getModel();

	public abstract String getSerial();

	public abstract String getVersion();

	public abstract boolean isConnected();

	public abstract boolean isReady();


	public abstract void start();

	public abstract void stop();

	public abstract boolean isRunning();

	public abstract float readValue(int code);

	/** Whether the link to the recorder is up. */
	public abstract boolean isLinked();

	public abstract void setValue(int code, boolean value);

	public abstract void initSignal();

	public void setHandler(Handler handler) {
		this.handler= handler;
	}

	public abstract int lookupCode(String code);


	public abstract void openDevice();

	public abstract long getTimestamp();
	private void setSignal(Listeners.DataListener data){
		signal= data;
	}

	private void setConfig(LoopControl config){
		this.config= config;
	}

	private int getIndex(){
		return index;
	}


	public Listeners.DataListener signal;


	private LoopControl config;

	public int index;

	public Handler handler;

	private static void clearState() {}

	private static void clearCache() {}

	public abstract void loadConfig() ;
}
