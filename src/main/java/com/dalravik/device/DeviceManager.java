/*
 * Singleton that drives an audio-jack accessory. It watches headset plugging through
 * HeadsetMonitor, starts and connects the AudioService transport, and exchanges short commands
 * whose replies arrive asynchronously through SnCallbackImpl. Every command goes through
 * sendCommandBytes, which serializes senders on commandLock and blocks until an answer arrives or
 * the timeout passes. Replies land in shared fields (state.type, snBytes, serialNumber,
 * ackReceived) that the query methods poll in busy loops of up to pollDelay. A serial read follows
 * one order: clear state, read the type, reset snBytes to -1, try the bulk querySn, then fall back
 * to the per-part finishSnCheck.
 */
package com.dalravik.device;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.dallatec.audio.AudioVersion;
import com.c.audio.detect.BitDecoderStream;
import com.c.audio.io.DeviceConfig;
import com.c.audio.io.DeviceRegistry;
import com.c.audio.io.TimedValue;

import java.io.Closeable;

public final class DeviceManager implements AudioProtocol, Closeable {
  Context context;
  /**
   * Set when the transport starts; ConnectionListener and DeviceInfoTask measure elapsed time from
   * it.
   */
  long startTime;
  /**
   * Held by sendCommandBytes for a whole exchange, so only one command and one result listener are
   * active at a time.
   */
  private Object commandLock;
  /**
   * Per-command answer timeout in milliseconds, 1200 by default, handed to each AnswerWaiter.
   */
  int timeout;
  /**
   * Number of send attempts per serial part in sendSnPart.
   */
  int retryCount;
  /**
   * Four serial-number parts written by SnCallbackImpl; -1 marks a part not yet received.
   */
  byte[] snBytes;
  Object snLock;
  int sequence;
  /**
   * Longest time, in ms, each query loop spins for a reply after an acknowledged send.
   */
  final long pollDelay;
  ProtocolHandler snCallback;
  String serialNumber;
  /**
   * volatile because SnCallbackImpl sets it from the reply path while requestAckFlag spins reading
   * it.
   */
  volatile boolean ackReceived;
  public AudioService transport;
  public DeviceListener listener;
  public HeadsetMonitor headsetMonitor;
  public DeviceInfo state;
  /**
   * Checked by DeviceInfoHandler before it starts a device-info thread.
   */
  public boolean ready;
  Handler infoHandler;
  public DeviceConfig audioSet;
  public Handler uiHandler;
  private static DeviceManager instance;
  AudioManager audioManager;
  private final HeadsetMonitor.StateListener plugListener;
  private final AudioServiceListener connectionListener;
  private DeviceManager(Context context) {
    this.state = new DeviceInfo();
    this.ready = true;
    this.audioSet =  null;
    this.commandLock = new Object();
    this.plugListener = new PlugStateListener(this);
    this.startTime = 0L;
    this.infoHandler = new DeviceInfoHandler(this);
    this.connectionListener = new ConnectionListener(this);
    this.timeout = 1200;
    this.retryCount = 3;
    // (byte)255 equals -1, so all four parts start out as not received.
    this.snBytes = (new byte[]{(byte)255, (byte)255, (byte)255, (byte)255});
    this.snLock = new Object();
    this.sequence = 0;
    this.pollDelay = 200L;
    this.snCallback = new SnCallbackImpl(this);
    this.serialNumber = "";
    this.ackReceived = false;
    this.context = context;
    DeviceRegistry.register();
    this.headsetMonitor = new HeadsetMonitor(context);
    this.headsetMonitor.listener = this.plugListener;
    this.transport = new AudioService();
    this.transport.listener = this.connectionListener;
    this.transport.protocolHandler = this.snCallback;
    // Runs last, after all wiring, so a plug broadcast delivered as soon as the receivers register
    // reaches a fully built manager.
    this.startHeadsetMonitor();
  }

  private boolean sendCommandO() {
    return this.sendCommandBytes(CMD_QUERY_VOLUME, (long)this.timeout);
  }

  private boolean sendCommandN() {
    return this.sendCommandBytes(CMD_QUERY_MODE, (long)this.timeout);
  }

  /**
   * Creates the manager on the first call; later calls return the same instance and ignore their
   * context argument.
   */
  public static DeviceManager getInstance(Context context) {
      (new StringBuilder("getInstence  Version:")).append(AudioVersion.version).append(",lastEdit:").append(AudioVersion.name);
    if(instance == null) {
      instance =  new DeviceManager(context);
    }

    return instance;
    }
  /**
   * Seeds a known serial number and type without asking the device, then tells the transport
   * whether the serial number is set.
   */
  private void setFastStart(int type,String sn) {
    this.state.setSn(sn);
    this.state.setTypeCode(type);
    this.getClass().getSimpleName();
      (new StringBuilder("setFastStart  sn :")).append(sn).append(",type=").append(type);
    this.transport.setReady(this.state.isSnSet());
   }

