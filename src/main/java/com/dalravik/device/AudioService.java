package com.dalravik.device;

import android.os.Handler;

import com.c.audio.detect.BitDecoderStream;
import com.c.audio.frame.FrameDecoder;
import com.c.audio.frame.FrameListener;
import com.c.audio.io.AudioPipeline;
import com.c.audio.io.DeviceConfig;
import com.c.audio.io.TimedValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main audio device service. Manages the lifecycle of audio I/O: connection,
 * protocol decoding, and read/write operations.
 */
public final class AudioService
{
  // Connection state machine values
  public static final int STARTING = 0;  // not connected
  /**
   * STATE_STEP_2 to STATE_STEP_5 each select one output/input level pair. NO_DATA still counts as
   * connecting but changes no levels. After it, the attempt fails.
   */
  public static final int STATE_START = 1;
  public static final int STATE_STEP_2 = 2;
  public static final int STATE_STEP_3 = 3;
  public static final int STATE_STEP_4 = 4;
  public static final int STATE_STEP_5 = 5;
  public static final int NO_DATA      = 6;
  public static final int COMPLETED = 7;  // connection completed

	/* Connection modes */
  public static final int CONNECT_MODE = 0;
  public static final int ICC_DIRECT_MODE = 1;

  public static final int UI_MODE = 0;
  public static final int IDLE_MODE = 2;
  public static final int BACKGROUND_MODE = 1;

  /**
   * Written under this object's lock by the synchronized methods, but ReadTask and the callbacks
   * also read and write it directly.
   */
  int state = STARTING;
  private int mode = CONNECT_MODE;
  long lastStateTime = 0; // time the last connection step message was sent
  private ResponseDecoder responseDecoder = new ResponseDecoder();
  AudioServiceListener listener;
  ProtocolHandler protocolHandler;
  int retryCount = 0;
  private int sequence = 0;
  long bytesRead = 0;

	/* Timeouts */
  private long connectStartTime = 0; // time when connect() was called
  /**
   * The per-step wait in checkConnecting, measured from lastStateTime, not from connectStartTime.
   */
  public static final int CONNECT_TIMEOUT_MS = 3000;
  public static final int STEP_TIMEOUT_MS = 3000;

  boolean running = false;
  /** Set by the device manager once the recorder's serial number is known. */
  private boolean ready = false;
  private Thread thread;

  /** Pipeline callback. */
  AudioPipeline.Callback2 callback = new ServiceStateCallback(this);

  /**
   * Target period of one ReadTask pass; the loop sleeps for whatever part of it the pass did not
   * use.
   */
  long readIntervalMs = 50;

  /** Runnable that reads the input stream in a loop, feeds the frame decoder
   * and checks the connection state. */
  Runnable readTask = new ReadTask(this);

  long lastEventTime = 0;

	/* Frame event listener */
  FrameListener frameListener = new AudioEventListener(this);

  Handler writeHandler = new WriteHandler(this);

  boolean useAltCommand = false;

  ResultListener resultListener;
  Object resultLock = new Object();

  /**
   * Pair index 0 to 3 into STEP_FLAGS; only setStartPoint changes it.
   */
  int startPoint = 0;
  boolean keepAlive = false;

	/* Output/input level pairs for each connection step */
  static final boolean[] STEP_FLAGS = {
      true,  true,  true,
      false, false, true,
      false, false
  };

  int[] levels = { 65535, 65535, 65535 };
  AudioPipeline pipeline;
  long lastKeepAlive = 0; // last time a keep-alive signal was sent
  InputStream input;
  OutputStream output;
  FrameDecoder decoder;

  /**
   * Field initializers run before this body, so callback, frameListener and writeHandler already
   * exist when wired here. writeHandler is a no-argument Handler, so it binds to the Looper of the
   * constructing thread, which must have one.
   */
  AudioService()
  {
    pipeline = new AudioPipeline();
    pipeline.lastActiveTime = System.currentTimeMillis();
    pipeline.listener = callback;
    input = pipeline.processor.decoderStream;
    output = pipeline.processor.encoderStream;
    decoder = new FrameDecoder(responseDecoder);
    decoder.listener = frameListener;
    state = STARTING;
  }

