/*
 * Draw element with type code 1 for a text label. Until the setters run, text is empty, size is 0
 * and alignment is null. The private getters return the alignment, size and text.
 */
package com.c.f.shape;

import android.graphics.Paint;

import com.pelveno.render.DrawElement;

public final class TextShape extends DrawElement {

	public String text = "";
	public float textSize = 0;
	public Paint.Align align = null;
	
	public TextShape() {
		this.type = 1;
	}
	
	private Paint.Align getPosition() { return align; }
	
	private float getType() { return textSize; }
	
	private String getColor() { return text; }

	private void setTextSize(float data) {
		this.textSize = data;
	}
	
	private void setAlign(Paint.Align data) {
		this.align = data;
	}
	
	private void setText(String data) {
		this.text = data;
	}
}
