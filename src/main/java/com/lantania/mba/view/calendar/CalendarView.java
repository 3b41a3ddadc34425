/*
 * Draws one month as a weekday header over six rows of day cells, and lets the user tap a day.
 * showDate holds the shown year and month plus the selected day. setShowDate changes the month and
 * reloads map from ReminderHelper for it; setClickCell and taps only move the selection. The cell
 * size is the view width over seven. onSizeChanged sets it, and both drawing and dayAt use it.
 * Callers learn of changes through CallBack.
 */
package com.lantania.mba.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lantania.mba.db.ReminderHelper;
import com.lantania.mba.db.ReminderItem;
import com.lantania.mba.utils.SkinBuilder;

import java.util.List;
import java.util.Map;

/**
 * 月历：一行星期，六行日期。选中的日期画实心圆，今天画圆圈，有事件的日期下方画圆点。
 * 月份只随setShowDate变化。
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows fit any month: at most 6 leading blanks plus 31 days fill 37 of the 42 cells.
	 */
	private static final int ROWS = 6;

	/**
	 * 当前月的事件，key 为日（如 "5"）
	 */
	public Map<String, List<ReminderItem>> map;

	private CallBack mCallBack;
	private CustomDate showDate; // 显示的年月，day 为选中的日
	private float cellSpace;
	private Paint paint = new Paint();
	private int touchSlop;
	private float downX, downY;

	/**
	 * style 目前只有0
	 */
	public CalendarView(Context context, int style, CallBack mCallBack) {
		super(context);
		this.mCallBack = mCallBack;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		showDate = new CustomDate();
		loadMap();
	}

	private void loadMap() {
		// Year and month are passed as plain strings, so month 5 is "5".
		map = ReminderHelper.getInstance(getContext()).queryMonth(String.valueOf(showDate.year), String.valueOf(showDate.month));
	}

	public CustomDate getShowDate() {
		// Returns a copy, so callers cannot change the selection behind the view.
		return new CustomDate(showDate.year, showDate.month, showDate.day);
	}

	/**
	 * 显示date所在的月并选中date.day，重新读取该月的事件，然后回调changeDate与clickDate
	 */
	public void setShowDate(CustomDate date) {
		showDate = new CustomDate(date.year, date.month, date.day);
		int days = showDate.daysInMonth();
		// Clamps the day into the new month: 31 in a 30-day month becomes 30, and 0 becomes 1.
		if (showDate.day > days)
			showDate.day = days;
		if (showDate.day < 1)
			showDate.day = 1;
		loadMap();
		invalidate();
		// changeDate fires before clickDate, and both fire even when the month is unchanged.
		if (mCallBack != null) {
			mCallBack.changeDate(getShowDate());
			mCallBack.clickDate(getShowDate());
		}
	}

	/**
	 * 选中当前月的第day天，与点击该格相同
	 */
	public void setClickCell(int day) {
		if (day < 1 || day > showDate.daysInMonth())
			return;
		showDate.day = day;
		invalidate();
		if (mCallBack != null) {
			mCallBack.clickDate(getShowDate());
		}
	}

	private float headerHeight() {
		return cellSpace * 0.7f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, the width falls back to the screen width.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		float cell = width / 7f;
		// Height is a 0.7-cell header plus six cells. Example: a 700 px width gives 100 px cells
		// and a 670 px height.
		int height = (int) (cell * 0.7f + cell * ROWS);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellSpace = w / 7f;
		if (mCallBack != null) {
			// Reports the cell size truncated to whole pixels.
			mCallBack.onMesureCellHeight((int) cellSpace);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean night = SkinBuilder.isNight();
		float header = headerHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(cellSpace * 0.3f);
		paint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			// Subtracting half of ascent plus descent centers the text vertically on the given y.
			canvas.drawText(WEEK[i], cellSpace * (i + 0.5f), header / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}

		CustomDate today = new CustomDate();
		// The ring for today is drawn only when the shown month is the current month.
		boolean thisMonth = today.year == showDate.year && today.month == showDate.month;
		int offset = showDate.firstWeekday();
		int days = showDate.daysInMonth();
		paint.setTextSize(cellSpace * 0.35f);
		for (int d = 1; d <= days; d++) {
			// Example: if the 1st is a Wednesday, the offset is 3, so the 10th is index 12, row 1,
			// column 5.
			int index = offset + d - 1;
			float cx = cellSpace * (index % 7 + 0.5f);
			float cy = header + cellSpace * (index / 7 + 0.5f);
			float r = cellSpace * 0.38f;
			int textColor = night ? Color.parseColor("#bfbfbf") : Color.parseColor("#333333");
			// The selected day's filled circle takes precedence over today's ring.
			if (d == showDate.day) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#41a8ff"));
				canvas.drawCircle(cx, cy, r, paint);
				textColor = Color.WHITE;
			} else if (thisMonth && d == today.day) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.parseColor("#41a8ff"));
				canvas.drawCircle(cx, cy, r, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			canvas.drawText(String.valueOf(d), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
			// Events are looked up by the day number as a string key, matching the map loaded by
			// loadMap.
			List<ReminderItem> list = map == null ? null : map.get(String.valueOf(d));
			if (list != null && list.size() > 0) {
				// 有事件的日期
				paint.setColor(Color.parseColor("#ffa646"));
				canvas.drawCircle(cx, cy + r * 0.7f, cellSpace * 0.05f, paint);
			}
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
			// Only a press and release within the touch slop counts as a tap; drags are ignored.
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
				int day = dayAt(event.getX(), event.getY());
				if (day > 0) {
					setClickCell(day);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 坐标所在格子的日，不在本月日期上返回0
	 */
	private int dayAt(float x, float y) {
		// cellSpace stays 0 until the first size change, so taps before then are ignored.
		if (cellSpace <= 0 || y < headerHeight())
			return 0;
		int col = (int) (x / cellSpace);
		int row = (int) ((y - headerHeight()) / cellSpace);
		if (col < 0 || col > 6 || row < 0 || row >= ROWS)
			return 0;
		// Reverses the drawing index. Row 1, column 5 with the 1st on a Wednesday (offset 3) gives
		// 7 + 5 - 3 + 1 = 10.
		int day = row * 7 + col - showDate.firstWeekday() + 1;
		return day >= 1 && day <= showDate.daysInMonth() ? day : 0;
	}

	public interface CallBack {
		void clickDate(CustomDate date);

		/**
		 * Receives the cell width in pixels after each size change.
		 */
		void onMesureCellHeight(int cellSpace);

		void changeDate(CustomDate date);
	}
}
