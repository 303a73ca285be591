/*
 * Draw element with type code 4 used for the axis and tick marks built by createOval. It holds an
 * offset, a mode flag that is either MODE_FIRST (0) or MODE_SECOND (1), and a rectangle. The
 * rectangle is allocated once and updated in place by setBounds, and each private getter returns
 * one of its four edges.
 */
package com.c.f.shape;

import android.graphics.RectF;

import com.pelveno.render.DrawElement;

public final class OffsetBounds extends DrawElement {
	
	public static final int MODE_FIRST = 0x00;
	public static final int MODE_SECOND = 0x01;
	
	public float offset = 0;
	public int mode = 0x00;
	public RectF bounds = new RectF();
	
	public OffsetBounds() {
		this.type = 4;
	}

	/**
	 * Returns bounds.left, as getType, getColor and getBottom return top, right and bottom.
	 */
	private float getPosition() { return this.bounds.left; }
	
	private float getType() { return this.bounds.top; }
	
	private float getColor() { return this.bounds.right; }
	
	private float getBottom() { return this.bounds.bottom; }
	
	private void setBounds(float left, float top, float right, float bottom) {
		this.bounds.set(left, top, right, bottom);
	}
	
	private void setType(int mode) {
		this.mode = mode;
	}
	
	private void setOffset(float data) {
		this.offset = data;
	}
}
