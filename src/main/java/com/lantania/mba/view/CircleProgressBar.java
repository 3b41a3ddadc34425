package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（题库已做/总数），从顶部顺时针画进度
 */
public class CircleProgressBar extends View {
	private int maxProgress = 100;
	private int progress = 0;
	private int progressBackgroundColor = Color.parseColor("#e7e7e7");
	// ArcProgressbar 改为开口朝下的弧
	protected float startAngle = -90, sweepAngle = 360;
	protected int progressColor = Color.parseColor("#33C27E");
	protected Paint paint = new Paint();
	private RectF oval = new RectF();
	protected float strokeWidth;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 5 * context.getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * 圆环底色（夜间模式切换）
	 */
	public void setProgressBackgroundColor(int color) {
		this.progressBackgroundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float l = (getWidth() - size) / 2 + strokeWidth / 2;
		float t = (getHeight() - size) / 2 + strokeWidth / 2;
		oval.set(l, t, l + size - strokeWidth, t + size - strokeWidth);
		paint.setColor(progressBackgroundColor);
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
		// 最大值为0时不画进度
		if (maxProgress > 0 && progress > 0) {
			float sweep = sweepAngle * Math.min(progress, maxProgress) / maxProgress;
			paint.setColor(progressColor);
			canvas.drawArc(oval, startAngle, sweep, false, paint);
		}
	}
}
