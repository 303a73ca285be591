/*
 * Reacts to headset plug changes. A plug-in with a microphone posts EVENT_1002 with MODE_1,
 * records startTime, starts the transport, sets the music volume and connects with audioSet, the
 * same steps as DeviceManager.updateVolume. Any other change, including a headset without a
 * microphone, stops the transport and posts MODE_2.
 */
package com.dalravik.device;

import android.content.Context;
import android.media.AudioManager;

final class PlugStateListener implements HeadsetMonitor.StateListener {
  final DeviceManager manager;

  PlugStateListener(DeviceManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onStateChanged(boolean inserted, boolean isMic) {
    if(inserted && isMic) {
      if (this.manager.uiHandler != null) {
        this.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1002, AudioCodes.MODE_1, 0).sendToTarget();
      }
      // Connection and device-info timings are measured from this moment.
      this.manager.startTime = System.currentTimeMillis();
      this.manager.transport.start();
      this.manager.audioManager = (AudioManager)this.manager.context.getSystemService(
              Context.AUDIO_SERVICE);
      int mode = this.manager.audioManager.getMode();
      int current = this.manager.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      boolean isActive = this.manager.audioManager.isMusicActive();
      boolean isMute = this.manager.audioManager.isMicrophoneMute();
      int max = this.manager.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // With max 15 and offset 0 the stream is set to 14; with no audioSet the offset stays 0.
      int volume = 0;
      if(this.manager.audioSet != null) {
        volume = this.manager.audioSet.volume;
      }
        (new StringBuilder("updateVolume -- streamMaxVolume=")).append(max).append(",setVolume=").append(max +volume-1).append(",volume=").append(current);
      (this.manager.audioManager).setStreamVolume(AudioManager.STREAM_MUSIC, max +volume-1, 0);

      // Set before connect, from whether a serial number is already known.
      this.manager.transport.setReady(this.manager.state.isSnSet());
      this.manager.transport.connect(this.manager.audioSet);

    } else {
      this.manager.transport.stop();
      if (this.manager.uiHandler != null) {
        this.manager.uiHandler.obtainMessage(AudioCodes.EVENT_1002, AudioCodes.MODE_2, 0).sendToTarget();
      }
    }

  }
}