  /**
   * Apply the output/input levels for the given connection step to the audio pipeline.
   * The step index is offset by the start point.
   *
   * @param newState the connection step to apply
   */
  private void applyStep(int newState)
  {
    int index;
    if (newState >= STATE_STEP_2 && newState <= STATE_STEP_5)
    {
      // Pair index 0 to 3 holds (true,true), (true,false), (false,true), (false,false). With
      // startPoint 2 and STATE_STEP_4, (4 - 2 + 2) % 4 = 0, so output and input are both high.
      index = (newState - 2 + startPoint) % 4;
      if (index == 0)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=")
            .append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
      else if (index == 1)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=").append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
      else if (index == 2)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=").append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
      else if (index == 3)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=").append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
    }
  }

  /**
   * Set the new connection state and apply the corresponding output/input levels.
   *
   * @param newState  the connection state to set
   * @param initialHandshakeBytes  bytes to write after state change (may be null)
   */
  synchronized void setState(int newState, byte[] initialHandshakeBytes)
  {
    state = newState;
		/* Apply the output/input levels for connection steps */
    if (newState >= STATE_STEP_2 && newState <= STATE_STEP_5)
    {
      // Only steps 2 to 5 change the levels; STARTING, STATE_START, NO_DATA and COMPLETED keep the
      // current ones.
      int index = (newState - 2 + startPoint) % 4;
      if (index == 0)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=")
            .append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
      else if (index == 1)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=").append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
      else if (index == 2)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=").append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
      else if (index == 3)
      {
        pipeline.setFlags(STEP_FLAGS[index << 1],
                          STEP_FLAGS[(index << 1) + 1]);
        new StringBuilder("getStep----newstate=")
            .append(newState)
            .append(",startPoint=").append(startPoint)
            .append(",index=").append(index);
        new StringBuilder("getStep----output_high:")
            .append(STEP_FLAGS[index << 1]).append(",input_high:")
            .append(STEP_FLAGS[(index << 1) + 1]);
      }
    }
    // write() only posts to writeHandler, so these bytes go out later on its thread, after the
    // levels above are already set.
    if (initialHandshakeBytes != null) {
			/* Queue the handshake bytes for writing */
      try {
        write(initialHandshakeBytes);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Set the read interval (ms) for the audio read loop.
   */
  private void setReadInterval(long intervalMs)
  {
    readIntervalMs = intervalMs;
  }

  /**
   * Set the audio service listener.
   */
  private void setListener(AudioServiceListener listener)
  {
    this.listener = listener;
  }

  /**
   * Set the protocol handler for processing received data.
   */
  private void setProtocolHandler(ProtocolHandler handler)
  {
    protocolHandler = handler;
  }

  /**
   * Set the start point of the step sequence to the step whose
   * output/input levels match the given ones.
   *
   * @param sig_out the output level
   * @param sig_in  the input level
   */
  private void setStartPoint(boolean sig_out, boolean sig_in)
  {
    // The four pairs cover every output/input combination, so a match is always found.
    for (int i = 0; i < 4; i++)
    {
      if (STEP_FLAGS[i << 1] == sig_out && STEP_FLAGS[(i << 1) + 1] == sig_in)
      {
        startPoint = i;
        break;
      }
    }
  }

  /**
   * Write data quietly, catching and logging any IOException.
   */
  private void writeQuietly(byte[] data)
  {
    try
    {
      write(data);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns the current audio service listener.
   */
  private AudioServiceListener getListener()
  {
    return listener;
  }

  /**
   * No-op method.
   */
  private static void noop()
  {
  }

  /**
   * Returns whether the audio service is currently running.
   */
  boolean isRunning()
  {
    return running;
  }

  /**
   * Returns the result listener.
   */
  private ResultListener getResultListener()
  {
    return resultListener;
  }

  /**
   * Returns the current protocol handler.
   */
  private ProtocolHandler getProtocolHandler()
  {
    return protocolHandler;
  }

  /**
   * Disconnect the audio device.
   * Resets the state to STARTING, stops the read/write loop, and notifies the listener.
   */
  final synchronized void disconnect()
  {
    // State is reset before stop() so that stop() sees no connection and does not call
    // disconnect() a second time.
    state = STARTING;
    stop();
    if (listener != null)
      listener.onDisconnected();
  }

  /**
   * Mark the audio service as failed.
   * Stops the read/write loop and notifies the listener.
   */
  final synchronized void fail()
  {
    // Resetting state first makes stop() skip disconnect(), so only onFailed is reported.
    state = STARTING;
    stop();
    if (listener != null)
      listener.onFailed();
  }

  /**
   * Update connection progress based on timeout.
   *
   * Once CONNECT_TIMEOUT_MS has passed since the last step, CONNECT_MODE
   * advances to the next step (failing at NO_DATA) and ICC_DIRECT_MODE fails.
   * Before that, the current step's handshake is resent while connecting.
   */
  final synchronized void checkConnecting()
  {
    // Only STATE_STEP_2 to NO_DATA reach the body; COMPLETED is excluded by isConnected().
    if (state > STATE_START && !isConnected())
    {
      // Below the timeout, the current step is reapplied and its handshake queued again on every
      // call, that is once per ReadTask pass.
      long elapsed = System.currentTimeMillis() - lastStateTime;
      // In CONNECT_MODE each step gets 3000 ms: from STATE_STEP_2, NO_DATA is reached after about
      // 12 s and fail() follows about 3 s later. ICC_DIRECT_MODE fails after the first 3000 ms
      // without changing step.
      if (elapsed >= CONNECT_TIMEOUT_MS)
      {
        switch (mode)
        {
          case CONNECT_MODE:
            if (state == NO_DATA)
              fail();
            else if (state > STATE_START && state < NO_DATA)
            {
              new StringBuilder("checkConnectingState----state=")
                  .append(state);
              int index = ++state;
              setState(index, getHandshake());
              // Reset after advancing so the new step gets its own full timeout.
              lastStateTime = System.currentTimeMillis();
            }
            break;
          case ICC_DIRECT_MODE:
            fail();
            break;
        }
      }
			/* Still connecting: resend the current step */
      else if (isConnecting())
        setState(state, getHandshake());
    }
  }

  /**
   * Advance connection by one step.
   * Fails if the state is NO_DATA; otherwise advances the state by one
   * and reapplies the connection config.
   */
  private void advanceConnecting()
  {
    // Same advance as the timeout branch of checkConnecting, but without the timeout check and
    // without taking the lock.
    if (state == NO_DATA)
    {
      fail();
    }
    else if (state > STATE_START && state < NO_DATA)
    {
      new StringBuilder("checkConnectingState----state=").append(state);
      int index = ++state;
      setState(index, getHandshake());
      lastStateTime = System.currentTimeMillis();
    }
  }

  /**
   * Called when a connection is established.
   * Copies the device info of the audio pipeline and notifies the listener.
   */
  final synchronized void connected()
  {
    // The listener receives the object from DeviceConfig.detect() after copyFrom(pipeline.config),
    // not pipeline.config itself.
    state = COMPLETED;
    DeviceConfig deviceInfo = pipeline.config;
    DeviceConfig deviceInfo1 = DeviceConfig.detect();
    deviceInfo1.copyFrom(deviceInfo);
    new StringBuilder("connected----deviceinfo:")
        .append(deviceInfo1.toString());
    if (listener != null)
      listener.onConnected(deviceInfo1);
  }

  /**
   * Restart the connection process.
   */
  private void restartConnect()
  {
    // Set before the step so the first step's timeout counts from here.
    lastStateTime = System.currentTimeMillis();
    setState(STATE_STEP_2, getHandshake());
  }

  /**
   * Get the appropriate handshake data based on the protocol variant.
   */
  final byte[] getHandshake()
  {
    byte[] handshake;
    if (useAltCommand)
    {
      getClass().getSimpleName();
      handshake = AudioProtocol.HANDSHAKE_ALT;
    }
    else
    {
      getClass().getSimpleName();
      handshake = AudioProtocol.HANDSHAKE;
    }
    return handshake;
  }

  /**
   * Send a keep-alive signal if the interval has elapsed.
   */
  private void sendKeepAlive()
  {
    // At most one keep-alive per 500 ms, and only while keepAlive is set; it is a null payload
    // posted through write().
    if (keepAlive && System.currentTimeMillis() - lastKeepAlive >= 500L)
    {
      try
      {
        write(null);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      lastKeepAlive = System.currentTimeMillis();
    }
  }

  /**
   * Move the decoder's read position to the buffer's start entry.
   */
  private void updateReadPosition()
  {
    BitDecoderStream decoder = pipeline.processor.decoderStream;
    int bufferStart = decoder.buffer.lastIndex;
    TimedValue entry = decoder.buffer.get(bufferStart);
    // If there is no entry at lastIndex, lastTime and readIndex keep their old values.
    if (entry != null)
    {
      decoder.lastTime = entry.timestamp;
      decoder.readIndex = bufferStart;
    }
  }

  /**
   * Start the audio service and its read thread.
   */
  public final synchronized void start()
  {
    // Calling start() while running does nothing; each real start resets state and creates a new
    // read thread.
    if (!running)
    {
      running = true;
      state = STARTING;
      pipeline.start();
      thread = new Thread(readTask, "YK-AudioService-readBytes");
      thread.start();
    }
  }

  /**
   * Connect to an audio device.
   *
   * @param deviceInfo audio device info; null for CONNECT_MODE
   */
  public final synchronized void connect(DeviceConfig deviceInfo)
  {
    if (deviceInfo != null)
    {
      // With a device config, steps do not advance on timeout and the sequence begins at that
      // device's output/input levels.
      mode = ICC_DIRECT_MODE;
      state = STATE_START;
      new StringBuilder("connectAudioDevice--------------audioDevice:")
          .append(deviceInfo.toString());
			/* Apply the device's audio configuration */
      pipeline.applyConfig(deviceInfo);
			/* Start the step sequence at the device's output/input levels */
      setStartPoint(deviceInfo.outputHigh, deviceInfo.inputHigh);
      state = STATE_START;
    }
    else
    {
      mode = CONNECT_MODE;
      // STATE_START waits for the pipeline's onIdle callback, which moves to STATE_STEP_2; without
      // a config the timeouts then walk through all four level pairs.
      state = STATE_START;
    }
    // Only recorded; step timeouts use lastStateTime.
    connectStartTime = System.currentTimeMillis();
    new StringBuilder("connectAudioDevice connectStartTime=").append(connectStartTime);
  }

  /**
   * Set the result listener for audio result data.
   */
  public final void setResultListener(ResultListener listener)
  {
    synchronized (resultLock)
    {
      resultListener = listener;
    }
  }

  /**
   * Toggle the alternative handshake packet.
   */
  public final void setUseAltCommand(boolean value)
  {
    useAltCommand = value;
    getClass().getSimpleName();
  }

  /**
   * Write byte data to the audio device via the write handler.
   */
  public final void write(byte[] data) throws IOException
  {
    // Posts the bytes as message 0; the actual write, and any IOException from it, happen later on
    // writeHandler's thread.
    writeHandler.obtainMessage(0, data).sendToTarget();
  }

  /**
   * Stop the audio service.
   */
  public final synchronized void stop()
  {
    if (running)
    {
      // Clearing running ends ReadTask's loop after its current pass; the thread is not joined.
      running = false;
      pipeline.stop();
      if (isConnected())
        disconnect();
    }
  }

  public final synchronized void setReady(boolean ready)
  {
    this.ready = ready;
  }

  public final synchronized boolean isReady()
  {
    return ready;
  }

  /**
   * Returns whether a device is currently connected.
   */
  public final synchronized boolean isConnected()
  {
    return state == COMPLETED;
  }

  /**
   * Returns whether a connection attempt is in progress.
   */
  final synchronized boolean isConnecting()
  {
    // True for STATE_STEP_2 through NO_DATA; STATE_START is still waiting for onIdle.
    return state > STATE_START && state < COMPLETED;
  }
}
