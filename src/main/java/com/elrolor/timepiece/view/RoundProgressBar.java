/*
 * Draws a full track circle, then a progress arc that starts at 12 o'clock (-90°) and sweeps
 * clockwise by 360·progress/max degrees. For example, progress 375 of max 1500 sweeps 90°.
 */
package com.elrolor.timepiece.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：填充部分为 progress/max。
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int circleColor = Color.parseColor("#66FFFFFF");
	private int circleProgressColor = Color.parseColor("#b24c4c4c");
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Strokes straddle the oval's edge, so insetting by half the 10 dp stroke keeps the whole
		// ring inside the view's bounds.
		float inset = paint.getStrokeWidth() / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(circleColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(circleProgressColor);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}

	public synchronized void setMax(int max) {
		this.max = max;
	}

	// 由计时线程调用，因此用 postInvalidate 重绘。
	public synchronized void setProgress(int progress) {
		// Clamping to max keeps the sweep within one full turn. setMax does not re-clamp a
		// progress that is already stored.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public void setCircleProgressColor(int circleProgressColor) {
		this.circleProgressColor = circleProgressColor;
		postInvalidate();
	}

	// 进度清零，圆环不再显示进度颜色。
	public void setcomplete() {
		setProgress(0);
	}
}
