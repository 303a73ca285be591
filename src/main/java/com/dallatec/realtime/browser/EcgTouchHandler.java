/*
 * Holds two marker tools that cannot be active together: a WaveformView set up by enableMain and a
 * MarkerView set up by enableSub. Each enable method calls reset first, so enabling one discards
 * the other. onTouch moves the active tool's markers from touch events and refreshes its derived
 * values. draw paints the MarkerView's lines, selection and interval labels, or delegates to the
 * WaveformView.
 */
package com.dallatec.realtime.browser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dallatec.view.widget.MarkerView;
import com.dallatec.view.widget.MeasureProvider;
import com.dallatec.view.widget.WaveformView;

public final class EcgTouchHandler
{
	WaveformView mainCursor;
	MarkerView subCursor;
	/**
	 * mainEnabled guards subCursor (the MarkerView, set by enableSub), and subEnabled guards
	 * mainCursor (the WaveformView, set by enableMain).
	 */
	boolean	mainEnabled	= false;
	boolean	subEnabled	= false;

	/**
	 * Draw the tracking device(s) to the supplied canvas
	 */
	public final void draw(Canvas canvas)
	{
		if (subCursor != null && mainEnabled)
		{
			MarkerView cursor = subCursor;

			int mBottom = cursor.bounds.bottom;
			int mTop = cursor.bounds.top;
			// 每个标记画一条竖线
			for (int m = 0; m < cursor.markers.length; m++)
			{
				int x = cursor.markers[m].position;
				canvas.drawLine(x, mTop, x, mBottom, cursor.paint);
			}

			if (cursor.hasSelection())
			{
				// 选中标记
				cursor.paint.setColor(Color.GRAY);
				canvas.drawRect(cursor.selectionRect, cursor.paint); // 灰色矩形区域

			}

			// Labels step down a quarter of the bounds height per interval: with height 200,
			// interval 0 sits at top + 45 and interval 1 at top + 95. Each label is centred
			// between markers i and i + 1, so there must be more markers than durations.
			int eachTextHeight = cursor.bounds.height() / 4;// 每个文字的高度
			cursor.paint.setTextSize(20);
			cursor.paint.setTextAlign(Paint.Align.CENTER);
			// These colour changes stay on the MarkerView's paint, and the next frame's marker
			// lines reuse that paint.
			cursor.paint.setColor(Color.BLACK);
			// 显示各区域的间隔
			for (int i = 0; i < cursor.durations.length; i++)
			{
				String durationOfString = cursor.durations[i] + "ms";//区域标识

				int midMarker = cursor.markers[i].position + 
						(cursor.markers[i + 1].position - cursor.markers[i].position) / 2;
				int xTextPosition = midMarker;	// 文字显示位置
				int yTextPosition = mTop + i * eachTextHeight + 20 + eachTextHeight / 2;// 文字y值
				canvas.drawText(durationOfString, xTextPosition, yTextPosition, cursor.paint);
			}
		}

		if (mainCursor != null && subEnabled)
		{
			mainCursor.draw(canvas);
		}
	}

