/*
 * Receives decoded frames from the frame decoder and routes each one by its type. While the
 * service is connected, type 0 carries data to the protocol handler, and the other types either
 * set single values on it or report a result. While the service is connecting, a frame completes
 * the connection. It reads and writes AudioService fields directly, so the service's state decides
 * what a frame does.
 */
package com.dalravik.device;

import android.util.Log;

import com.c.audio.frame.FrameListener;

/** Callback for audio events. */
final class AudioEventListener implements FrameListener
{
  final AudioService service;

  AudioEventListener(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void onFrameLost()
  {
  }

  @Override
  public final void onFrame(int type, short[] payload)
  {
    if (type == 16)
    {
      Log.e("AudioService", "splitedOne -- type=" + type);
    }
    if (payload == null)
      return;

		/* Once a device is connected, process decoded audio data */
    if (service.isConnected())
    {
      // Cleared on every frame and set again only for a type 0 frame, so ReadTask sends
      // keep-alives only while data frames keep arriving; with no protocol handler it stays false.
      service.keepAlive = false;
      if (service.protocolHandler != null)
      {
        switch (type)
        {
          case 0:
						/* Updating protocolHandler with decoded data */
            service.protocolHandler.onData(payload);
						/* Keep alive only on data arrival */
            service.keepAlive = true;
            break;

          case 16:
            ResultListener listener;
            // The listener is read under resultLock, the same lock setResultListener takes, and is
            // then called after the lock is released.
            synchronized (service.resultLock)
            {
              listener = service.resultListener;
            }
            if (listener != null)
              listener.onResult(payload[0]);
            break;

          case 17:
            service.protocolHandler.notifyInt(payload[0]);
            break;

          case 18:
            // The & 0xFF keeps only the low 8 bits of the short before the byte cast.
            service.protocolHandler.setSnByte1((byte)(payload[0] & 0xFF));
            break;

          case 19:
            service.protocolHandler.setSnByte2((byte)(payload[0] & 0xFF));
            break;

          case 20:
            service.protocolHandler.setSnByte3((byte)(payload[0] & 0xFF));
            break;

          case 21:
            service.protocolHandler.setSnByte4((byte)(payload[0] & 0xFF));
            break;

          case 22:
            // For payload 0x23 (35): hi = 35 % 10 = 5, lo = 3 % 10 = 3, giving "3.5".
            int hi = (payload[0] & 0xFF) % 10;
            int lo = (payload[0] & 0xF) % 10;
            String sn = lo + "." + hi;
            service.protocolHandler.setSn(sn);
            break;

          case 23:
            // Both branches of the inner test yield false, so the flag is true only when the low
            // byte is 0.
            boolean normalFlag = (payload[0] & 0xFF) != 0
                ? ((payload[0] & 0xFF) == 1 ? false : false) : true;
            service.protocolHandler.setFlag(normalFlag);
            break;

          case 30:
            service.protocolHandler.setType(payload[0]);
            break;

          default:
            break;
        }
      }
    }
		/* While connecting, a frame completes the connection */
    else if (service.isConnecting())
    {
      // With the alternative command, any frame with a payload completes the connection; because
      // of the null check above, frames without a payload never do.
      if (service.useAltCommand)
      {
        service.connected();
      }
      else
      {
				/* Without the alternative command, only a type 16 frame connects */
        if (type == 16)
        {
          service.connected();
        }
      }
    }
  }
}