  private void setTimeoutMillis(long timeoutMs) {
    this.timeout = (int) timeoutMs;
  }
      private void setUiHandler(Handler handler) {
    this.uiHandler = handler;
  }

  private void setListener(DeviceListener listener) {
    this.listener = listener;
  }

  private void setEnabled(boolean enabled) {
    this.ready = enabled;
  }
  /**
   * Replaces audioSet with the detected default and overrides its input and output levels and
   * volume offset; updateVolume and PlugStateListener read that volume later.
   */
  private void setConnect(boolean isInput, boolean isOutput, int volume) {
      this.audioSet = DeviceConfig.detect();
      (new StringBuilder("setConnect    ----    AudioSet.getDefault  def:")).append(this.audioSet == null);

      this.audioSet.inputHigh = isInput;
      this.audioSet.outputHigh = isOutput;
      this.audioSet.volume = volume;
    }


  /**
   * Fetches one serial part, in at most 3 attempts. Each attempt first returns if all four parts
   * are in, parsing them. Otherwise it sends that part's command only while the part is still -1,
   * then spins up to pollDelay: an arrival returns true, and a timeout moves on to the next
   * attempt. A failed send also just moves on, and at the end the result is false only if the part
   * is still -1.
   */
  private boolean checkSn(int index) {
    DeviceInfo info = this.state;
    boolean result = true;

    retry:
    for(int attempt = 0; attempt < 3; ++attempt) {
      (new StringBuilder("checkSn ---------------------- n:")).append(index).append(",i=").append(attempt);
      if(this.allSnReceived()) {
        info.setSnParts(ResponseDecoder.parseSn(this.snBytes));
        result = info.isSnSet();
        return result;
      }

      if(this.snBytes[index] == -1) {
        byte[] command = CommandBuilder.getCommand(index);
        if(this.sendCommandBytes(command, (long)this.timeout)) {
          (new StringBuilder("checkSn ---------------------- tryCommand answer n:")).append(index).append(",i=").append(attempt);
          long start = System.currentTimeMillis();

          // wait for this part of the serial number, retry the command on timeout
          while(true) {
            if(System.currentTimeMillis() - start < this.pollDelay) {
              if(this.snBytes[index] == -1) {
                continue;
              }

              // The part arrived; result is still true here.
              return result;
            }
            // Timed out: the next outer attempt resends the command.
            continue retry;
          }
        }
      }
    }

    if(this.snBytes[index] == -1) {
      result = false;
    }

    return result;
  }

  /**
   * Packs the four values into parts and frames them with command codes 4 to 7, then sends them in
   * order. && stops at the first part that fails all its retries, so later parts are never sent.
   */
  private boolean sendSn(int sn1, int sn2, int sn3, int sn4) {
    byte[] snParts = CommandBuilder.buildSn(sn1, sn2, sn3, sn4);
    byte[] cmd0 = CommandBuilder.buildFrame((byte)4, snParts[0]);
    byte[] cmd1 = CommandBuilder.buildFrame((byte)5, snParts[1]);
    byte[] cmd2 = CommandBuilder.buildFrame((byte)6, snParts[2]);
    byte[] cmd3 = CommandBuilder.buildFrame((byte)7, snParts[3]);
    return this.sendSnPart(0, this.retryCount, cmd0, (long)this.timeout) && this.sendSnPart(1, this.retryCount, cmd1, (long)this.timeout) && this.sendSnPart(2, this.retryCount, cmd2, (long)this.timeout) && this.sendSnPart(3, this.retryCount, cmd3, (long)this.timeout);
  }

  /**
   * Sends one frame up to retries times and stops at the first acknowledged send; with retries 0
   * it returns false without sending.
   */
  private boolean sendSnPart(int index, int retries, byte[] command, long timeoutMs) {
    boolean result = false;

    for(int i = 0; i < retries; ++i) {
      result = this.sendCommandBytes(command, timeoutMs);
      this.getClass().getSimpleName();
      (new StringBuilder("setSn:")).append(index).append(",isok:").append(result);
      if(result) {
        break;
      }
    }

    return result;
  }

