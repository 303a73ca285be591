/*
 * Lays out ECG printouts on top of ChartBase. Lead waveforms become overlay elements at vertical
 * offsets chosen by the lead mode, and the base hooks are filled with a margin frame, corner tick
 * marks and a seconds axis. Callers use initLeads for raw sample rows named from LeadTables, or
 * initOffsetLeads for prepared WaveData. A later count() on the base then copies all of it into
 * the element list.
 */
package com.c.f.ecg;

import android.graphics.Paint;
import android.graphics.RectF;

import com.pelveno.render.DrawElement;
import com.pelveno.render.ElementFactory;
import com.c.f.ecg.LeadTables.LeadType;
import com.c.f.shape.OffsetBounds;
import com.c.f.shape.WaveData;

import java.util.LinkedList;

public class EcgChart extends ChartBase {

	public EcgChart() {
		// Raises the header text offset from 3 to 5.
		this.gap = 5;
	}
	
	private void addWaveData(WaveData data) {
		addOverlay(data);
	}

	/**
	 * Each row's y is the running sum of spacing + 1, so the first row sits at 29 and the second
	 * at 29 + 17 = 46. The spacing table is indexed by name position, so names must not exceed its
	 * 12 entries and realLeads needs at least as many rows as names.
	 */
	private void addLeadsWithSpacing(short[][] realLeads, String[] names) {
		float cumul = 0;
		float[] spacings = new float[] {28, 16, 10, 3, 15, 15, 5, 11, 19, 18, 16, 15};
		for(int idx = 0; idx < names.length; ++idx) {
			cumul += spacings[idx] + 1;
			
			String name = names[idx];
			short[] lead = realLeads[idx];
			
			WaveData data = ElementFactory.createPolyline(name, lead, this.originX, cumul);
			addOverlay(data);
		}
	}
	
	private void addLead(short[] data, String name) {
		// A single lead is always placed at y 40.
		WaveData lead = ElementFactory.createPolyline(name, data, this.originX, 40);
		addOverlay(lead);
	}

	/**
	 * Rows start at y 20 and move down 17 per lead.
	 */
	private void addLeadsFromTop(short[][] leads, String[] names) {
		int y = 20;
		int h = 17;
		for(int idx = 0; idx < leads.length; ++idx) {
			String name = names[idx];
			WaveData lead = ElementFactory.createPolyline(name, leads[idx], this.originX, y);
			y += h;
			addOverlay(lead);
		}
	}

	/**
	 * The step is (height - 25) / lead count in integer division. For example, with a height of
	 * 200 and 4 leads the step is 43, giving rows at 25, 68, 111 and 154. An empty leads array
	 * throws ArithmeticException.
	 */
	private void addLeadsEvenly(short[][] leads, String[] names) {
		int bottom = 25;
		int num = leads.length;
		int top = paper.getHeight() - bottom;
		int stepY = (top) / num;
		
		int y = bottom;
		for(int idx = 0; idx < names.length; ++idx) {
			String name = names[idx];
			WaveData lead = ElementFactory.createPolyline(name, leads[idx], this.originX, y);
			
			y += stepY;
			addOverlay(lead);
		}
	}
	
	private void addLeadsSpread(short[][] leads, String[] names) {
		// Same layout as addLeadsEvenly, but starting at 40 and reserving 40 instead of 25. With a
		// height of 200 and 7 leads the step is 160 / 7 = 22.
		int bottom = 40;
		int num = leads.length;
		int top = paper.getHeight() - bottom;
		int stepY = (top) / num;
		
		String tag = EcgChart.class.getSimpleName();
		tag = "init3---  num=" + num + ",stepY=" + stepY;
		
		int y = 40;
		for(int idx = 0; idx < leads.length; ++idx) {
			String name = names[idx];
			WaveData lead = ElementFactory.createPolyline(name, leads[idx], this.originX, y);
			
			y += stepY;
			addOverlay(lead);
		}
	}
	
	/**
	 * ECG_1, ECG_3, ECG_4 and ECG_8 each map to their name row.
	 */
	private static String[] leadNamesFor(LeadType mode) {
		// All four enum constants map to a row, so only a null mode gives null here, which
		// initLeads then dereferences.
		String[] names = null;
		if (mode == LeadType.ECG_1)
			names = LeadTables.leadNames[LeadTables.MODE_A];
		else if (mode == LeadType.ECG_3)
			names = LeadTables.leadNames[LeadTables.MODE_B];
		else if (mode == LeadType.ECG_4)
			names = LeadTables.leadNames[LeadTables.MODE_C];
		else if (mode == LeadType.ECG_8)
			names = LeadTables.leadNames[LeadTables.MODE_D];
		return names;
	}
	
