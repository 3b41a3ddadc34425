/*
 * A check-in month grid with the same layout as CalendarView. It fills a circle on each day listed
 * in dayList, and on today when today falls in the shown month. setShowDate sets the month and the
 * marked days together. Taps report a day through CallBack.clickDate without changing anything
 * drawn.
 */
package com.lantania.mba.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lantania.mba.utils.SkinBuilder;

import java.util.ArrayList;

/**
 * 打卡日历（弹框用）：dayList 中的日期和今天画实心圆，表示已学习。月份只随setShowDate变化。
 */
public class CalendarView2 extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	private CallBack mCallBack;
	private CustomDate showDate;
	/**
	 * Day numbers as unpadded strings, compared with String.valueOf of each day.
	 */
	private ArrayList<String> dayList = new ArrayList<String>();
	private float cellSpace;
	private Paint paint = new Paint();
	private int touchSlop;
	private float downX, downY;

	/**
	 * style 目前只有0
	 */
	public CalendarView2(Context context, int style, CallBack mCallBack) {
		super(context);
		this.mCallBack = mCallBack;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		showDate = new CustomDate();
	}

	public CustomDate getShowDate() {
		return new CustomDate(showDate.year, showDate.month, showDate.day);
	}

	/**
	 * 显示date所在的月，dayList 为已学习的日（如 "5"）
	 */
	public void setShowDate(CustomDate date, ArrayList<String> dayList) {
		showDate = new CustomDate(date.year, date.month, date.day);
		// Kept by reference; null is accepted and marks no days.
		this.dayList = dayList;
		invalidate();
		if (mCallBack != null) {
			// Only changeDate fires here; this view has no selected day to report.
			mCallBack.changeDate(getShowDate());
		}
	}

	private float headerHeight() {
		return cellSpace * 0.7f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		float cell = width / 7f;
		// Same size rule as CalendarView: a 0.7-cell header plus six rows of width/7 cells.
		int height = (int) (cell * 0.7f + cell * ROWS);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellSpace = w / 7f;
		if (mCallBack != null) {
			mCallBack.onMesureCellHeight((int) cellSpace);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean night = SkinBuilder.isNight();
		float header = headerHeight();
		// The paint style is never changed in this view, so it stays FILL for the circles.
		paint.setTextSize(cellSpace * 0.3f);
		paint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellSpace * (i + 0.5f), header / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}

		CustomDate today = new CustomDate();
		boolean thisMonth = today.year == showDate.year && today.month == showDate.month;
		int offset = showDate.firstWeekday();
		int days = showDate.daysInMonth();
		paint.setTextSize(cellSpace * 0.35f);
		for (int d = 1; d <= days; d++) {
			int index = offset + d - 1;
			float cx = cellSpace * (index % 7 + 0.5f);
			float cy = header + cellSpace * (index / 7 + 0.5f);
			int textColor = night ? Color.parseColor("#bfbfbf") : Color.parseColor("#333333");
			// 今天也算已学习
			if ((dayList != null && dayList.contains(String.valueOf(d))) || (thisMonth && d == today.day)) {
				paint.setColor(Color.parseColor("#33C27E"));
				canvas.drawCircle(cx, cy, cellSpace * 0.38f, paint);
				textColor = Color.WHITE;
			}
			paint.setColor(textColor);
			canvas.drawText(String.valueOf(d), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// A tap needs a press and release within the touch slop, a measured view, and a point
			// below the weekday header.
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
					&& cellSpace > 0 && event.getY() >= headerHeight()) {
				int col = (int) (event.getX() / cellSpace);
				int row = (int) ((event.getY() - headerHeight()) / cellSpace);
				// Same cell-to-day mapping as CalendarView.dayAt. Cells before the 1st or after
				// the last day fall outside 1..daysInMonth.
				int day = row * 7 + col - showDate.firstWeekday() + 1;
				// The callback gets a new date in the shown month; showDate itself stays as it
				// was.
				if (col <= 6 && row < ROWS && day >= 1 && day <= showDate.daysInMonth() && mCallBack != null) {
					mCallBack.clickDate(new CustomDate(showDate.year, showDate.month, day));
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface CallBack {
		void clickDate(CustomDate date);

		void onMesureCellHeight(int cellSpace);

		void changeDate(CustomDate date);
	}
}
