/*
 * Supplies per-channel sample values and layout metrics; WaveformView reads samples at marker x
 * positions, bounded by the single-channel width.
 */
package com.dallatec.view.widget;

public abstract interface MeasureProvider
{
  public abstract short getSampleValue(int channel, int position);

  public abstract int getmOffsetY();

  public abstract int getmOffsetLeft();

  public abstract int getMeasureSingleChannelWidth();

  public abstract int getMeasureChannelsNum();
}