	/**
	 * ECG_1 draws only leads[0]. ECG_3 and ECG_4 spread rows evenly from y = 40. ECG_8 uses the
	 * fixed spacing table.
	 */
	public final void initLeads(LeadType mode, short[][] leads) {
		String[] names = leadNamesFor(mode);
		
		String tag = EcgChart.class.getName();
		for(int idx = 0; idx < names.length; ++idx) {
			tag = "initEcgData tag[" + idx + "]=" + names[idx];
		}
		
		
		// ECG_1 ignores any rows after leads[0]. ECG_3 and ECG_4 rely on leads having at least as
		// many rows as their name row, which has 7 and 8 entries.
		if (mode == LeadType.ECG_1) {
			short[] lead = leads[0];
			addLead(lead, names[0]);
		}
		else if (mode == LeadType.ECG_3 || mode == LeadType.ECG_4) {
			addLeadsSpread(leads, names);
		}
		else if (mode == LeadType.ECG_8) {
			addLeadsWithSpacing(leads, names);
		}
	}
	
	/**
	 * @param offsetArray may be null.
	 */
	public final void initOffsetLeads(WaveData[] dataArray, float[] offsetArray) {
		// With offsets, each non-null entry moves down by its offset + 1 from 0, truncated to int
		// at every step; offsets 28 and 16 give y 29 and 46. Without offsets, rows start at 40 and
		// step by (height - 40) / count. Null entries take no row in either mode, but they still
		// count toward the step divisor.
		if (dataArray == null)
			return;

		final boolean useOffset = offsetArray != null;
		int num = dataArray.length;
		int bottom = 40;
		int top = paper.getHeight() - bottom;
		int offsetY = useOffset ? 0 : bottom;
		// Computed even when offsets are given, so an empty dataArray throws ArithmeticException
		// here.
		int stepY = (top) / num;
		
		String tag = EcgChart.class.getSimpleName();
		tag = "initEcgData offsetArray---  num=" + num + ",stepY=" + stepY;
		
		for(int idx = 0; idx < dataArray.length; ++idx) {
			WaveData data = dataArray[idx];
			if (data == null)
				continue;
			
			if (useOffset) {
				offsetY = (int)(offsetY + (offsetArray[idx] + 1));
			}
			data.setPosition(this.originX, offsetY);
			data.type = 2;
			
			if (!useOffset) {
				offsetY += stepY;  
			}
			addOverlay(data);
		}
	}

	@Override
	protected final void buildHeader(LinkedList<DrawElement> list) {
		super.buildHeader(list);

		int bottom = this.paper.getHeight();
		int right = this.paper.getRatioY();
		RectF b = new RectF();
		b.set(this.margins.left, this.margins.top, right - this.margins.right, bottom - this.margins.bottom);
		list.add(ElementFactory.createRect(b));
	}
	
	@Override
	protected final void buildTimeAxis(LinkedList<DrawElement> items) {
		super.buildTimeAxis(items);

		// Labels run 0s, 1s and on, one per mmPerS from the plot origin. The count is waveWidth /
		// mmPerS + 1, so the defaults give 11 labels at x 27 to 277, each with a short mark from y
		// down to bottom.
		int gridX = clear();
		int right = this.originX + this.gridWidth + this.waveGap + this.waveWidth;
		int height = this.waveWidth;
		int maxX = (int)(height/this.mmPerS) + 1;
		int bottom = this.paper.getHeight() - this.margins.bottom;
		int y = bottom - 3;
		int x = gridX;
		for(int idx = 0; idx < maxX; ++idx) {
			String label = idx + "s";
			items.add(ElementFactory.createText(label, 2, x, y, Paint.Align.CENTER));
			
			{
				items.add(ElementFactory.createOval(1, 0, x, y, x, bottom));
			}

			// The cast truncates at every step, so a fractional mmPerS drifts. With 12.5, x goes
			// 27, 39, 51, moving 12 each time instead of 12.5.
			x = (int)(x + this.mmPerS);
		}
		{
			// x is now one step past the last label (27 + 11 × 25 = 302 with defaults), so the
			// baseline runs that far at y + 1.5.
			float t = y + 1.5f;
			items.add(ElementFactory.createOval(1, 1, gridX, t, x, t));
		}
		{
			// Prints the page size and density, right-aligned 10 units left of the plot's right
			// edge, just below the bottom margin.
			String tag = "(" + this.paper.getRatioY() + "mm * " + this.paper.getHeight() + " mm)";
			tag += "  @ ";
			tag += "(" + this.paper.getDensity() + " dpi)";
			items.add(ElementFactory.createText(tag, 2, right - 10, bottom + 2, Paint.Align.RIGHT));
		}
	}
	
	@Override
	protected final void buildTicks(LinkedList<DrawElement> items) {
		super.buildTicks(items);
		
		int width = this.paper.getRatioY();
		int height = this.paper.getHeight();
		
		float right = width - 0.5f;
		float bottom = height;
		
		OffsetBounds offset = ElementFactory.createOval(1, 0, 0, bottom - 2, 0, bottom);
		items.add(offset);
		
		offset = ElementFactory.createOval(1, 0, right, bottom - 2, right, bottom);
		items.add(offset);
		
		offset = ElementFactory.createOval(1, 0, right - 2, 0, right, 0);
		items.add(offset);
		
		offset = ElementFactory.createOval(1, 0, right - 2, bottom, right, bottom);
		items.add(offset);
	}
}
