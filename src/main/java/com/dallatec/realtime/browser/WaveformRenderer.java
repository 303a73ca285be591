/*
 * Turns channel sample values into canvas strokes. The sample at index i is placed at x = i +
 * offset, one pixel per sample, and at y = baseline − (sample + ZERO_OFFSET) × mPixelICal.
 * drawSeriesFull draws a whole window; drawSeriesSegments and drawVisibleLines draw the part
 * between two x positions; drawMarker and drawLabel draw annotations. The shared instance carries
 * the X-coordinate cache and the control points and scales used for smoothing.
 */
package com.dallatec.realtime.browser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class WaveformRenderer
{

	private PointF				p0				= new PointF();
	private PointF				p1				= new PointF();
	private PointF				p2				= new PointF();
	/**
	 * Pixels per sample unit; at the default value, a sample of 100 rises 36.62 pixels above the
	 * baseline.
	 */
	public float				mPixelICal		= 0.3662F;
	private float				nextControlScale	= 0.5F;
	private float				controlScale	= 0.5F;

	public static final short	ZERO_OFFSET		= 0;
	public static final short MAX_OFFSET = 5000;

	
	int[]						xCoords;
	static WaveformRenderer	instance;

	/**
	 * 返回共享的单例实例
	 */
	public static WaveformRenderer getInstance() 
	{
		// Created on the first call and shared by every later call.
		if (instance == null) 
		{
			instance = new WaveformRenderer();
		}
		assert (instance != null);
		return (instance);
	}

	/**
	 * 设置采样值到像素的换算系数
	 */
	private void setScale(float scale)
	{
		mPixelICal = scale;
	}


	/**
	 * 绘制一个带上下横线的竖条标记
	 */
	public static void drawMarker(Canvas canvas, Paint paint, int position, int baseline, double factor)
	{
		// Draws a 4-pixel-wide bar rising factor pixels from the baseline, with 6-pixel ticks at
		// both ends. Position 100, baseline 300 and factor 50 give a bar from (98, 250) to (102,
		// 300). The paint is left in FILL style.
		float yTop = (float) (baseline - factor);
		final int xTip = position;
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(xTip - 2, yTop, xTip + 2, baseline, paint);
		canvas.drawLine(xTip - 3, yTop, xTip + 3, yTop, paint);
		canvas.drawLine(xTip - 3, baseline, xTip + 3, baseline, paint);
	}

	/**
	 * 画一个文字标签
	 */
	public static void drawLabel(Canvas canvas, Paint paint, int xTip, int baseline, String text,
			double factor, float fontSize) 
	{
		final int xLeft = xTip;
		float yTop = (float) (baseline - factor);
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(fontSize);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.LEFT);


		// The text starts 5 pixels right of xTip, with its baseline 20 pixels below yTop. Style,
		// size, grey colour and alignment stay set on the caller's paint.
		canvas.drawText(text, xLeft + 5 , yTop + 20, paint);
	}

	@Deprecated
	private void drawSmoothPath
	(
		Canvas canvas, 
		float[] pointsPacked, 
		Paint paint
	) 
	{
		// Points are packed as x, y pairs. Each pass curves from the current point toward the next
		// point, with controls placed at the scale fractions between neighbours. For example,
		// (0,0),(2,4),(4,0) first give p0 (1,2), p1 (2,4) and p2 (3,2). Near the end the indices
		// stop advancing, so the last segments collapse onto the final point.
		Path path = new Path();
		path.moveTo(pointsPacked[0], pointsPacked[1]);
		for (int valueIndex = 0; valueIndex < pointsPacked.length; valueIndex += 2) 
		{
			int index1 = valueIndex;
			if (valueIndex + 2 < pointsPacked.length) 
			{
				index1 += 2;
			}
			int index2 = index1;
			if (valueIndex + 4 < pointsPacked.length) 
			{
				index2 = valueIndex + 4;
			}
			interpolatePoint(pointsPacked, p0, valueIndex, index1, controlScale);
			p1.set(pointsPacked[index1], pointsPacked[index1+1] );
			interpolatePoint(pointsPacked, p2, index1, index2, nextControlScale);
			path.cubicTo(p0.x, p0.y, p1.x, p1.y, p2.x, p2.y);
		}
		canvas.drawPath(path, paint);
	}

    //绘制折线
	 private void drawStepPath
	 (
		Canvas canvas, 
		int[] sampleValues,
		Paint paint, 
		int dataOffset, 
		int baseline
	 ) 
	{
		// X comes from the cache, which starts at dataOffset.
		int[] sampleXCoords = getXValues(sampleValues.length, dataOffset);

		float[] pointsY2 = new float[sampleValues.length];
		int channelLength = sampleValues.length;
		for (int index = 0; index < channelLength; index++) 
		{
			pointsY2[index] = baseline - scaleSample(sampleValues[index]);
		}

		Path pathY2 = new Path();
		// Although the method is named for steps, consecutive points are joined with straight
		// lines. At least one sample is required, since index 0 is read unconditionally.
		pathY2.moveTo(sampleXCoords[0], pointsY2[0]);
		for (int index = 0; index < pointsY2.length; index++) 
		{
			pathY2.lineTo(sampleXCoords[index], pointsY2[index]);
		}
		canvas.drawPath(pathY2, paint);
	}

	 
	private void drawSeries
	 (
		Canvas canvas, 
		int[] sampleXCoords, 
		 SampleWindow window, 
		 int baseline, 
		 Paint paint
	 )
	{
		// These stroke settings are applied to the caller's paint and persist after the call.
		// sampleXCoords must be at least as long as window.data.
		paint.setStrokeWidth(2);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);

		Path path = new Path();
		path.moveTo(sampleXCoords[0], baseline - scaleSample(window.get(0)));
		for (int j = 0; j < window.data.length; j++) 
		{
			path.lineTo(sampleXCoords[j], baseline - scaleSample(window.get(j)));
		}
		canvas.drawPath(path, paint);
	}
	
	/**
	 * 逐段连线绘制相邻的点
	 */
	private static void drawPolyline(
			Canvas canvas, 
			int[] x, 
			float[] y,  
			Paint paint
	)
	{

		// n points give n − 1 separate lines; x must have at least as many entries as y.
		for(int i = 0; i < y.length - 1; i++)
		{		
			canvas.drawLine(x[i], y[i], x[i+1], y[i+1], paint);	
		}
	}
	
	/**
	 * 插值计算控制点（用于平滑曲线绘制）
	 */
	@Deprecated
	private static void interpolatePoint(
		float[] srcXY, 
		PointF pControlPoint,
		int indexCurrent, 
		int indexNext, 
		float controlScale) 
	{
		float x0 = srcXY[indexCurrent];
		float y0 = srcXY[indexCurrent + 1];
		float x1 = srcXY[indexNext];
		float y1 = srcXY[indexNext + 1];
		// Linear interpolation: a scale of 0.5 gives the midpoint, so (0,0) and (2,4) yield (1,2).
		float x = x0 + (x1 - x0) * controlScale;
		float y = y0 + (y1 - y0) * controlScale;
		pControlPoint.set(x, y);
	}

	 /**
	  * 更新X坐标，从offset开始连续递增
	  */
	private static void fillRange(int[] array, int offset) 
	{
		int length = array.length;
		for (int i = 0; i < length; i++) 
		{
			// For example, offset 30 and length 4 give 30, 31, 32, 33.
			array[i] = offset + i;
		}
	}
	
	private static void interpolateXY
	(
			int xSource[],
			float ySource[], 
			PointF pControlPoint,
			int indexCurrent, 
			int indexNext, 
			float controlScale
	) 
	{
		float x0 = xSource[indexCurrent];
		float y0 = ySource[indexCurrent];
		
		float x1 = xSource[indexNext];
		float y1 = ySource[indexNext];
		
		float x = x0 + (x1 - x0) * controlScale;
		float y = y0 + (y1 - y0) * controlScale;
		pControlPoint.set(x, y);
	}
	
	
	 
	@Deprecated
	private float[] toPoints(
		int[] y, 
		int ofsX,
		int ofsY) 
	{
		float[] pointsOut = new float[y.length * 2];
		for (int i = 0; i < y.length; i++) 
		{
			// The output interleaves x and y values: y = [10] with ofsX 5 and ofsY 200 gives [5,
			// 196.338] at the default scale.
			pointsOut[i * 2] = ofsX + i;
			pointsOut[i * 2 + 1] = ofsY - scaleSample(y[i]);
			StringBuilder sb = new StringBuilder();
			sb.append("pointsX:").append(pointsOut[i * 2]);
			sb.append(",pointsY:").append(pointsOut[i * 2 + 1]);
		}
		return (pointsOut);
	}

	/**
	 * 将采样值换算为像素偏移
	 */
	private float scaleSample(int sample) 
	{
		// ZERO_OFFSET is 0, so this is a plain multiplication by mPixelICal.
		return ((sample +  ZERO_OFFSET)  * mPixelICal);
	}
	/**
	 * 返回缓存的X坐标，数量变化时重新生成
	 */
	private int[] getXValues(int count, int initx) 
	{
		// The cache is rebuilt when the count or the starting X changes.
		if (xCoords == null) 
		{
			xCoords = new int[count];
			fillRange(xCoords, initx);
		}
		// fillRange writes consecutive values, so a matching length and first element mean the
		// whole cache matches. For example, (500, 0) builds 0..499, (500, 10) rebuilds 10..509,
		// and repeating (500, 10) returns the same array. Callers share this array and must not
		// modify it.
		if (xCoords.length != count || (count > 0 && xCoords[0] != initx)) 
		{
			xCoords = new int[count];
			fillRange(xCoords, initx);
		}
		return(xCoords);
	}

	/**
	 * 恢复控制点受控参数
	 */
	private void resetControls() 
	{
		// Restores the 0.5 control scales that drawSmoothPath and drawSmoothCurve read.
		this.nextControlScale = 0.5F;
		this.controlScale = 0.5F;
	}

	public void drawSeriesSegments(Canvas canvas, 
		 SampleWindow window,
		 int startIndex, 
		 int endIndex,
		 int dataOffset, 
		 int baseline, 
		 Paint paint)
	{
		// startIndex and endIndex are x positions; subtracting dataOffset turns them into sample
		// indices clamped to the window. For example, start 100, end 400, offset 150 and 1000
		// samples give indices 0..249, drawn at x 150..399.
		int minX = startIndex - dataOffset;
		int maxX = endIndex - dataOffset;
		if(minX < 0)
		{
			minX = 0;
		}
		if(maxX > window.data.length)
		{
			maxX = window.data.length;
		}
		Path path = new Path();
		boolean didDrawShape = false;
		for (int i = minX; i < maxX; i++)
		{

			int x = i + dataOffset;
			float y = baseline - scaleSample(window.get(i));

			if ((x <= endIndex) && (x >= startIndex))
			{	
				if (didDrawShape == false)
				{
					// The first visible point opens the path; if no index is in range, the path
					// drawn is empty.
					path.moveTo(x, y);
					didDrawShape = true;
				}
				path.lineTo(x, baseline - scaleSample(window.get(i)));
			}
		}
		canvas.drawPath(path, paint);
	}
	/**
	 * 按给定坐标绘制折线路径
	 */
	private static void drawPath(Canvas canvas, int xCoords[], float ycoords[], Paint paint)
	{
		Path path = new Path();
		path.moveTo(xCoords[0], ycoords[0]);
		for (int j = 0; j < ycoords.length; j++)
		{
			path.lineTo(xCoords[j], ycoords[j]);
		}
		canvas.drawPath(path, paint);
		
	}
	
	/**
	 *  将采样值换算为Y坐标
	 */
	
	private float[] toYValues(int[] channelData, int baseline)
	
	{
		float[] values = new float[channelData.length];
		int channelLength = channelData.length;
		for (int index = 0; index < channelLength; index++)
		{
			values[index] = baseline - scaleSample(channelData[index]);
		}
		return (values);
	}

	/**
	 * 以连续的X坐标绘制整条通道波形
	 */
	public final void drawSeriesFull(
		Canvas canvas, 
		SampleWindow window,
		int initX,
		 int baseline,
		 Paint paint)
	{
		// Uses the shared X cache, so the window is drawn at initX, initX + 1, and so on;
		// window.data must not be empty.
		int[] sampleXCoords = getXValues(window.data.length, initX);

		paint.setStrokeWidth(2);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);

		Path path = new Path();
		path.moveTo(sampleXCoords[0], baseline - scaleSample(window.get(0)));
		for (int j = 0; j < window.data.length; j++) 
		{
			path.lineTo(sampleXCoords[j], baseline - scaleSample(window.get(j)));
		}
		canvas.drawPath(path, paint);
	}
	
	
	private void drawSeriesLines
	 (
		 Canvas canvas, 
		 SampleWindow window,
		 int startIndex, 
		 int endIndex,
		 int dataOffset, 
		 int baseline,
		 Paint paint
	)
	{
		paint.setStrokeWidth(2);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		int minX = startIndex - dataOffset;
		int maxX = endIndex - dataOffset;
		if (minX < 0)
		{
			minX = 0;
		}
		if (maxX > window.data.length)
		{
			maxX = window.data.length;
		}

		// drawLines takes four floats per segment, and each segment joins sample i at x to sample
		// i + 1 at x + 1. Indices 0..249 need 1000 floats. px counts only accepted segments,
		// packing them from slot 0.
		int totalPixels = Math.abs(minX - maxX);
		float[] coords = new float[totalPixels * 4];
		int px = 0;
		for (int i = minX; i < maxX; i++)
		{
			int x = i + dataOffset;
			if ((x <= endIndex) && (x >= startIndex))
			{
				coords[px * 4] = x;
				coords[(px * 4) + 1] = baseline - scaleSample(window.get(i));
				coords[(px * 4) + 2] = x + 1;
				coords[(px * 4) + 3] = baseline - scaleSample(window.get(i + 1));
				px++;
			}
		}
		canvas.drawLines(coords, paint);
	}

	/**
	 * 以线段绘制 [startIndex, endIndex] 范围内可见的采样点
	 */
	public final void drawVisibleLines
	 (
		 Canvas canvas, 
		 SampleWindow window,
		 int startIndex, 
		 int endIndex,
		 int dataOffset, 
		 int baseline,
		 Paint paint
	)
	{
		paint.setStrokeWidth(2);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		int minX = startIndex - dataOffset;
		int maxX = endIndex - dataOffset;
		if (minX < 0)
		{
			minX = 0;
		}
		if (maxX > window.data.length)
		{
			maxX = window.data.length;
		}

		float[] coords = new float[Math.abs(minX - maxX) * 4];
		for (int i = minX; i < maxX; i++)
		{
			int x = i + dataOffset;
			if ((x <= endIndex) && (x >= startIndex))
			{
				// Here the slot is derived from the index itself (i − minX) rather than from a
				// running counter.
				int px = i - minX;
				coords[px * 4] = x;
				coords[(px * 4) + 1] = baseline - scaleSample(window.get(i));
				coords[(px * 4) + 2] = x + 1;
				coords[(px * 4) + 3] = baseline - scaleSample(window.get(i + 1));
			}
		}
		canvas.drawLines(coords, paint);
	}
	

	private void drawSmoothCurve
	(
		Canvas canvas, 
		int[] cSourceX1,
		float[] cSourceX2, 
		Paint paint
	) 
	{
		Path path = new Path();
		// Same curve construction as drawSmoothPath, but x and y come from separate arrays and
		// each step advances one point.
		path.moveTo(cSourceX1[0], cSourceX2[0]);
		for (int valueIndex = 0; valueIndex < cSourceX2.length; valueIndex += 1) 
		{
			int index1 = valueIndex;
			if (valueIndex + 1 < cSourceX2.length) 
			{
				index1 += 1;
			}
			int index2 = index1;
			if (valueIndex + 2 < cSourceX2.length) 
			{
				index2 = valueIndex + 2;
			}
			interpolateXY(cSourceX1, cSourceX2, p0, valueIndex, index1, controlScale);
			p1.set(cSourceX1[index1], cSourceX2[index1]);
			interpolateXY(cSourceX1, cSourceX2, p2, index1, index2, nextControlScale);
			path.cubicTo(p0.x, p0.y, p1.x, p1.y, p2.x, p2.y);
		}
		canvas.drawPath(path, paint);
	}
}
