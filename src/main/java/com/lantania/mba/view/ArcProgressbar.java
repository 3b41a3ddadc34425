package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弧形进度条（正确率、已学单词），开口朝下的270度圆弧
 */
public class ArcProgressbar extends View {
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private int maxProgress = 100;
	private int progress = 0;
	private Paint paint = new Paint();
	private RectF oval = new RectF();
	private float strokeWidth;

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 8 * context.getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float l = (getWidth() - size) / 2 + strokeWidth / 2;
		float t = (getHeight() - size) / 2 + strokeWidth / 2;
		oval.set(l, t, l + size - strokeWidth, t + size - strokeWidth);
		paint.setColor(Color.parseColor("#e7e7e7"));
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
		// 最大值为0时不画进度
		if (maxProgress > 0 && progress > 0) {
			float sweep = SWEEP_ANGLE * Math.min(progress, maxProgress) / maxProgress;
			paint.setColor(Color.parseColor("#0084EE"));
			canvas.drawArc(oval, START_ANGLE, sweep, false, paint);
		}
	}
}
