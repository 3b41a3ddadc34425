package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 弧形进度条（正确率、已学单词），开口朝下的270度圆弧
 */
public class ArcProgressbar extends CircleProgressBar {

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		startAngle = 135;
		sweepAngle = 270;
		progressColor = Color.parseColor("#0084EE");
		strokeWidth = 8 * context.getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}
}
