/*
 * Progress bar that draws its progress as a white percentage label centered over the bar.
 */
package org.obvoria.obvoria_patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class RefreshProgressBar extends ProgressBar {

	private Paint mPaint;
	private String percent;

	public RefreshProgressBar(Context context) {
		super(context);
		initText();
	}

	public RefreshProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	private void initText() {
		mPaint = new Paint();
		mPaint.setTextSize(ScreenUtil.dip2px(12f));
		mPaint.setColor(Color.WHITE);
	}
	@Override
	public synchronized void setProgress(int progress) {
		// The label is computed before super.setProgress, which may trigger the redraw that shows
		// it.
		setPercent(progress);
		super.setProgress(progress);	
	}
	private void setPercent(int progress) {
		// Integer math truncates: progress 37 with max 200 gives 3700 / 200 = 18, shown as "18%".
		int i = progress * 100 / this.getMax();
		this.percent = String.valueOf(i) + "%";	
	}
	
	/**
	 * 设置100%
	 */
	public void setFullProgress(){
		setProgress(this.getMax());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获得进度条刻度文本
		Rect rect = new Rect();
		mPaint.getTextBounds(percent, 0, percent.length(), rect);
		// 左移，上移获取中心
		int x = getWidth() / 2 - rect.centerX();
		// Text bounds are measured from the baseline, so centerY is negative; subtracting it
		// lowers the baseline until the glyphs sit vertically centered, just as x = width/2 -
		// centerX centers them horizontally.
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(percent, x, y, mPaint);
	}
}
