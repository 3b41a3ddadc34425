/*
 * Drawing pad that keeps strokes as Line objects in actions and redraws them all in onDraw.
 * setDown starts a stroke in current, and setMove and setUP add points to it; both are ignored
 * while current is null. undo and redo move the last stroke between actions and undone, and a new
 * stroke empties undone.
 */
package com.lantania.mba.view.tuya;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿纸：按下、移动、抬起画出一笔，可撤销、恢复、清空
 */
public class MyView extends View {
	private List<Action> actions = new ArrayList<Action>(); // 已画的笔画
	private List<Action> undone = new ArrayList<Action>(); // 撤销的笔画，供恢复
	private Action current;
	private Paint paint = new Paint();

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#333333"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// 3 dp in pixels, for example 6 px at density 2.
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 布局没有给定大小时为屏幕的两倍，可在CustomScrollView中拖动
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY specs keep their size. AT_MOST and UNSPECIFIED both get double the screen, for
		// example 2160 px on a 1080 px wide screen.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: getResources().getDisplayMetrics().widthPixels * 2;
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: getResources().getDisplayMetrics().heightPixels * 2;
		setMeasuredDimension(w, h);
	}

	public void setDown(float x, float y) {
		current = new Line();
		current.down(x, y);
		// The stroke joins actions at once, so it shows while it is still being drawn.
		actions.add(current);
		// 新画一笔后不能再恢复之前撤销的
		undone.clear();
		invalidate();
	}

	public void setMove(float x, float y) {
		if (current != null) {
			current.move(x, y);
			invalidate();
		}
	}

	public void setUP(float x, float y) {
		if (current != null) {
			current.up(x, y);
			current = null;
			invalidate();
		}
	}

	/**
	 * 撤销最后一笔
	 */
	public void undo() {
		if (actions.size() > 0) {
			undone.add(actions.remove(actions.size() - 1));
			// Dropping current stops later moves from extending a stroke that is now in undone.
			current = null;
			invalidate();
		}
	}

	/**
	 * 恢复最近撤销的一笔
	 */
	public void redo() {
		if (undone.size() > 0) {
			actions.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void clear() {
		actions.clear();
		undone.clear();
		current = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Action action : actions) {
			action.draw(canvas);
		}
	}

	/**
	 * 一笔：依次连接经过的点
	 */
	private class Line implements Action {
		private List<PicCoordinate> points = new ArrayList<PicCoordinate>();

		@Override
		public void draw(Canvas canvas) {
			// A tap leaves one point and no segments, so it is drawn as a dot.
			if (points.size() == 1) {
				PicCoordinate p = points.get(0);
				canvas.drawPoint(p.x, p.y, paint);
			}
			// Each segment joins consecutive points; the round caps and joins hide the seams.
			for (int i = 1; i < points.size(); i++) {
				PicCoordinate a = points.get(i - 1);
				PicCoordinate b = points.get(i);
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}

		@Override
		public void down(float x, float y) {
			points.add(new PicCoordinate(x, y));
		}

		@Override
		public void move(float x, float y) {
			points.add(new PicCoordinate(x, y));
		}

		@Override
		public void up(float x, float y) {
			points.add(new PicCoordinate(x, y));
		}
	}
}