	public final void onTouch(MotionEvent event)
	{
		if (subEnabled)
		{

			WaveformView cursor = mainCursor;

			int x = (int) event.getX();
			int y = (int) event.getY();

			// if not within the area of markers, then select marker 3
			if (!cursor.bounds.contains(x, y))
			{
				cursor.selectedIndex = 3;
				int sX = cursor.markers[cursor.selectedIndex].position;
				cursor.selectionRect
						.set(sX - mainCursor.barWidth / 2, cursor.bounds.top, sX + mainCursor.barWidth / 2,
								cursor.bounds.bottom);
			}
			else
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:

					if (!cursor.containsPoint(x, y))
					{

						// The nearest marker wins, searching from a starting distance of the full
						// bounds width. Because the test is <=, a tie goes to the later marker:
						// markers at 100 and 140 with x = 120 select index 1.
						int minDist = cursor.bounds.width();
						int selectionIndex = -1;
						for (int m = 0; m < cursor.markers.length; m++)
						{
							int d = Math.abs(x - cursor.markers[m].position);
							if (d <= minDist)
							{
								minDist = d;
								selectionIndex = m;
							}
						}

						if (selectionIndex != -1)
						{
							cursor.selectedIndex = selectionIndex;
							int sX = cursor.markers[cursor.selectedIndex].position;
							cursor.selectionRect.set(sX - mainCursor.barWidth / 2, cursor.bounds.top, sX
									+ mainCursor.barWidth / 2, cursor.bounds.bottom);
						}

						cursor.recalculate();

					}
					break;

				case MotionEvent.ACTION_MOVE:

					if (cursor.containsPoint(x, y) && cursor.hasSelection())
					{
						// Seven markers (0..6). Inner ones are bounded by their neighbours, and
						// the end ones by the bounds, half a bar inside them.
						int left = 0;
						int right = 0;
						// 获得marker范围
						if (cursor.selectedIndex > 0 && cursor.selectedIndex < 6)
						{
							left = cursor.markers[cursor.selectedIndex - 1].position;
							right = cursor.markers[cursor.selectedIndex + 1].position;
						}
						else if (cursor.selectedIndex == 0)
						{
							left = cursor.bounds.left + mainCursor.barWidth / 2;
							right = cursor.markers[cursor.selectedIndex + 1].position;
						}
						else if (cursor.selectedIndex == 6)
						{
							left = cursor.markers[cursor.selectedIndex - 1].position;
							right = cursor.bounds.right - mainCursor.barWidth / 2;
						}

						// A point beyond the selected marker's neighbours (or beyond the inner bar
						// edges) is ignored, so markers cannot cross. An index outside 0..6 leaves
						// both limits at 0.
						if (x < left || x > right)
						{
							break;
						}

						// Dragging the focus marker shifts every marker by the same offset, but
						// only while markers 0 and 6 both stay within half a bar of the bounds;
						// with left 0 and barWidth 20, lowLimit is 10.
						if (cursor.selectedIndex == cursor.focusIndex)
						{
							int offsetX = x - cursor.markers[cursor.focusIndex].position;
							int lowLimit = cursor.bounds.left +  mainCursor.barWidth / 2;
							int highLimit = cursor.bounds.right - mainCursor.barWidth / 2;

							if (cursor.markers[0].position + offsetX >= lowLimit
									&& cursor.markers[6].position + offsetX <= highLimit)
							{
								for (int i = 0; i < cursor.markers.length; i++)
								{
									cursor.markers[i].position = cursor.markers[i].position + offsetX;
								}
							}
						}
						else
						{
							cursor.markers[cursor.selectedIndex].position = x;
						}

						int sX = cursor.markers[cursor.selectedIndex].position;
						cursor.selectionRect.set(sX - mainCursor.barWidth / 2, cursor.bounds.top, sX
								+ mainCursor.barWidth / 2, cursor.bounds.bottom);

						cursor.recalculate();
					}


					break;
				}
			}
		}
		if (mainEnabled)
		{

			MarkerView cursor = subCursor;

			int x = (int) event.getX();
			int y = (int) event.getY();

			
			// Unlike the waveform tool, touches outside the MarkerView's bounds are ignored rather
			// than selecting a default marker.
			if (cursor.bounds.contains(x, y))
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:

					if (!cursor.selectionContains(x, y))
					{

						int minDist = cursor.bounds.width();
						int selectionIndex = -1;
						for (int m = 0; m < cursor.markers.length; m++)
						{
							int d = Math.abs(x - cursor.markers[m].position);
							if (d <= minDist)
							{

								minDist = d;
								selectionIndex = m;
							}
						}

						if (selectionIndex != -1)
						{
							cursor.selectedIndex = selectionIndex;
							int sX = cursor.markers[cursor.selectedIndex].position;
							// Here the selection band is a fixed 100 pixels wide, 50 on each side
							// of the marker.
							cursor.selectionRect.set(sX - 50, cursor.bounds.top, sX + 50,
									cursor.bounds.bottom);
						}

						cursor.recomputeDurations();

					}
					break;

				case MotionEvent.ACTION_MOVE:

					if (cursor.selectionContains(x, y) && cursor.hasSelection())
					{
						int leftLimit = 0;
						int rightLimit = 0;

						// There are five markers (0..4). Inner ones are limited by their
						// neighbours, and marker 0 by a point 50 pixels inside the left edge.
						// Rect.contains excludes the right edge, so the limit for marker 4 never
						// rejects a point that reached this branch.
						if (cursor.selectedIndex > 0 && cursor.selectedIndex < 4)
						{
							leftLimit = cursor.markers[cursor.selectedIndex - 1].position;
							rightLimit = cursor.markers[cursor.selectedIndex + 1].position;
						}
						else if (cursor.selectedIndex == 0)
						{
							leftLimit = cursor.bounds.left + 50;
							rightLimit = cursor.markers[cursor.selectedIndex + 1].position;
						}
						else if (cursor.selectedIndex == 4)
						{
							leftLimit = cursor.markers[cursor.selectedIndex - 1].position;
							rightLimit = cursor.bounds.right + 50;
						}

						if (x < leftLimit || x > rightLimit)
						{
							break;
						}

						// Only the selected marker moves; this tool has no whole-set shift.
						cursor.markers[cursor.selectedIndex].position = x;
						int sX = cursor.markers[cursor.selectedIndex].position;
						cursor.selectionRect.set(sX - 50, cursor.bounds.top, sX + 50,
								cursor.bounds.bottom);

						cursor.recomputeDurations();
					}

					break;
				}
			}
		}
	}

	public final void enableSub(WaveformScale scale, Rect bounds)
	{
		// reset clears both tools before one is created, so at most one enabled flag is true.
		reset();
		subCursor = new MarkerView(scale, bounds);
		mainEnabled = true;
	}

	public final void enableMain(WaveformScale scale, Rect bounds, MeasureProvider provider)
	{
		
		reset();
		mainCursor = new WaveformView(scale, bounds, provider);
		subEnabled = true;
	}

	public final boolean isEnabled()
	{
		return (mainEnabled || subEnabled);
	}
	
	public final void reset()	{

		mainCursor = null;
		subCursor = null;
		mainEnabled = false;
		subEnabled = false;
	}
}
