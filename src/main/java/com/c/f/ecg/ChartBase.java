/*
 * Collects a chart page as draw elements in four ordered buckets and copies them into the
 * inherited element list. setup() stores the paper, patient settings, config and scales. count()
 * then does four things in turn: it clears the element list, appends patient text rows to the
 * header bucket when settings exist, lets the subclass hooks fill the grid and footer buckets, and
 * copies the grid, overlay, header and footer buckets in that order. Overlays must be added
 * through addOverlay before count() runs, because count() only copies them. The horizontal
 * placement of the ruler and plot comes from originX, gridWidth, waveGap and waveWidth.
 */
package com.c.f.ecg;

import android.graphics.Paint;
import android.graphics.Rect;

import com.pelveno.render.DrawElement;
import com.pelveno.render.ElementFactory;
import com.pelveno.render.ElementList;
import com.pelveno.render.EncodingConfig;
import com.pelveno.render.PageSize;
import com.pelveno.render.PageSettings;

import java.util.LinkedList;

public class ChartBase  extends ElementList implements ChartLayer {
	
	/**
	 * Defaults to the A4 page until setup() replaces it.
	 */
	public PageSize paper = PageSize.PaperFormat.A4.page;
	/**
	 * When null, count() adds no patient text rows.
	 */
	PageSettings patient = null;
	public EncodingConfig config;
	
	/**
	 * EcgChart steps its time labels by mmPerS, and both scales are printed in the header text.
	 */
	public float mmPerS = 25;
	public float mmPerMv = 10;
	/**
	 * Only top and bottom are nonzero, 5 each; EcgChart's frame is inset by these, and its time
	 * axis sits just above the bottom margin.
	 */
	Rect margins = new Rect(0, 5, 0, 5);
	/**
	 * Passed as the first argument of each header createText call, and also added to the y of both
	 * header rows.
	 */
	int gap = 3;
	public int originX = 15;//面板早左边距。
	int headerGap = 5;
	/**
	 * Ruler width. With the defaults the ruler spans x 15 to 22, the plot starts at 15 + 7 + 5 =
	 * 27 and it ends at 27 + 250 = 277.
	 */
	public int gridWidth = 7;
	int waveGap = 5;
	int waveWidth = 250;

	/**
	 * Each bucket keeps insertion order, and count() copies whole buckets, so elements within one
	 * bucket stay in the order they were added.
	 */
	LinkedList<DrawElement> gridItems = new LinkedList<DrawElement>();
	LinkedList<DrawElement> headerItems = new LinkedList<DrawElement>();
	LinkedList<DrawElement> footerItems = new LinkedList<DrawElement>();
	LinkedList<DrawElement> overlayItems = new LinkedList<DrawElement>();
	
	/**
	 * Puts the element before all current header items, so it is copied first among the headers.
	 */
	private void prependHeader(DrawElement data) {
		this.headerItems.addFirst(data);
	}
	
	public final void appendHeader(DrawElement data) {
		this.headerItems.addLast(data);
	}
	
	public final void addOverlay(DrawElement data) {
		this.overlayItems.add(data);
	}
	
	private void addFooter(DrawElement data) {
		this.footerItems.add(data);
	}
	

	/**
	 * Writes two text rows. The first has the hospital name on the left and the scale label
	 * right-aligned at paper.getRatioY() - 5, on y = top + 4 + gap. The second has ID, name, sex,
	 * age and HR at x 0, 50, 80, 110 and 140, on y = top + gap. With top 5 and gap 3 the rows land
	 * at y 12 and 8. Nothing is added when patient is null.
	 */
	private void addPatientInfo(LinkedList<DrawElement> list) {
		if (patient != null) {
			int top = margins.top;
			int bottom = margins.bottom;
			int left = margins.left;
			int right = margins.right;
			list.add(ElementFactory.createText(patient.hospital, gap, 0, top + 4 + gap, Paint.Align.LEFT));
			int line = paper.getRatioY();
			list.add(ElementFactory.createText((mmPerMv + "mm/mV") + "   " + (mmPerS + "mm/s"), gap, line - 5, top + 4 + gap, Paint.Align.RIGHT));
			line = top + 0;
			list.add(ElementFactory.createText("ID:" + patient.id, gap, 0, line + gap, Paint.Align.LEFT));
			list.add(ElementFactory.createText("姓名：" + patient.name, gap, 50, line + gap, Paint.Align.LEFT));
			list.add(ElementFactory.createText("性别：" + patient.sex, gap, 80, line + gap, Paint.Align.LEFT));
			list.add(ElementFactory.createText("年龄：" + patient.age, gap, 110, line + gap, Paint.Align.LEFT));
			list.add(ElementFactory.createText("HR:" + patient.heartRate, gap, 140, line + gap, Paint.Align.LEFT));
		}
	}
	
