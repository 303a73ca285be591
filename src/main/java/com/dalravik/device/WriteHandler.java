/*
 * Writes each byte array posted by AudioService.write to the pipeline's encoder stream, on the
 * thread whose Looper the handler bound to.
 */
package com.dalravik.device;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/** Handler for asynchronous write operations. */
final class WriteHandler extends Handler
{
  final AudioService service;

  WriteHandler(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    byte[] data = (byte[]) msg.obj;
    try
    {
      service.output.write(data);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
