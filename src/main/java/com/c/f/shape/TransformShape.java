/*
 * Draw element with type code 6 holding scale, offset and skew values. Scale defaults to 2 by 1,
 * with offset and skew at 0. setParams replaces all six values and the inherited color in a single
 * call.
 */
package com.c.f.shape;

import com.pelveno.render.DrawElement;

public final class TransformShape extends DrawElement {

	public float scaleX = 2;
	public float scaleY = 1;
	public float offsetX;
	public float offsetY;
	public float skewX;
	public float skewY;
	
	public TransformShape() {
		this.type = 6;
	}
	
	private void setParams(int color, float xscale, float yscale, float xoffset, float yoffset, float xskew, float yskew) {
		this.color = color;
		this.scaleX = xscale;
		this.scaleY = yscale;
		this.offsetX = xoffset;
		this.offsetY = yoffset;
		this.skewX = xskew;
		this.skewY = yskew;
	}
	
}
