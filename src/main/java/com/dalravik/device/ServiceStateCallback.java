/*
 * Turns pipeline events into connection moves on the service: onIdle starts the handshake steps
 * from STATE_START, and onResume fails a pending start or disconnects an established link.
 */
package com.dalravik.device;

import com.c.audio.io.AudioPipeline;

/** Callback for audio state changes. */
final class ServiceStateCallback implements AudioPipeline.Callback2
{
  final AudioService service;

  ServiceStateCallback(AudioService service)
  {
    this.service = service;
  }

  /**
   * Restarts the connection at STATE_STEP_2 if the service is at STATE_START.
   */
  @Override
  public final void onIdle()
  {
    AudioService manager = service;
    if (manager.state == manager.STATE_START)
    {
      // Stamping lastStateTime makes checkConnecting time the first step from now.
      manager.lastStateTime = System.currentTimeMillis();
      manager.setState(manager.STATE_STEP_2, manager.getHandshake());
    }
  }

  @Override
  public final void onResume()
  {
    if (service.state == service.STATE_START)
    {
      service.fail();
    }
    else if (service.isConnected())
    {
      service.disconnect();
    }
    else
    {
      service.isConnecting();
    }
  }
}
