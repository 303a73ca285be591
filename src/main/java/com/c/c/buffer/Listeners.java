/*
 * Groups callback interfaces. DataListener combines the frequency, short, triple and short-array
 * callbacks with DeviceHandle, and DataBufferThread implements it to receive device data and store
 * it in its ring. The remaining interfaces describe stream output (open, byte writes, Track
 * frames, close) and notifications for stop, state, lifecycle, updates, ticks, control and
 * readiness.
 */
package com.c.c.buffer;

import com.dralafen.Track;
import com.dallatec.cache.device.DeviceHandle;
import com.dallatec.comm.protocol.ProtocolListener;

import java.io.IOException;

public final class Listeners {

    public interface DataListener extends ShortsListener, IntListener,
	    ShortArrayListener, ShortListener, DeviceHandle {
    }

    public interface ShortsListener {

	void onShorts(short sh1, short sh2, short sh3);
    }

    public interface FloatListener extends ShortsListener {

	void onFloat(float f);
    }

    public interface IntListener {

	void setFrequency(int i);
    }

    /**
     * Extends ProtocolListener, so anything that implements it must also handle that interface's
     * callbacks.
     */
    public interface ShortArrayListener extends ProtocolListener {

	void onShortArray(short ashort[]);
    }

    public interface ShortListener {

	void onShort(short sh);
    }

    public interface ValueListener {

	void onValue(int i);
    }

    public interface StreamListener extends DeviceHandle {

	void open() throws IOException;

	void write(int i, byte abyte0[]) throws IOException;

	void writeFrame(Track track) throws IllegalArgumentException, IOException;

	void close() throws IOException;
    }

    public interface StopListener {

	void onStop();
    }

    public interface StateListener {

	void onStarted();

	void onIndex(int i);
    }

    public interface LifecycleListener {

	void onAttach();

	void onDetach();

	void onLifecycleEnd();
    }

    public interface UpdateListener {

	void onUpdate();
    }

    public interface TickListener {

	void onTick();
    }

    public interface ControlListener {

	void onOpen();

	void onResume();

	void onFinish();
    }

    public interface ReadyListener {

	void onReady();
    }
}
