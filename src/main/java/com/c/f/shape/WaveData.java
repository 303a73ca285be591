package com.c.f.shape;

import com.pelveno.render.DrawElement;

public final class WaveData extends DrawElement {

	public short[] samples = null;
	public short minValue;
	public short maxValue;

	public String label = "";
	
	public WaveData() { this.type = 2; }

	private short getPosition() { return this.maxValue; }
	
	private short getType() { return this.minValue; }
	
	private short[] getColor() { return this.samples; }
	
	private String getLabel() { return this.label; }
	
	/**
	 * Computed in int, so the full short span is kept: 32767 - (-32768) = 65535, which a short
	 * could not hold.
	 */
	private int getRange() { return this.maxValue - this.minValue; }


	private void setLabel(String s) {
		if (s != null)
			this.label = s;
	}
	
	/**
	 * Keeps the given array without copying and rescans every sample for min and max. With null
	 * or an empty array, the old min and max stay as they were.
	 */
	private void setSamples(short[] data) {
		this.samples = data;
		if (this.samples == null || this.samples.length == 0)
			return;
		
		int max = data[0], min = data[0];
		for(int i = 0; i < data.length; ++i) {
			final short v = data[i];
			max = Math.max(v, max);
			min = Math.min(v, min);
		}
		this.maxValue = (short) max;
		this.minValue = (short) min;
	}
}