  /**
   * Skips the type read: it clears state, forces type 0, resets every part to -1, then runs the
   * bulk query or the per-part check as chosen. The measured cost is not returned.
   */
  private boolean restartQuery(boolean useSnQuery) {
    long start = System.currentTimeMillis();
    this.state.reset();
    this.state.setTypeCode(0);

    for(int i = 0; i < this.snBytes.length; ++i) {
      this.snBytes[i] = -1;
    }

    boolean result;
    if(useSnQuery) {
      result = this.querySn();
    } else {
      result = this.finishSnCheck();
    }

    long cost = System.currentTimeMillis() - start;
    return result;
  }

  private Handler getUiHandler() {
    return this.uiHandler;
  }

  private boolean isEnabled() {
    return this.ready;
  }

  private boolean isDeviceOk() {
    return this.state.isSnSet();
  }

  private String getSnString() {
    return this.state.sn;
  }

  private int getDeviceType() {
    return this.state.type;
  }
  private void clearAudioSet() {
    this.audioSet =  null;
  }
  /**
   * True only when the monitor has seen a headset and that headset has a microphone.
   */
  private boolean isHeadsetConnected() {
    HeadsetMonitor hm = this.headsetMonitor;
    boolean hasMic = hm.hasMic;
    boolean connected = hm.headsetConnected;
    return hasMic && connected;
  }

  private boolean isTransportReady() {
    return this.transport.isRunning();
  }

  /**
   * Records startTime, starts the transport, sets the music volume and connects with audioSet, the
   * same sequence PlugStateListener runs on a plug-in.
   */
  private void updateVolume() {
        int volume = 0;
        this.startTime = System.currentTimeMillis();
        this.transport.start();
        this.audioManager = (AudioManager) this.context.getSystemService(android.content.Context.AUDIO_SERVICE);
        int mode = this.audioManager.getMode();
        int current = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isActive = this.audioManager.isMusicActive();
        boolean isMute = this.audioManager.isMicrophoneMute();
        int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (this.audioSet != null) {
            volume = audioSet.volume;
          }
      (new StringBuilder("updateVolume -- streamMaxVolume=")).append(max).append(",setVolume=").append(max+volume-1).append(",volume=").append(current);

        // The level is max + volume - 1: with max 15, offset 0 gives 14 and offset 1 gives 15;
        // without audioSet the offset is 0.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max +volume-1, 0);
        // Set before connect, so the transport knows whether a serial number is already known.
        this.transport.setReady(this.state.isSnSet());
        this.transport.connect(this.audioSet);
    }
  /**
   * Same unregister steps as close, but leaves the transport running; the receiversRegistered
   * guard makes a second call do nothing.
   */
  private void stopHeadsetMonitor() {
    HeadsetMonitor hm = this.headsetMonitor;
    if(hm.receiversRegistered) {
      hm.hasMic = false;
      hm.headsetConnected = false;
      hm.receiversRegistered = false;

      hm.context.unregisterReceiver(hm.plugReceiver);
      hm.context.unregisterReceiver(hm.noisyReceiver);
    }

  }

