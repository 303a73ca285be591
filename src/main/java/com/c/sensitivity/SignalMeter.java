/*
 * Detects a change in a stream of magnitudes by comparing recent samples with their average.
 * Samples go into a ring of windowSize times the level's block count. Each addSample recomputes
 * the average over the filled part and counts the samples that deviate from it by at least
 * threshold percent. It reports a detection when that count's share reaches requiredPercent.
 * setLevel resets the ring, and the add and allocate methods synchronize on the meter.
 */
package com.c.sensitivity;

import android.util.FloatMath;

public final class SignalMeter
{
   private int blockCount;
   private int windowSize;
   private int threshold;
   private int requiredPercent;
   private int aboveCount;
   private float[] samples;

   private Sensitivity.Level level;
   /**
    * Percent difference between the latest average and the newest sample, measured against the
    * average.
    */
   int noise;
   float lastSample;
   boolean filled;
   boolean detected;
   private int writeIndex;

   private SignalMeter(int blockCount, int windowSize)
   {
      this.level=Sensitivity.Level.MID;
      this.blockCount=1;
      this.threshold=10;
      this.requiredPercent=0;
      this.aboveCount=0;
      this.noise=0;
      this.lastSample=0.0f;
      this.detected=false;
      this.filled=false;
      this.writeIndex=0;
      this.windowSize=5;
      // windowSize must be set before allocate, which sizes the ring from it.
      this.windowSize=windowSize;
      this.allocate(blockCount);
   }

   public SignalMeter(Sensitivity.Level level, int windowSize)
   {
      this.level=Sensitivity.Level.MID;
      this.blockCount=1;
      this.threshold=10;
      this.requiredPercent=0;
      this.aboveCount=0;
      this.noise=0;
      this.lastSample=0.0f;
      this.detected=false;
      this.filled=false;
      this.writeIndex=0;
      this.windowSize=5;
      this.windowSize=windowSize;
      this.setLevel(level);
   }

   private static float scale(int samples, float scale)
   {
      return samples*scale;
   }

   private int getBlockCount()
   {
      return this.blockCount;
   }

   /**
    * Difference as a whole percent of current, not of previous; e.g. current 14 and previous 10.8
    * give 23. A current of 0 with a non-zero previous gives infinity, which Math.round turns into
    * Integer.MAX_VALUE.
    */
   private static int percentDiff(float current, float previous)
   {
      return Math.round(Math.abs(current-previous)/current*100.0f);
   }

   private void setRequiredPercent(int requiredPercent)
   {
      this.requiredPercent=requiredPercent;
   }

   private static float magnitude(float x, float y, float z)
   {
      return FloatMath.sqrt(x*x+y*y+z*z);
   }

   private int getRequiredPercent()
   {
      return this.requiredPercent;
   }

   private void setThreshold(int threshold)
   {
      this.threshold=threshold;
   }

   private int getAboveCount()
   {
      return this.aboveCount;
   }

   /**
    * Replaces the ring and clears the fill state, discarding earlier samples.
    */
   private synchronized void allocate(int blockCount)
   {
      this.blockCount=blockCount;
      this.writeIndex=0;
      this.detected=false;
      this.filled=false;
      this.samples=new float[this.windowSize*blockCount];
   }

   private synchronized String describe()
   {
      return String.valueOf(Integer.toString(this.aboveCount))+"/"+this.samples.length;
   }

   private int getNoise()
   {
      return this.noise;
   }

   private int getThreshold()
   {
      return this.threshold;
   }

   private boolean isDetected()
   {
      return this.detected;
   }

   /**
    * Recomputes the result from the stored samples without adding one, by the same steps as
    * addSample.
    */
   private boolean evaluate()
   {
      int n=this.samples.length;
      if (!this.filled)
         n=this.writeIndex;
      float avg=0.0f;
      for (int i=0; i<n; ++i)
         avg+=this.samples[i];
      // A zero sum is raised a little so the average can't be zero, since percentDiff divides by
      // it.
      if (avg==0.0f)
         avg=0.0001f;
      avg/=n;
      this.noise=percentDiff(avg, this.lastSample);
      int above=0;
      for (int j=0; j<n; ++j)
      {
         if (percentDiff(this.samples[j], avg)>=this.threshold)
            ++above;
      }
      this.aboveCount=above;
      // share of samples that deviate from the average, in percent
      return this.detected=(this.aboveCount*100/n>=this.requiredPercent);
   }

   /**
    * Resizing discards stored samples; e.g. HIGH with windowSize 5 gives a five-sample ring,
    * threshold 10 and 15% required.
    */
   public final void setLevel(Sensitivity.Level level)
   {
      this.level=level;
      this.allocate(this.level.sampleCount);
      this.threshold=this.level.threshold;
      this.requiredPercent=this.level.requiredPercent;
   }

   /**
    * Trace with HIGH and window 5 after 10,10,10,10,14: the average is 10.8, only 14 deviates by
    * 10% or more (23%), and 1*100/5 = 20 >= 15 reports a detection.
    */
   public final synchronized boolean addSample(float sample)
   {
      this.samples[this.writeIndex]=sample;
      this.lastSample=sample;
      ++this.writeIndex;
      // After a wrap the oldest sample is overwritten next, and filled stays true from then on.
      if (this.writeIndex>=this.samples.length)
      {
         if (!this.filled)
            this.filled=true;
         this.writeIndex=0;
      }
      // Until the ring first fills, only the written part counts.
      int n=this.samples.length;
      if (!this.filled)
         n=this.writeIndex;
      float avg=0.0f;
      for (int i=0; i<n; ++i)
         avg+=this.samples[i];
      if (avg==0.0f)
         avg=0.0001f;
      avg/=n;
      this.noise=percentDiff(avg, this.lastSample);
      int above=0;
      for (int j=0; j<n; ++j)
      {
         if (percentDiff(this.samples[j], avg)>=this.threshold)
            ++above;
      }
      this.aboveCount=above;
      // Integer division truncates the share; e.g. 1 of 7 gives 14, which misses a 15%
      // requirement.
      return this.detected=(this.aboveCount*100/n>=this.requiredPercent);
   }

   /**
    * Adds the Euclidean length of a three-axis vector; e.g. (3,4,0) adds 5.
    */
   public final synchronized boolean addVector(float x, float y, float z)
   {
      return this.addSample(FloatMath.sqrt(x*x+y*y+z*z));
   }
}
