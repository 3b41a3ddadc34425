/*
 * ScrollView that pans in both directions. onInterceptTouchEvent leaves touches to the child until
 * the finger passes the touch slop from the down point. After that, onTouchEvent scrolls by each
 * move's delta with scrollTo.
 */
package com.lantania.mba.view.tuya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可上下左右拖动的ScrollView（草稿纸比屏幕大）
 */
public class CustomScrollView extends ScrollView {
	private float mLastX, mLastY;
	private float mDownX, mDownY;
	private boolean mDragging = false;
	private int mTouchSlop;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Either axis past the slop counts, so a sideways drag also takes the gesture from the
			// child.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// Restarting from the current point keeps the first scroll from jumping by the
				// slop distance.
				mLastX = ev.getX();
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		// The scroll offset moves opposite to the finger: dragging left by 30 px adds 30 to
		// scrollX.
		case MotionEvent.ACTION_MOVE:
			// scrollTo会把两个方向都限制在子控件范围内
			scrollTo(getScrollX() + (int) (mLastX - ev.getX()), getScrollY() + (int) (mLastY - ev.getY()));
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return true;
	}
}