  /**
   * Repeats updateVolume's volume step alone, without starting or connecting the transport.
   */
  private void adjustVolume() {
        int volume;
        this.audioManager = (AudioManager) this.context.getSystemService(android.content.Context.AUDIO_SERVICE);
        int mode = this.audioManager.getMode();
        int current = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isActive = this.audioManager.isMusicActive();
        boolean isMute = this.audioManager.isMicrophoneMute();
        int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (this.audioSet != null) {
            volume = audioSet.volume;
          }else volume=0;
      (new StringBuilder("updateVolume -- streamMaxVolume=")).append(max).append(",setVolume=").append(max+volume-1).append(",volume=").append(current);

        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max +volume-1, 0);

    }


  private void startTransport() {
    this.transport.start();
  }
  private boolean isTransportActive() {
    return this.transport.running;
  }
  private void stopTransport() {
    this.transport.stop();
  }

  /**
   * Jumps the debug stream's read position to the newest buffered entry and skips anything unread.
   * Nothing changes when the newest slot (lastIndex) is null.
   */
  private void syncAudioSettings() {
    BitDecoderStream reader = this.transport.pipeline.processor.decoderStream;
    int writeIndex = reader.buffer.lastIndex;
    TimedValue current = reader.buffer.get(writeIndex);

    if(current != null) {
      reader.lastTime = current.timestamp;
      reader.readIndex = writeIndex;
    }
  }
  private DeviceInfo getState() {
    return this.state;
  }
  /**
   * Sends up to 3 CMD_READ_TYPE requests, spinning up to pollDelay each time for setType to fill
   * state.type. Only once a type is known does it read the serial number: first the bulk CMD_READ_SN
   * query, then the per-part finishSnCheck as fallback. With no type it returns false.
   */
  private boolean queryDeviceState() {
    boolean result = false;
    this.state.reset();

    int i;
    long start;

    for(i = 0; i < 3; ++i) {
      if(this.state.type == -1) {
        if(this.sendCommandBytes(CMD_READ_TYPE, (long)this.timeout)) {
          start = System.currentTimeMillis();

          while(System.currentTimeMillis() - start < this.pollDelay) {
            if(this.state.type != -1) {
              break;
            }
          }
        }
      }
    }

    if(this.state.type != -1) {
      for(i = 0; i < this.snBytes.length; ++i) {
        this.snBytes[i] = -1;
      }

      if(this.querySn()) {
        result = this.state.isSnSet();
      } else {
        result = this.finishSnCheck();
      }
    }

    return result;
  }

  /**
   * Same sequence as queryDeviceState, step for step.
   */
  private boolean refreshDeviceState() {
    boolean result = false;
    this.state.reset();

    int i;
    for(i = 0; i < 3; ++i) {
      if(this.state.type == -1) {
        if(this.sendCommandBytes(CMD_READ_TYPE, (long)this.timeout)) {
          long start = System.currentTimeMillis();

          while(System.currentTimeMillis() - start < this.pollDelay) {
            if(this.state.type != -1) {
              break;
            }
          }
        }
      }
    }

    if(this.state.type != -1) {
      for(i = 0; i < this.snBytes.length; ++i) {
        this.snBytes[i] = -1;
      }

      if(this.querySn()) {
        result = this.state.isSnSet();
      } else {
        result = this.finishSnCheck();
      }
    }

    return result;
  }

  /**
   * True when no part is -1; it scans all four parts without stopping early.
   */
  private boolean allSnReceived() {
    boolean result = true;

    for(int i = 0; i < this.snBytes.length; ++i) {
      if(this.snBytes[i] == -1) {
        result = false;
      }
    }

    return result;
  }

  /**
   * Clears serialNumber, then sends CMD_READ_VERSION up to 3 times. After each acknowledged send
   * it spins up to pollDelay for SnCallbackImpl.setSn to store a non-empty string, and the first
   * such reply returns true.
   */
  private boolean requestSerialNumber() {
    boolean result = false;
    this.serialNumber = "";

    for(int i = 0; i < 3; ++i) {
      if(this.sendCommandBytes(CMD_READ_VERSION, (long)this.timeout)) {
        long start = System.currentTimeMillis();

        while(System.currentTimeMillis() - start < this.pollDelay) {
          if(!this.serialNumber.equals("")) {
            result = true;
            break;
          }
        }

        if(result) {
          break;
        }
      }
    }

    return result;
  }

  /**
   * Same retry shape with CMD_READ_FLAG, waiting on ackReceived. A true result only means a reply
   * came; the flag's value goes to the listener.
   */
  private boolean requestAckFlag() {
    boolean result = false;
    this.ackReceived = false;

    for(int i = 0; i < 3; ++i) {
      if(this.sendCommandBytes(CMD_READ_FLAG, (long)this.timeout)) {
        long start = System.currentTimeMillis();

        while(System.currentTimeMillis() - start < this.pollDelay) {
          if(this.ackReceived) {
            result = true;
            break;
          }
        }

        if(result) {
          break;
        }
      }
    }

    return result;
  }

  /**
   * Registers the plug and becoming-noisy receivers once. receiversRegistered makes repeat calls
   * do nothing until stopHeadsetMonitor or close clears it.
   */
  public final void startHeadsetMonitor() {
    HeadsetMonitor hm = this.headsetMonitor;
    if(!hm.receiversRegistered) {
      hm.receiversRegistered = true;
      // A new check thread starts only when the monitor reports the previous one idle.
      if(hm.checkThreadIdle) {
        hm.checkThread = new Thread(hm.checkTask, "YK-Check-HeadsetPlug");
        hm.checkThread.start();
      }

      // Starts with no headset known; HEADSET_PLUG is a sticky broadcast, so registering usually
      // delivers the current state at once.
      hm.lastEventTime = System.currentTimeMillis();
      hm.hasMic = false;
      hm.headsetConnected = false;
      IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
      hm.plugReceiver = hm.new HeadsetPlugReceiver();
      hm.context.registerReceiver(hm.plugReceiver, filter);
      filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
      hm.noisyReceiver = hm.new NoisyReceiver();
      hm.context.registerReceiver(hm.noisyReceiver, filter);
    }

  }
 

  /**
   * Blocks the caller until the command is answered or timeoutMs passes, and returns false on
   * timeout. Holding commandLock for the whole exchange keeps a single AnswerWaiter as the
   * transport's result listener.
   */
  final boolean sendCommandBytes(byte[] command, long timeoutMs) {
    synchronized(this.commandLock) {
      long start = System.currentTimeMillis();
      boolean result = false;
      // The waiter wraps a SendCommandTask that writes these bytes to the transport.
      AnswerWaiter waiter = new AnswerWaiter(new SendCommandTask(this, command), timeoutMs);
      this.transport.setResultListener(waiter);

      // busy-wait until the command is answered or the timeout elapses
      while(true) {
        // The loop ends once the waiter reports isPending; its answered flag then decides the
        // result.
        if(waiter.isPending()) {
          long cost = System.currentTimeMillis() - start;
          this.getClass().getSimpleName();
            (new StringBuilder("tryCommand cost:")).append(cost).append(",timeOut=").append(timeoutMs);
          // Both exits clear the listener and cancel the waiter, so the next command starts with
          // no stale listener.
          this.transport.setResultListener((ResultListener)null);
          waiter.cancel();
          result = waiter.isAnswered();
          break;
        }

        // Spins without sleeping; the > test lets the wait run slightly past timeoutMs.
        if(System.currentTimeMillis() - start > timeoutMs) {
          this.transport.setResultListener((ResultListener)null);
          waiter.cancel();
          return false;
        }
      }

      return result;
    }
  }

  /**
   * True when the device acknowledges CMD_REQUEST_STATUS within the timeout.
   */
  @Override
  public final boolean isReady() {
    return this.sendCommandBytes(CMD_REQUEST_STATUS, (long)this.timeout);
  }

  /**
   * True when the device acknowledges CMD_REQUEST_INFO within the timeout.
   */
  @Override
  public final boolean isBusy() {
    return this.sendCommandBytes(CMD_REQUEST_INFO, (long)this.timeout);
  }
  /**
   * Stops the transport, then unregisters both receivers and clears the headset flags when they
   * are registered.
   */
  @Override
  public final void close() {
    this.transport.stop();

    HeadsetMonitor hm = this.headsetMonitor;
    if(hm.receiversRegistered) {
      hm.hasMic = false;
      hm.headsetConnected = false;
      hm.receiversRegistered = false;
      hm.context.unregisterReceiver(hm.plugReceiver);
      hm.context.unregisterReceiver(hm.noisyReceiver);
    }
  }
  /**
   * Sends up to 3 CMD_READ_SN requests. Callers must first reset snBytes to -1. When all parts are
   * present it parses them; otherwise it returns the current isSnSet unchanged.
   */
  public final boolean querySn() {
    boolean result;
  for(int attempt = 0; attempt < 3; ++attempt) {
    if(this.allSnReceived()) {
      int[] parts = ResponseDecoder.parseSn(this.snBytes);
      DeviceInfo info = this.state;
      info.setSnParts(parts);
      result = info.isSnSet();
      return result;
    }

    if(this.sendCommandBytes(CMD_READ_SN, (long)this.timeout)) {
      long startMs = System.currentTimeMillis();
      // Setting check to 0 ends the wait at the next loop test once all parts are present;
      // received keeps the last scan.
      long check = 200L;
      boolean received = true;

      while(System.currentTimeMillis() - startMs < check) {
        received = this.allSnReceived();
        if(received) {
          check = 0L;
        }
      }
      // After a full 200 ms without all parts, received is false and the next attempt resends
      // CMD_READ_SN.
      if (received) {
        DeviceInfo info = this.state;
        int[] parts = ResponseDecoder.parseSn(this.snBytes);
        info.setSnParts(parts);
        return info.isSnSet();
      }
    }
  }

  // Reached after three attempts without all parts; it returns the serial state that was already
  // there.
  result = this.state.isSnSet();
  return result;
}
  /**
   * Fetches parts one by one in the order 2, 1, 0, 3 and stops at the first checkSn that fails. It
   * parses only when all four succeed and every part is present; otherwise it returns the existing
   * isSnSet.
   */
  public final boolean finishSnCheck() {
  boolean allRetry = false;
  DeviceInfo info = this.state;
  if(this.checkSn(2) && this.checkSn(1) && this.checkSn(0) && this.checkSn(3)) {
    allRetry = true;
  }

  if(allRetry && this.allSnReceived()) {
    int[] parts = ResponseDecoder.parseSn(this.snBytes);
    info.setSnParts(parts);
    return info.isSnSet();
  } else {
    return info.isSnSet();
  }
}

}
