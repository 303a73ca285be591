/*
 * Runs on the service's read thread. Each pass reads available bytes from the pipeline's decoder
 * stream into the frame decoder, then either sends a keep-alive or advances the connection, and
 * sleeps so that passes start about readIntervalMs apart. It loops until running turns false, then
 * stops the pipeline and resets the state.
 */
package com.dalravik.device;

import com.c.audio.frame.FrameListener;

import java.io.IOException;

/** Runnable that reads the audio buffer periodically. */
final class ReadTask implements Runnable
{
  final AudioService service;

  ReadTask(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    long lastLogTime = System.currentTimeMillis();
    service.bytesRead = 0;
    byte[] chunk = new byte[1024];
    while (service.running)
    {
      long loopStart = System.currentTimeMillis();
			/* Read audio buffer bytes */
      try
      {
        int count = service.input.read(chunk);
        if (count > 0)
        {
          // Copies exactly count bytes into a fresh array, since chunk is overwritten by the next
          // read.
          byte[] data = new byte[count];
          System.arraycopy(chunk, 0, data, 0, count);
          AudioService as = service;
          as.bytesRead += count;
					/* Feed the read bytes to the frame decoder */
          service.decoder.feed(data, count);
        }
        long now = System.currentTimeMillis();
        if ((now - lastLogTime) / 1000.0F > 1.0F)
        {
          lastLogTime = now;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
			/* Check connection state. */
      if (service.running)
      {
        if (service.isConnected())
        {
          // While connected, an empty write(null) goes out at most every 500 ms, and only after a
          // data frame has set keepAlive.
          if (service.keepAlive && System.currentTimeMillis() - service.lastKeepAlive >= 500L)
          {
            try
            {
              service.write(null);
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
            service.lastKeepAlive = System.currentTimeMillis();
          }
        }
        else if (service.isConnecting())
        {
          service.checkConnecting();
        }
      }
			/* Adaptive sleep calculation */
      if (service.running)
      {
        long elapsed = System.currentTimeMillis() - loopStart;
        // Example: with readIntervalMs 50 and a pass taking 12 ms, it sleeps 38 ms; a 70 ms pass
        // sleeps 0.
        long sleep = service.readIntervalMs - elapsed;
        if (sleep <= 0L) sleep = 0L;
        try
        {
          Thread.sleep(sleep);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
		/* Cleanup after loop exits */
    service.pipeline.stop();
    // Resets the state and retryCount once the loop exits, whichever call cleared running.
    service.state = service.STARTING;
    FrameListener fl = service.frameListener;
    service.retryCount = 0;
  }
}
