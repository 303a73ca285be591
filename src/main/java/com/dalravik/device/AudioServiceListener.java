package com.dalravik.device;

import com.c.audio.io.DeviceConfig;

/**
 * AudioService calls onConnected, onDisconnected and onFailed from its synchronized methods, while
 * holding its lock.
 */
public interface AudioServiceListener
{

  void onStart();

  /**
   * Called when audio device is connected.
   */
  void onConnected(DeviceConfig deviceInfo);

  void onStop();

  void onIdle();

  /**
   * Called when audio device is disconnected.
   */
  void onDisconnected();

  /**
   * Called when audio service fails.
   */
  void onFailed();

  void onError();
}
