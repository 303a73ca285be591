/*
 * Draws a list of typed drawing elements onto an Android Canvas for a printed trace page.
 * drawItems copies the element list, then switches on each element's type code: 1 is text, 2 is a
 * labelled waveform with a calibration pulse, 3 is a dotted grid, 4 is a single stroked line, 5 is
 * a filled rectangle and 6 is a seconds time axis. Page coordinates are mapped to pixels through
 * the shared PageSize transform, whose size and pixel dimensions setViewport sets. configure must
 * run before waveforms or time axes are drawn, because it sets the vertical scale, zero level,
 * sample spacing and tick step that those elements read. The Paint fields are reused and reset on
 * each call, so one renderer should draw on one thread at a time.
 */
package com.calnenex.ecg.print;

import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.pelveno.render.DrawElement;
import com.pelveno.render.ElementFactory;
import com.pelveno.render.ElementList;
import com.pelveno.render.EncodingConfig;
import com.pelveno.render.PageSize;
import com.c.f.shape.FrameBounds;
import com.c.f.shape.OffsetBounds;
import com.c.f.shape.RectBounds;
import com.c.f.shape.TextShape;
import com.c.f.shape.TransformShape;
import com.c.f.shape.WaveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class WaveformRenderer {
	/**
	 * Maps page units to canvas pixels; every scaleX/scaleY call in the drawing methods goes
	 * through this object, and setViewport sets its size and pixel dimensions.
	 */
	public PageSize transform = new PageSize();

	/**
	 * Multiplies a raw sample's offset from zeroLevel into a page height; configure sets it, and
	 * until then it is 0, so every sample lands on its baseline.
	 */
	private float valueScale = 0.0F;

	/**
	 * Raw sample value that is drawn exactly on the baseline; configure replaces it with
	 * config.margin cast to short.
	 */
	private short zeroLevel = 2048;

	/**
	 * Horizontal page distance between neighbouring samples; configure sets it to stepHeight /
	 * config.resolution, e.g. 25 / 250 = 0.1.
	 */
	private float sampleSpacing = 0.0F;

	/**
	 * When true, text (type 1) and grid (type 3) elements are skipped; the other types still draw.
	 */
	private boolean suppressed = false;

	/**
	 * The three paints are shared by every draw call and reset before each use, so no call may
	 * rely on a setting left by an earlier one.
	 */
	Paint linePaint = new Paint();

	Paint fillPaint = new Paint();

	Paint textPaint = new Paint();

	// Converts a raw sample into a height relative to the zero level.
	private float valueToHeight(int value) {
		// Example: value 2148, zeroLevel 2048 and valueScale 0.05 give (2148 - 2048) * 0.05 = 5;
		// callers subtract this from baseY because canvas y grows downward.
		return (value - zeroLevel) * valueScale;
	}

	private static void clearState() {
	}

	/**
	 * Maps both endpoints through transform before stroking; strokeWidth is applied as given,
	 * without scaling.
	 */
	private void drawStrokedLine(float startX, float startY, float stopX,
			float stopY, float strokeWidth, int color, Canvas canvas) {
		linePaint.reset();
		linePaint.setStyle(Style.FILL);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(strokeWidth);
		if (canvas != null && transform != null)
			canvas.drawLine(transform.scaleX(startX), transform.scaleY(startY),
					transform.scaleX(stopX), transform.scaleY(stopY), linePaint);
	}

	/**
	 * Uses the coordinates exactly as given, without mapping them through transform.
	 */
	private void drawFilledRect(float left, float top, float right,
			float bottom, int color, Canvas canvas) {
		fillPaint.reset();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(color);
		if (canvas != null && transform != null)
			canvas.drawRect(left, top, right, bottom, fillPaint);
	}

	// Draws the rectangular calibration pulse next to a waveform.
	private void drawCalibrationPulse(float startX, float baseY, float height,
			Canvas canvas) {
		// Pulse shape: a 1.5 lead-in at baseY, a rise to peakY, 2 across the top, a drop, then a
		// 1.5 lead-out. For example, startX 0 puts the posts at 1.5 and 3.5 and ends the pulse at
		// 5.
		float peakY = baseY - height;
		float postX = startX + 1.5F;
		float gapRemainder = 2.0F;
		float gapX = gapRemainder + startX + 1.5F;
		float endX = gapRemainder + postX + 1.5F;
		float strokeWidth = 1.0F;
		int color = Color.BLACK;
		drawStrokedLine(startX, baseY, postX, baseY, strokeWidth, color, canvas);
		drawStrokedLine(postX, baseY, postX, peakY, strokeWidth, color, canvas);
		drawStrokedLine(postX, peakY, gapX, peakY, strokeWidth, color, canvas);
		drawStrokedLine(gapX, baseY, gapX, peakY, strokeWidth, color, canvas);
		drawStrokedLine(gapX, baseY, endX, baseY, strokeWidth, color, canvas);
	}

	/**
	 * The text size also goes through transform.scaleY, so it is in page units like the position.
	 */
	private void drawLabel(float startX, float startY, String label,
			float textSize, int color, Align alignment, Canvas canvas) {
		textPaint.reset();
		textPaint.setColor(color);
		textPaint.setTextSize(transform.scaleY(textSize));
		textPaint.setTextAlign(alignment);
		if (canvas != null && transform != null)
			canvas.drawText(label, transform.scaleX(startX),
					transform.scaleY(startY), textPaint);
	}

	/**
	 * Joins each sample to the next, giving samples.length - 1 segments. x advances before the
	 * first segment, so the trace starts one spacing right of baseX; with spacing 0.1 and baseX
	 * 20, the first segment runs from 20.1 to 20.2. Arrays of length 0 or 1 draw nothing.
	 */
	private void drawSamples(float baseX, float baseY, short[] samples,
			Canvas canvas) {
		float x = baseX;
		float sampleSpacing = this.sampleSpacing;
		int i = 0;
		while (true) {
			if (i >= samples.length - 1)
				return;
			x += sampleSpacing;
			float startX = x;
			float startY = baseY - this.valueToHeight(samples[i]);
			float stopX = x + sampleSpacing;
			float stopY = baseY - this.valueToHeight(samples[(i + 1)]);
			float strokeWidth = 1.0F;
			int color = Color.BLACK;
			drawStrokedLine(startX, startY, stopX, stopY, strokeWidth, color,
					canvas);
			++i;
		}
	}

	/**
	 * Sets the page size and calls setSquare(72) on transform; unlike setViewport, it sets no
	 * pixel dimensions.
	 */
	private void configureMapper(int width, int height) {
		transform.setSizeMM(width, height);
		transform.setSquare(72);
	}

	/**
	 * Only the top-left corner is mapped; the bitmap is drawn at its own pixel size, with no
	 * Paint.
	 */
	private void drawBitmapAt(Bitmap bitmap, float x, float y, Canvas canvas) {
		if (canvas != null && transform != null) {
			float left = transform.scaleX(x);
			float top = transform.scaleY(y);
			canvas.drawBitmap(bitmap, left, top, null);
		}
	}

	// Dotted grid: every fifth column is drawn denser, every fifth row is drawn.
	private static void drawGrid(Canvas canvas, float baseX, float endX,
			float baseY, float endY, float scaleX, Paint linePaint) {
		// All coordinates here are already in pixels, and scaleX is the grid spacing in pixels.
		// Nothing is drawn without a canvas.
		if (canvas != null) {
			// Dot and frame stroke width is a tenth of the spacing, so a 10-pixel spacing gives
			// 1-pixel dots.
			float steps = scaleX * 0.1F;
			float divisor = 0.2F;
			Paint blackPaint = new Paint();
			int blackColor = -16777216;
			blackPaint.setColor(blackColor);
			float strokeWidth = scaleX * divisor;
			blackPaint.setStrokeWidth(strokeWidth);
			Paint dashedPaint = new Paint();
			int paintColor = -16777216;
			dashedPaint.setColor(paintColor);
			dashedPaint.setStrokeWidth(steps);
			float lengthX = endX - baseX;
			float lengthY = endY - baseY;
			int index = 0;
			float column = baseX;
			do {
				if (column > endX)
					break;
				// Columns at or left of x 0 are skipped, but the column index still advances, so
				// the every-fifth pattern stays aligned to baseX.
				if (column > 0.0F) {
					// Ordinary columns place dots one spacing apart; index 0, 5, 10 and so on
					// place them half a spacing apart.
					if (index % 5 != 0) {
						Paint dashLight = dashedPaint;
						float spaceSpanY = 1.0F;
						drawDottedColumn(canvas, column, baseY, lengthY, scaleX,
								spaceSpanY, dashLight);
					} else {
						Paint dashLight = dashedPaint;
						float spaceSpanY = 0.5F;
						drawDottedColumn(canvas, column, baseY, lengthY, scaleX,
								spaceSpanY, dashLight);
					}
				}
				column += scaleX;
				++index;
			} while (true);
			// Only rows with index 0, 5, 10 and so on are drawn, starting at the top edge, with
			// dots half a spacing apart along each.
			int indexY = 0;
			float row = baseY;
			while (row <= endY) {
				if (row > 0.0F) {
					if (indexY % 5 == 0)
						drawDottedLine(canvas, baseX, row, lengthX, scaleX,
								dashedPaint);
				}
				row += scaleX;
				++indexY;
			}
			// Frames the grid area with a stroked rectangle, then resets the passed paint so later
			// users start from defaults.
			linePaint.reset();
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(steps);
			linePaint.setStyle(Style.STROKE);
			canvas.drawRect(baseX, baseY, endX, endY, linePaint);
			linePaint.reset();
		}
	}

	/**
	 * Collects x positions every half step from baseX, stopping before baseX + length, and sends
	 * them to one drawPoints call as interleaved x,y pairs. For example, baseX 0, length 20 and
	 * step 10 give points at 0, 5, 10 and 15. step must be positive for the loop to end.
	 */
	private static void drawDottedLine(Canvas canvas, float baseX, float y,
			float length, float step, Paint paint) {
		float segmentWidth = step * 0.5F;
		float endX = baseX + length;
		float x = baseX;
		ArrayList<Float> xs = new ArrayList<Float>();
		while (true) {
			if (x >= endX) {
				int count = xs.size();
				if (count <= 0)
					return;
				float[] array = new float[count * 2];
				int i = 0;
				while (true) {
					if (i >= count) {
						canvas.drawPoints(array, paint);
						return;
					}
					array[(2 * i + 0)] = xs.get(i).floatValue();
					array[(2 * i + 1)] = y;
					++i;
				}
			}
			xs.add(Float.valueOf(x));
			x += segmentWidth;
		}
	}

	/**
	 * Maps all four edges through transform before filling, unlike drawFilledRect; a null element
	 * draws nothing.
	 */
	private void drawRectItem(RectBounds element, Canvas canvas) {
		if (element != null) {
			float startX = transform.scaleX(element.bounds.left);
			float startY = transform.scaleY(element.bounds.top);
			float stopX = transform.scaleX(element.bounds.right);
			float stopY = transform.scaleY(element.bounds.bottom);
			int color = element.color;
			fillPaint.reset();
			fillPaint.setStyle(Style.FILL);
			fillPaint.setColor(color);
			if (canvas != null && transform != null)
				canvas.drawRect(startX, startY, stopX, stopY, fillPaint);
		}
	}

	/**
	 * The do-while body runs once: it returns either on null input or after drawing. The label
	 * sits 2.5 left of and 3 above the origin, and the pulse starts 10 left of it.
	 */
	private void drawWaveformItem(WaveData element, Canvas canvas) {
		do {
			if (element == null)
				return;
			String label = element.label;
			short[] samples = element.samples;
			if (samples == null)
				return;
			float baseX = element.position.x;
			float baseY = element.position.y;
			float barX = baseX - 10.0F;
			float labelX = baseX - 2.5F;
			float labelY = baseY - 3.0F;
			float textSize = 3.0F;
			int textColor = -16777216;
			Align align = Align.CENTER;
			drawLabel(labelX, labelY, label, textSize, textColor, align, canvas);
			float x = baseX;
			float sampleSpacing = this.sampleSpacing;
			int i = 0;
			while (i < samples.length - 1) {
				x += sampleSpacing;
				float startX = x;
				float startY = baseY - this.valueToHeight(samples[i]);
				float stopX = x + sampleSpacing;
				float stopY = baseY - this.valueToHeight(samples[(i + 1)]);
				float strokeWidth = 1.0F;
				int color = Color.BLACK;
				drawStrokedLine(startX, startY, stopX, stopY, strokeWidth,
						color, canvas);
				++i;
			}
			// Calibration pulse left of the waveform.
			float barHeight = this.barHeight;
			// The pulse height is barHeight as passed to configure, in page units.
			float peakY = baseY - barHeight;
			float postX = barX + 1.5F;
			float gapX = 2.0F + barX + 1.5F;
			float strokeWidth = 1.0F;
			int color = Color.BLACK;
			drawStrokedLine(barX, baseY, postX, baseY, strokeWidth, color,
					canvas);
			drawStrokedLine(postX, baseY, postX, peakY, strokeWidth, color,
					canvas);
			drawStrokedLine(postX, peakY, gapX, peakY, strokeWidth, color,
					canvas);
			drawStrokedLine(gapX, baseY, gapX, peakY, strokeWidth, color,
					canvas);
			drawStrokedLine(gapX, baseY, 2.0F + postX + 1.5F, baseY,
					strokeWidth, color, canvas);
			return;
		} while (true);
	}

	/**
	 * Maps the frame to pixels first and passes transform.getRatioX() as the grid spacing, so
	 * drawGrid works wholly in pixels. element must not be null.
	 */
	private void drawGridItem(FrameBounds element, Canvas canvas) {
		linePaint.reset();
		RectF bounds = element.bounds;
		float baseX = transform.scaleX(bounds.left);
		float endX = transform.scaleX(bounds.right);
		float baseY = transform.scaleY(bounds.top);
		float endY = transform.scaleY(bounds.bottom);
		float scaleX = transform.getRatioX();
		Paint linePaint = this.linePaint;
		drawGrid(canvas, baseX, endX, baseY, endY, scaleX, linePaint);
	}

	/**
	 * Strokes a single line from (left, top) to (right, bottom) of bounds, using offset as the
	 * stroke width and mapping the ends through transform.
	 */
	private void drawBoxItem(OffsetBounds element, Canvas canvas) {
		if (element != null) {
			float startX = element.bounds.left;
			float startY = element.bounds.top;
			float stopX = element.bounds.right;
			float stopY = element.bounds.bottom;
			float strokeWidth = element.offset;
			int color = element.color;
			drawStrokedLine(startX, startY, stopX, stopY, strokeWidth, color,
					canvas);
		}
	}

	/**
	 * Draws the element's text at its position with its own size, colour and alignment; a null
	 * element draws nothing.
	 */
	private void drawSegmentItem(TextShape element, Canvas canvas) {
		if (element != null) {
			float startX = element.position.x;
			float startY = element.position.y;
			String label = element.text;
			float textSize = element.textSize;
			int color = element.color;
			Align align = element.align;
			drawLabel(startX, startY, label, textSize, color, align, canvas);
		}
	}

	// Draws a seconds label and a tick for every full step along the axis.
	private void drawTimeAxisItem(TransformShape element, Canvas canvas) {
		// Ticks start at offsetX and are stepHeight apart. limit counts the whole steps in skewY
		// and adds one when the leftover exceeds 5 units. For example, skewY 110 and stepHeight 25
		// give 4 whole steps with 10 left over, so labels 0s to 4s are drawn.
		if (canvas != null && element != null) {
			float startX = element.offsetX;
			float length = this.stepHeight;
			float extent = element.skewY;
			int limit = (int) (extent / length);
			if (extent - limit * length > 5.0F)
				++limit;
			float baseY = element.offsetY;
			// Labels sit at endY, skewX above baseY, and each tick runs from there down to baseY.
			float endY = baseY - element.skewX;
			for (int n = 0; n < limit; ++n) {
				String seconds = n + "s";
				TextShape label = ElementFactory.createText(seconds,
						element.scaleX, startX, endY, Align.CENTER);
				// The label is drawn directly rather than through the type switch, so suppressed
				// does not hide it.
				drawSegmentItem(label, canvas);
				DrawElement marker = ElementFactory.createOval(element.scaleY, 0,
						startX, endY, startX, baseY);
				// The marker goes through dispatchItem, so the type code chosen by createOval
				// decides how it is drawn.
				dispatchItem(marker, canvas);
				startX += length;
			}
		}
	}

	/**
	 * Handles one element with the same type switch as drawItems; unknown type codes draw nothing.
	 * The element must not be null, since its type is read first.
	 */
	private void dispatchItem(DrawElement element, Canvas canvas) {
		DrawElement drawItem = element;
		switch (drawItem.type) {
		case 1: {
			TextShape item = (TextShape) drawItem;
			if (!suppressed)
				drawSegmentItem(item, canvas);
			break;
		}
		case 2: {
			WaveData item = (WaveData) drawItem;
			if (item != null) {
				String label = item.label;
				short[] samples = item.samples;
				if (samples != null) {
					float baseX = item.position.x;
					float baseY = item.position.y;
					float barX = baseX - 10.0F;
					float labelX = baseX - 2.5F;
					float labelY = baseY - 3.0F;
					float textSize = 3.0F;
					int textColor = -16777216;
					Align align = Align.CENTER;
					drawLabel(labelX, labelY, label, textSize, textColor,
							align, canvas);
					float x = baseX;
					float sampleSpacing = this.sampleSpacing;
					int i = 0;
					while (i < samples.length - 1) {
						x += sampleSpacing;
						float startX = x;
						float startY = baseY - valueToHeight(samples[i]);
						float stopX = x + sampleSpacing;
						float stopY = baseY
								- valueToHeight(samples[(i + 1)]);
						float strokeWidth = 1.0F;
						int color = Color.BLACK;
						drawStrokedLine(startX, startY, stopX, stopY,
								strokeWidth, color, canvas);
						++i;
					}
					// The five pulse segments are a 1.5 lead-in, a post, a 2-wide top, a post and
					// a 1.5 lead-out. With barX = baseX - 10, the pulse ends at baseX - 5, clear
					// of the trace.
					float barHeight = this.barHeight;
					float baseLeft = 1.5F;
					float barWidth = 2.0F;
					float strokeWidth = 1.0F;
					int color = Color.BLACK;
					drawStrokedLine(barX, baseY, barX + baseLeft, baseY,
							strokeWidth, color, canvas);
					float x1 = barX + baseLeft;
					float y1 = baseY;
					float x2 = barX + baseLeft;
					float y2 = baseY - barHeight;
					float strokeWidth1 = 1.0F;
					int color1 = Color.BLACK;
					drawStrokedLine(x1, y1, x2, y2, strokeWidth1, color1,
							canvas);
					float x3 = barX + baseLeft;
					float y3 = baseY - barHeight;
					float x4 = barX + baseLeft + barWidth;
					float y4 = baseY - barHeight;
					float strokeWidth2 = 1.0F;
					int color2 = Color.BLACK;
					drawStrokedLine(x3, y3, x4, y4, strokeWidth2, color2,
							canvas);
					float x5 = barX + baseLeft + barWidth;
					float y5 = baseY;
					float x6 = barX + baseLeft + barWidth;
					float y6 = baseY - barHeight;
					float strokeWidth3 = 1.0F;
					int color3 = Color.BLACK;
					drawStrokedLine(x5, y5, x6, y6, strokeWidth3, color3,
							canvas);
					float x7 = barX + baseLeft + barWidth;
					float y7 = baseY;
					float x8 = barX + baseLeft + barWidth + baseLeft;
					float y8 = baseY;
					float strokeWidth4 = 1.0F;
					int color4 = Color.BLACK;
					drawStrokedLine(x7, y7, x8, y8, strokeWidth4, color4,
							canvas);
				}
			}
			break;
		}
		case 3: {
			FrameBounds item = (FrameBounds) drawItem;
			if (!suppressed)
				drawGridItem(item, canvas);
			break;
		}
		case 4: {
			OffsetBounds item = (OffsetBounds) drawItem;
			drawBoxItem(item, canvas);
			break;
		}
		case 5: {
			RectBounds item = (RectBounds) drawItem;
			if (item != null) {
				float startX = transform.scaleX(item.bounds.left);
				float startY = transform.scaleY(item.bounds.top);
				float stopX = transform.scaleX(item.bounds.right);
				float stopY = transform.scaleY(item.bounds.bottom);
				int color = item.color;
				fillPaint.reset();
				fillPaint.setStyle(Style.FILL);
				fillPaint.setColor(color);
				if (canvas != null && transform != null)
					canvas.drawRect(startX, startY, stopX, stopY, fillPaint);
			}
			break;
		}
		case 6: {
			TransformShape item = (TransformShape) drawItem;
			drawTimeAxisItem(item, canvas);
			break;
		}
		}
	}

	private float getSampleSpacing() {
		return sampleSpacing;
	}

	/**
	 * Performs the same steps as drawGrid.
	 */
	private static void drawGridAt(Canvas canvas, float baseX, float endX,
			float baseY, float endY, float scaleX, Paint linePaint) {
		if (canvas != null) {
			float steps = scaleX * 0.1F;
			float divisor = 0.2F;
			Paint blackPaint = new Paint();
			int blackColor = -16777216;
			blackPaint.setColor(blackColor);
			float strokeWidth = scaleX * divisor;
			blackPaint.setStrokeWidth(strokeWidth);
			Paint dashedPaint = new Paint();
			int paintColor = -16777216;
			dashedPaint.setColor(paintColor);
			dashedPaint.setStrokeWidth(steps);
			float lengthX = endX - baseX;
			float lengthY = endY - baseY;
			int index = 0;
			float column = baseX;
			do {
				if (column > endX)
					break;
				if (column > 0.0F) {
					if (index % 5 != 0) {
						Paint dashLight = dashedPaint;
						float spaceSpanY = 1.0F;
						drawDottedColumn(canvas, column, baseY, lengthY, scaleX,
								spaceSpanY, dashLight);
					} else {
						Paint dashLight = dashedPaint;
						float spaceSpanY = 0.5F;
						drawDottedColumn(canvas, column, baseY, lengthY, scaleX,
								spaceSpanY, dashLight);
					}
				}
				column += scaleX;
				++index;
			} while (true);
			int indexY = 0;
			float row = baseY;
			while (row <= endY) {
				if (row > 0.0F) {
					if (indexY % 5 == 0)
						drawDottedLine(canvas, baseX, row, lengthX, scaleX,
								dashedPaint);
				}
				row += scaleX;
				++indexY;
			}
			linePaint.reset();
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(steps);
			linePaint.setStyle(Style.STROKE);
			canvas.drawRect(baseX, baseY, endX, endY, linePaint);
			linePaint.reset();
		}
	}

	/**
	 * Vertical counterpart of drawDottedLine, with dots spaced factor * step apart. For example, y
	 * 0, length 30, step 10 and factor 0.5 give dots at 0, 5, 10, 15, 20 and 25. The spacing must
	 * be positive for the loop to end.
	 */
	private static void drawDottedColumn(Canvas canvas, float baseX, float y,
			float length, float step, float factor, Paint paint) {
		float segmentWidth = factor * step;
		float endY = y + length;
		float y2 = y;
		ArrayList<Float> ys = new ArrayList<Float>();
		while (y2 < endY) {
			ys.add(Float.valueOf(y2));
			y2 += segmentWidth;
		}
		int count = ys.size();
		if (count > 0) {
			float[] array = new float[count * 2];
			int i = 0;
			while (i < count) {
				array[(2 * i + 0)] = baseX;
				array[(2 * i + 1)] = ys.get(i).floatValue();
				++i;
			}
			canvas.drawPoints(array, paint);
		}
	}

	/**
	 * Sets the page size and the pixel dimensions on transform; call it before drawItems so the
	 * scaleX/scaleY results match the canvas.
	 */
	public final void setViewport(int width, int height, int offsetWidth,
			int offsetHeight) {
		transform.setSizeMM(width, height);
		transform.setDimensions(offsetWidth, offsetHeight);
	}

	/**
	 * Does nothing when canvas, elements or transform is null. It iterates a LinkedList that
	 * copyTo fills from elements, and each entry must be non-null because its type is read.
	 */
	public final void drawItems(Canvas canvas, ElementList elements) {
		if (elements != null && transform != null && canvas != null) {
			LinkedList<DrawElement> drawList = new LinkedList<DrawElement>();
			elements.copyTo(drawList);
			Iterator<DrawElement> iterator = drawList.iterator();
			while (iterator.hasNext()) {
				DrawElement drawItem = iterator.next();
				switch (drawItem.type) {
				case 1: {
					TextShape item = (TextShape) drawItem;
					if (!suppressed)
						drawSegmentItem(item, canvas);
					break;
				}
				case 2: {
					WaveData item = (WaveData) drawItem;
					if (item != null) {
						String label = item.label;
						short[] samples = item.samples;
						if (samples != null) {
							float baseX = item.position.x;
							float baseY = item.position.y;
							float barX = baseX - 10.0F;
							float labelX = baseX - 2.5F;
							float labelY = baseY - 3.0F;
							float textSize = 3.0F;
							int textColor = -16777216;
							Align align = Align.CENTER;
							drawLabel(labelX, labelY, label, textSize,
									textColor, align, canvas);
							// Uses drawSamples for the trace, where dispatchItem runs the same
							// loop inline.
							drawSamples(baseX, baseY, samples, canvas);
							float barHeight = this.barHeight;
							float baseLeft = 1.5F;
							float barWidth = 2.0F;
							float strokeWidth = 1.0F;
							int color = Color.BLACK;
							drawStrokedLine(barX, baseY, barX + baseLeft,
									baseY, strokeWidth, color, canvas);
							float x1 = barX + baseLeft;
							float y1 = baseY;
							float x2 = barX + baseLeft;
							float y2 = baseY - barHeight;
							float strokeWidth1 = 1.0F;
							int color1 = Color.BLACK;
							drawStrokedLine(x1, y1, x2, y2, strokeWidth1,
									color1, canvas);
							float x3 = barX + baseLeft;
							float y3 = baseY - barHeight;
							float x4 = barX + baseLeft + barWidth;
							float y4 = baseY - barHeight;
							float strokeWidth2 = 1.0F;
							int color2 = Color.BLACK;
							drawStrokedLine(x3, y3, x4, y4, strokeWidth2,
									color2, canvas);
							float x5 = barX + baseLeft + barWidth;
							float y5 = baseY;
							float x6 = barX + baseLeft + barWidth;
							float y6 = baseY - barHeight;
							float strokeWidth3 = 1.0F;
							int color3 = Color.BLACK;
							drawStrokedLine(x5, y5, x6, y6, strokeWidth3,
									color3, canvas);
							float x7 = barX + baseLeft + barWidth;
							float y7 = baseY;
							float x8 = barX + baseLeft + barWidth + baseLeft;
							float y8 = baseY;
							float strokeWidth4 = 1.0F;
							int color4 = Color.BLACK;
							drawStrokedLine(x7, y7, x8, y8, strokeWidth4,
									color4, canvas);
						}
					}
					break;
				}
				case 3: {
					FrameBounds item = (FrameBounds) drawItem;
					if (!suppressed)
						drawGridItem(item, canvas);
					break;
				}
				case 4: {
					OffsetBounds item = (OffsetBounds) drawItem;
					drawBoxItem(item, canvas);
					break;
				}
				case 5: {
					RectBounds item = (RectBounds) drawItem;
					if (item != null) {
						float startX = transform.scaleX(item.bounds.left);
						float startY = transform.scaleY(item.bounds.top);
						float stopX = transform.scaleX(item.bounds.right);
						float stopY = transform.scaleY(item.bounds.bottom);
						int color = item.color;
						fillPaint.reset();
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(color);
						if (canvas != null && transform != null)
							canvas.drawRect(startX, startY, stopX, stopY,
									fillPaint);
					}
					break;
				}
				case 6: {
					TransformShape item = (TransformShape) drawItem;
					drawTimeAxisItem(item, canvas);
					break;
				}
				}
			}
		}
	}

	/**
	 * Must run before waveforms or time axes are drawn. A config.resolution of 0 makes
	 * sampleSpacing infinite, or NaN when stepHeight is also 0.
	 */
	public final void configure(EncodingConfig config, float barHeight,
			float stepHeight, boolean suppressed) {
		this.suppressed = suppressed;
		this.barHeight = barHeight;
		this.stepHeight = stepHeight;
		this.valueScale = config.toUv(barHeight);
		// The cast keeps only the low 16 bits of margin, so values outside the short range wrap.
		this.zeroLevel = (short) config.margin;
		this.sampleSpacing = stepHeight / config.resolution;
	}

	/**
	 * Calibration pulse height in page units, also the value handed to config.toUv for valueScale.
	 */
	private float barHeight;

	/**
	 * Page length of one time step: it spaces the time-axis ticks and, divided by the resolution,
	 * gives sampleSpacing.
	 */
	private float stepHeight;
}