	/**
	 * Empty hooks called by count(); subclasses override them to add frame, tick and axis elements
	 * to the list they are handed.
	 */
	protected void buildHeader(LinkedList<DrawElement> list) {}
	protected void buildTimeAxis(LinkedList<DrawElement> list) {}
	protected void buildTicks(LinkedList<DrawElement> list) {}
	
	/**
	 * Ruler plus right side is the origin of wave plotting.
	 */
	private int getOriginX() {
		return this.originX;
	}
	
	/**
	 * Right side position of the ruler.
	 */
	private int getGridX() {
		return this.originX + this.gridWidth;
	}
	
	/**
	 * Right side position of wave plotting.
	 */
	private int getPlotRight() {
		return this.originX + this.gridWidth + this.waveGap + this.waveWidth;
	}
	
	/**
	 * Plot origin position after the ruler and known 'waveGap'.
	 */
	public final int clear() {
		// EcgChart uses this as the x of the first time label; with the defaults it returns 27.
		return this.originX + this.gridWidth + this.waveGap;
	}
	
	@Override
	public final EncodingConfig getConfig() { return config; }
	
	@Override
	public final PageSize getPaper() { return this.paper; }

	@Override
	public final float getMmPerMv() { return this.mmPerMv; }
	
	@Override
	public final float getMmPerS() { return this.mmPerS; }
	
	/**
	 * Only stores the values; nothing is rebuilt until count() runs, so call this first.
	 */
	public final void setup(PageSize format, PageSettings settings, EncodingConfig config, float mmPerS, float mmPerMv) {
		this.paper = format;
		this.patient = settings;
		this.mmPerS = mmPerS;
		this.mmPerMv = mmPerMv;
		this.config = config;
	}

	/**
	 * Clears the elements and rebuilds the header, grid, ticks and time axis.
	 */
	public final void count() {
		// Only the clear is guarded by the element lock; the add calls that follow run outside
		// this block.
		synchronized(this.elements) {
			this.elements.clear();
		}
    	// Builds the same two rows as addPatientInfo, appended to headerItems. In EcgChart gap is
    	// 5, so the rows sit at y 14 and 10.
    	LinkedList<DrawElement> items = this.headerItems;
		if (this.patient != null) {
			int top = this.margins.top;
			int bottom = this.margins.bottom;
			int left = this.margins.left;
			int right = this.margins.right;
			items.add(ElementFactory.createText(this.patient.hospital, gap, 0, top + 4 + gap, Paint.Align.LEFT));
			int line = this.paper.getRatioY();
			items.add(ElementFactory.createText((this.mmPerMv + "mm/mV") + "   " + (this.mmPerS + "mm/s"), gap, line - 5, top + 4 + gap, Paint.Align.RIGHT));
			line = top + 0 + 0;
			items.add(ElementFactory.createText("ID:" + this.patient.id, gap, 0, line + gap, Paint.Align.LEFT));
			items.add(ElementFactory.createText("姓名：" + this.patient.name, gap, 50, line + gap, Paint.Align.LEFT));
			items.add(ElementFactory.createText("性别：" + this.patient.sex, gap, 80, line + gap, Paint.Align.LEFT));
			items.add(ElementFactory.createText("年龄：" + this.patient.age, gap, 110, line + gap, Paint.Align.LEFT));
			items.add(ElementFactory.createText("HR:" + this.patient.heartRate, gap, 140, line + gap, Paint.Align.LEFT));
		}

		// buildHeader and buildTicks both write into gridItems, so the frame and the corner ticks
		// are copied before everything else.
		buildHeader(this.gridItems);
		buildTicks(this.gridItems);
		buildTimeAxis(this.footerItems);
		
		// This call order fixes the element list as grid, then overlays, then headers, then
		// footers.
		drawGrid();
		drawOverlays();
		drawHeaders();
		drawFooters();
	}
	
	/**
	 * Copies each element reference with the inherited add and leaves the bucket itself unchanged.
	 */
	@Override
	public final void drawOverlays() {
		for(DrawElement i : this.overlayItems) {
			this.add(i);
		}
	}
	
	@Override
	public final void drawHeaders() {
		for(DrawElement i : this.headerItems) {
			this.add(i);
		}
	}
	
	@Override
	public final void drawFooters() {
		for(DrawElement i : this.footerItems) {
			this.add(i);
		}
	}
	
	@Override
	public final void drawGrid() {
		for(DrawElement i : this.gridItems) {
			this.add(i);
		}
	}

}
