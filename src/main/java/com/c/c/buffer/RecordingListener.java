/*
 * Callbacks for recording lifecycle events; RecordingSession calls onStart, onSegmentReady and
 * onStop with track and segment details.
 */
package com.c.c.buffer;

import com.dralafen.Track;

public abstract interface RecordingListener
{
  public abstract void onFlush();

  public abstract void onStop(Track track);

  public abstract void onPause();

  public abstract void onStart(Track track);

  public abstract void onResume();

  public abstract void onSegmentReady(SampleState segmentInfo);
}
