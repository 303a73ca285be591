/*
 * Draw element with type code 3 holding one rectangle reference; bounds stays null until it is
 * assigned, and setBounds stores the given object itself.
 */
package com.c.f.shape;

import android.graphics.RectF;

import com.pelveno.render.DrawElement;

public final class FrameBounds extends DrawElement {

	public RectF bounds = null;
	
	public FrameBounds() {
		this.type = 3;
	}
	
	private RectF getPosition() { return this.bounds; }
	
	private void setBounds(RectF data) {
		this.bounds = data;
	}
	
}
