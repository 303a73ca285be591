/*
 * Draw element with type code 5 that owns one rectangle. setBounds changes that same object in
 * place through getBounds, and the private getters read its left, top, right and bottom edges.
 */
package com.c.f.shape;

import android.graphics.RectF;

import com.pelveno.render.DrawElement;

public final class RectBounds extends DrawElement {

	public RectF bounds = new RectF();
	
	public RectBounds() {
		this.type = 5;
	}
	
	private float getPosition() { return getBounds().left; }
	
	private float getType() { return getBounds().top; }
	
	private float getColor() { return getBounds().right; }
	
	private float getBottom() { return getBounds().bottom; }
	
	private RectF getBounds() {
		return this.bounds;
	}
	
	private void setBounds(float left, float top, float right, float bottom) {
		this.getBounds().set(left, top, right, bottom);
	}

}
