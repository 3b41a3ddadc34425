/*
 * Stand-in for the outside package uk.co.senab.photoview (PhotoView), written from the app's
 * calls. A zoomable ImageView: the image is fitted to the centre on every new drawable and size
 * change, then pinch zoom (1 to maxScale), double-tap zoom, drag to pan and a single tap that
 * calls the OnViewTapListener. Inside a ViewPager it lets the pager have the touch when the image
 * is not zoomed or is dragged past its edge. getDrawable() returns the drawable as set.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private Matrix baseMatrix;
	private Matrix suppMatrix;
	private Matrix drawMatrix;
	private RectF rect;
	private float[] values;
	private float maxScale = 3f;
	private PhotoViewAttacher.OnViewTapListener tapListener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		drawMatrix = new Matrix();
		rect = new RectF();
		values = new float[9];
		super.setScaleType(ScaleType.MATRIX);
		// No onFling is handled, so a fling stops panning as soon as the finger lifts, while the
		// library keeps scrolling the image at the fling's speed.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-dx, -dy);
				checkAndApply();
				// 未放大或已拖到边缘时，把触摸交还给 ViewPager
				boolean atLeft = rect.left >= -0.5f;
				boolean atRight = rect.right <= contentWidth() + 0.5f;
				if (getParent() != null && (atLeft && atRight || atLeft && dx < 0 || atRight && dx > 0)) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap only toggles between 1 and min(maxScale, 3). For example, with
				// maxScale 3 at scale 1 it zooms by 3/1 to 3, and the next double tap goes back to
				// 1. The library instead steps through its minimum, medium and maximum scales.
				float mid = Math.min(maxScale, 3f);
				float scale = getScale();
				float target = scale < mid - 0.01f ? mid : 1f;
				zoom(target / scale, e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		resetMatrix();
	}

	/**
	 * Any value is accepted here, while the library's setMaximumScale throws
	 * IllegalArgumentException when the maximum is not above the medium scale.
	 */
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		float scale = getScale();
		if (scale * factor > maxScale) {
			factor = maxScale / scale;
		} else if (scale * factor < 1f) {
			factor = 1f / scale;
		}
		suppMatrix.postScale(factor, factor, x - getPaddingLeft(), y - getPaddingTop());
		checkAndApply();
	}

	private int contentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int contentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	// 按视图大小居中适配，并清除缩放
	private void resetMatrix() {
		if (baseMatrix == null) {
			return;
		}
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& contentWidth() > 0 && contentHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.CENTER);
		}
		checkAndApply();
	}

	// 图片小于视图时居中，大于视图时不留空边
	private void checkAndApply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = offset(rect.left, rect.right, contentWidth());
			float dy = offset(rect.top, rect.bottom, contentHeight());
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
			rect.offset(dx, dy);
		} else {
			rect.setEmpty();
		}
		setImageMatrix(drawMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
