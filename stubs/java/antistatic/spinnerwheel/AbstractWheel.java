/*
 * Stand-in for the outside package antistatic.spinnerwheel (wheel picker), written from the app's
 * calls. A vertical wheel of item views from a WheelViewAdapter: five rows, the middle one is the
 * current item. Drag and fling scroll it, a tap on a row brings that row to the middle, and it
 * always comes to rest on an item. Cyclic wheels wrap around; others stop at both ends, and an
 * out-of-range setCurrentItem is clamped. Changing listeners are told of every real change.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends View {

	private static final int VISIBLE_ITEMS = 5;
	// 滚动动画每帧的间隔（毫秒）
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	// 每个可见行复用一个条目 View
	private final View[] rowViews = new View[VISIBLE_ITEMS + 2];
	private int itemHeight;
	private int itemWidth;
	// 拖动中的偏移，正数表示内容向下移
	private float offset;
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private int lastScrollerY;
	private boolean flinging;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private float downY;
	private boolean moved;
	private final int touchSlop;
	private final int minFling;

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			boolean clamped = scrollBy(y - lastScrollerY);
			lastScrollerY = y;
			if (more && !clamped) {
				postDelayed(this, FRAME_DELAY);
			} else {
				scroller.forceFinished(true);
				if (flinging) {
					startScroll(Math.round(-offset));
				}
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFCDCDCD);
		linePaint.setStrokeWidth(Math.max(1, dp(1)));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		for (int i = 0; i < rowViews.length; i++) {
			rowViews[i] = null;
		}
		stopScrolling();
		int count = getCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		stopScrolling();
		if (cyclic) {
			index = (index % count + count) % count;
		} else {
			// Here an out-of-range index on a non-cyclic wheel is clamped to the nearest end,
			// unlike the antistatic spinnerwheel library, whose setCurrentItem returns without
			// change for such an index.
			index = Math.max(0, Math.min(index, count - 1));
		}
		changeCurrent(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	// 以第一个条目的高度作为行高
	private void measureItem(int width) {
		itemHeight = dp(40);
		itemWidth = dp(60);
		if (getCount() == 0) {
			return;
		}
		View v = itemView(0, 0);
		if (v == null) {
			return;
		}
		v.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (v.getMeasuredHeight() > 0) {
			itemHeight = v.getMeasuredHeight();
		}
		if (v.getMeasuredWidth() > 0) {
			itemWidth = v.getMeasuredWidth();
		}
	}

	private View itemView(int row, int index) {
		View v = adapter.getItem(index, rowViews[row], null);
		// 条目 View 不挂在父布局上，补上 LayoutParams，否则 TextView 再次 setText 时会出错
		if (v != null && v.getLayoutParams() == null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		rowViews[row] = v;
		return v;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean exact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		int padH = getPaddingLeft() + getPaddingRight();
		measureItem(exact ? MeasureSpec.getSize(widthMeasureSpec) - padH : 0);
		setMeasuredDimension(resolveSize(itemWidth + padH, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (itemHeight == 0) {
			measureItem(width);
		}
		int h = itemHeight;
		float centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
		int count = getCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View v = itemView(k + half, index);
			if (v == null) {
				continue;
			}
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + k * h + offset);
			v.draw(canvas);
			canvas.restore();
		}
		// 中间选中行的上下分隔线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	/**
	 * Moves the items by dy pixels; the item nearest the middle becomes current. Returns true when
	 * a non-cyclic wheel stopped at an end.
	 */
	private boolean scrollBy(float dy) {
		int count = getCount();
		if (count == 0 || itemHeight == 0) {
			offset = 0;
			return true;
		}
		offset += dy;
		int item = currentItem;
		while (offset > itemHeight / 2f) {
			item--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f) {
			item++;
			offset += itemHeight;
		}
		boolean clamped = false;
		if (cyclic) {
			item = (item % count + count) % count;
		} else if (item < 0 || item == 0 && offset > 0) {
			item = 0;
			offset = 0;
			clamped = true;
		} else if (item > count - 1 || item == count - 1 && offset < 0) {
			item = count - 1;
			offset = 0;
			clamped = true;
		}
		changeCurrent(item);
		invalidate();
		return clamped;
	}

	private void startScroll(int dy) {
		flinging = false;
		if (dy == 0) {
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, dy, 300);
		postDelayed(scrollRunnable, FRAME_DELAY);
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		flinging = false;
		offset = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			flinging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastTouchY = y;
			downY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				scrollBy(y - lastTouchY);
				lastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vy = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
				// 点击上下的行，把它转到中间
				float center = getHeight() / 2f;
				int k = Math.round((y - center) / itemHeight);
				startScroll(-k * itemHeight - Math.round(offset));
			} else if (Math.abs(vy) > minFling) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -1000000, 1000000);
				flinging = true;
				postDelayed(scrollRunnable, FRAME_DELAY);
			} else {
				startScroll(Math.round(-offset));
			}
			break;
		}
		return true;
	}
}
