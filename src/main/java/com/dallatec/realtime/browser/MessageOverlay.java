/*
 * Shows queued text messages one at a time, each as white 30-pixel text centred on a black
 * rectangle for at least displayMillis (1500 ms). enqueue adds messages under the queue's monitor.
 * Each call of updateAndDraw advances, clears and paints the current message.
 */
package com.dallatec.realtime.browser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.LinkedList;

public final class MessageOverlay
{
	/**
	 * A raw LinkedList of Strings, hence the unchecked suppression on enqueue; it also serves as
	 * the monitor for queue changes.
	 */
	LinkedList messageQueue = new LinkedList();
	long shownAt = 0;
	long displayMillis = 1500;
	String currentMessage = null;
	Paint paint = new Paint();
	Rect bounds = new Rect();
	
	public MessageOverlay()
	{
	}

	private void updateAndDraw(Canvas canvas)
	{
		// For example, with A and B queued at time t: the first call shows A, B replaces it at t +
		// 1500, and at t + 3000, with the queue empty, the message is cleared.
		if (!messageQueue.isEmpty())
		{
			if (currentMessage == null)
			{
				synchronized (messageQueue)
				{
					currentMessage = (String) messageQueue.poll();
					getClass().getSimpleName();
					new StringBuilder("drawPreviousAndNext currMsg=").append(currentMessage);
					shownAt = System.currentTimeMillis();
				}
			}
			else if (System.currentTimeMillis() - shownAt >= displayMillis)
			{
				synchronized (messageQueue)
				{
					currentMessage = (String) messageQueue.poll();
					shownAt = System.currentTimeMillis();
					getClass().getSimpleName();
					new StringBuilder("drawPreviousAndNext currMsg=").append(currentMessage);
				}
			}
		}
		else if (System.currentTimeMillis() - shownAt >= displayMillis)
		{
			currentMessage = null;
			shownAt = 0;
		}

		if (currentMessage != null)
		{
			getClass().getSimpleName();
			new StringBuilder("drawPNmsg currMsg=").append(currentMessage);
			
			paint.setColor(Color.BLACK);
			canvas.drawRect(bounds, paint);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(30);
			canvas.drawText(currentMessage, bounds.centerX(), bounds.centerY(),
					paint);
		}
	}

	private void setBounds(Rect rect)
	{
		this.bounds.set(rect);
	}

	private void drawCurrent(Canvas canvas)
	{
		paint.setColor(Color.BLACK);
		canvas.drawRect(bounds, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(30);
		canvas.drawText(currentMessage, bounds.centerX(), bounds.centerY(), paint);
	}

	@SuppressWarnings("unchecked")
	private void enqueue(String msg)
	{
		synchronized (messageQueue)
		{
			messageQueue.add(msg);
		}
	}

	/**
	 * True only when nothing is showing and nothing is waiting.
	 */
	private boolean isIdle()
	{
		return (currentMessage == null && messageQueue.isEmpty());
	}
}
