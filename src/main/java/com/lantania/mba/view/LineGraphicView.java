/*
 * Draws a score line chart: grid lines with value labels every averageValue from 0 to maxValue,
 * date labels along the bottom, then the points joined by a line. setData replaces all inputs and
 * redraws. onDraw maps each value to a y through valueToY, which first clips it into 0..maxValue.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 得分趋势折线图：纵轴0到maxValue，每averageValue一条横线，横轴为日期
 */
public class LineGraphicView extends View {
	private ArrayList<Double> yRawData = new ArrayList<Double>();
	private ArrayList<String> xRawData = new ArrayList<String>();
	private int maxValue = 100;
	private int averageValue = 20;

	private Paint paint = new Paint();
	private float density;

	public LineGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
	}

	/**
	 * The lists are kept by reference, so later changes to them show up in the next draw.
	 */
	public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData, int maxValue, int averageValue) {
		this.yRawData = yRawData;
		this.xRawData = xRawData;
		this.maxValue = maxValue;
		this.averageValue = averageValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero step would never end the grid loop, and a zero maxValue would divide by zero in
		// valueToY, so nothing is drawn.
		if (maxValue <= 0 || averageValue <= 0)
			return;
		float textSize = 10 * density;
		float left = 30 * density;
		float right = getWidth() - 15 * density;
		float top = 10 * density;
		float bottom = getHeight() - 20 * density;
		paint.setTextSize(textSize);

		// 横线与纵轴刻度
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		// Example: maxValue 100 with averageValue 20 draws lines at 0, 20, 40, 60, 80 and 100. A
		// maxValue that is not a multiple leaves the top line below the top edge.
		for (int v = 0; v <= maxValue; v += averageValue) {
			float y = valueToY(v, top, bottom);
			paint.setColor(Color.parseColor("#e7e7e7"));
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(Color.parseColor("#999999"));
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.valueOf(v), left - 4 * density, y + textSize / 3, paint);
		}

		int n = yRawData == null ? 0 : yRawData.size();
		if (n == 0)
			return;
		// Points are spread evenly with a 10 dp inset on each side; a single point sits in the
		// middle.
		float step = n > 1 ? (right - left - 20 * density) / (n - 1) : 0;
		float startX = n > 1 ? left + 10 * density : (left + right) / 2;

		// 横轴日期
		paint.setTextAlign(Paint.Align.CENTER);
		// Labels stop at the shorter of the two lists, so points without a date stay unlabeled.
		for (int i = 0; i < n && xRawData != null && i < xRawData.size(); i++) {
			canvas.drawText(xRawData.get(i), startX + i * step, getHeight() - 5 * density, paint);
		}

		// 折线与点
		paint.setColor(Color.parseColor("#0084EE"));
		paint.setStrokeWidth(2 * density);
		for (int i = 0; i < n; i++) {
			float x = startX + i * step;
			float y = valueToY(yRawData.get(i), top, bottom);
			if (i > 0) {
				canvas.drawLine(startX + (i - 1) * step, valueToY(yRawData.get(i - 1), top, bottom), x, y, paint);
			}
		}
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(startX + i * step, valueToY(yRawData.get(i), top, bottom), 3 * density, paint);
		}
	}

	private float valueToY(double value, float top, float bottom) {
		if (value > maxValue)
			value = maxValue;
		if (value < 0)
			value = 0;
		// Example: top 10, bottom 210 and maxValue 100 map value 25 to 210 - 200 * 25 / 100 = 160.
		return (float) (bottom - (bottom - top) * value / maxValue);
	}
}
