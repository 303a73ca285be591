/*
 * Builds a five-sample HIGH meter and adds one sample; a single sample equals its own average, so
 * nothing is detected.
 */
package com.c.sensitivity;

public final class SignalMeterSetup
{
   SignalMeterSetup()
   {
      final SignalMeter meter=new SignalMeter(Sensitivity.Level.MID, 5);
      meter.setLevel(Sensitivity.Level.HIGH);
      final boolean tap=meter.addSample(1.0f);
   }
}
