/*
 * Holds one named lead's sample array with the smallest and largest values found in it, and cuts
 * that array into shorter leads of the same name, each with its own recomputed extremes.
 */
package com.calnenex.ecg.print;

import java.util.ArrayList;

public final class EcgLead {
  short minValue;
  short maxValue;
  public short[] samples;
  public String leadName = "";

  /**
   * A null array keeps the previous min and max; otherwise the array must hold at least one
   * element, because samples[0] seeds both extremes before the scan.
   */
  public final void setSamples(short[] samples) {
    this.samples = samples;
    if(this.samples != null) {
      int max = samples[0];
      int min = samples[0];

      for(int i = 0; i < samples.length; ++i) {
        short value = samples[i];
        max = Math.max(value, max);
        min = Math.min(value, min);
      }

      // Narrowing back to short loses nothing, since both values came from short samples.
      this.maxValue = (short)max;
      this.minValue = (short)min;
    }

  }

  public final void setLeadName(String leadName) {
    if(leadName != null) {
      this.leadName = leadName;
    }

  }

  private int getRange() {
    return this.maxValue - this.minValue;
  }

  private short getMaxValue() {
    return this.maxValue;
  }

  private short getMinValue() {
    return this.minValue;
  }

  private String getLeadName() {
    return this.leadName;
  }

  private short[] getSamples() {
    return this.samples;
  }

  public EcgLead() {
  }

  // Cuts the samples into consecutive leads of at most chunkSize points each.
  public final ArrayList split(int chunkSize) {
    // A size of zero or less gives null, not an empty list.
    if(chunkSize <= 0) {
      return null;
    } else {
      ArrayList chunks = new ArrayList();
      short[] source = this.samples;
      int length = this.samples.length;
      int offset = 0;

      // For 10 samples and chunkSize 4 the pieces hold 4, 4 and 2 points, so only the last may be
      // short; offset advances inside the copy loop, which ends this loop.
      while(offset < length) {
        int count = length - offset;
        if(count > chunkSize) {
          count = chunkSize;
        }

        short[] chunk = new short[count];
        EcgLead lead = new EcgLead();
        lead.setLeadName(this.leadName);

        for(int i = 0; i < chunk.length; ++i) {
          chunk[i] = source[offset];
          ++offset;
        }

        lead.setSamples(chunk);
        chunks.add(lead);
      }

      return chunks;
    }
  }
}
