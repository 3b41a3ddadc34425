/*
 * Lets the user place a bitmap under a fixed square frame by dragging and pinching, then cuts out
 * the framed square. All placement lives in mMatrix: onLayout resets it to fit the frame, the
 * scale listener and drag handler change it, and checkBorder pulls it back so the image keeps
 * covering the frame. clipSide, clipLeft and clipTop give the frame's geometry, which BorderView,
 * checkBorder and getRectBitmap all share. The layout takes every touch event away from its
 * children.
 */
package com.lantania.mba.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可拖动、双指缩放，中间的正方形框为裁剪区域
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView mImageView;
	private BorderView mBorderView;
	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	/**
	 * The frame side is min(width - 2 * this, height).
	 */
	private int mHorizontalPadding; // 裁剪框左右与控件的距离
	/**
	 * Scale at which the bitmap just covers the frame; zoom stays between this and four times it.
	 */
	private float mMinScale;
	/**
	 * False until onLayout has fitted a bitmap; touches are ignored until then.
	 */
	private boolean mInited = false;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	/**
	 * Finger count of the previous event. A change resets the drag point, so adding or lifting a
	 * finger does not make the image jump.
	 */
	private int mLastPointerCount;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mBorderView = new BorderView(context);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float[] values = new float[9];
				mMatrix.getValues(values);
				// The scale is uniform, so reading MSCALE_X is enough.
				float scale = values[Matrix.MSCALE_X];
				float factor = detector.getScaleFactor();
				// 最小为铺满裁剪框，最大为其4倍
				if (scale * factor < mMinScale)
					factor = mMinScale / scale;
				// Example: with mMinScale 0.5 and scale 1.8, a factor of 1.25 would reach 2.25, so
				// the factor becomes 2.0 / 1.8.
				if (scale * factor > mMinScale * 4)
					factor = mMinScale * 4 / scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Zooming around the fingers can open a gap at a frame edge; checkBorder shifts
				// the image back.
				checkBorder();
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		// Makes the next onLayout fit the new bitmap.
		mInited = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if ((!mInited || changed) && mBitmap != null && getWidth() > 0) {
			// 初始时图片刚好盖住裁剪框并居中
			int side = clipSide();
			// The larger ratio makes the shorter side fill the frame. Example: a 300 px frame and
			// a 600x400 bitmap give max(0.5, 0.75) = 0.75, scaling it to 450x300.
			mMinScale = Math.max((float) side / mBitmap.getWidth(), (float) side / mBitmap.getHeight());
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			// Centers the scaled bitmap in the view; since the frame is centered too, this also
			// centers it on the frame.
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mMinScale) / 2, (getHeight() - mBitmap.getHeight() * mMinScale) / 2);
			mImageView.setImageMatrix(mMatrix);
			mInited = true;
		}
	}

	private int clipSide() {
		// Example: a 1080x1600 view with 40 px padding gives a 1000 px frame at left 40, top 300.
		return Math.min(getWidth() - 2 * mHorizontalPadding, getHeight());
	}

	private int clipLeft() {
		return (getWidth() - clipSide()) / 2;
	}

	private int clipTop() {
		return (getHeight() - clipSide()) / 2;
	}

	/**
	 * 不让裁剪框内出现空白
	 */
	private void checkBorder() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float left = values[Matrix.MTRANS_X];
		float top = values[Matrix.MTRANS_Y];
		float right = left + mBitmap.getWidth() * scale;
		float bottom = top + mBitmap.getHeight() * scale;
		float dx = 0, dy = 0;
		// Zooming keeps the image at least frame-sized, so at most one of the left and right
		// checks applies, and likewise for top and bottom.
		if (left > clipLeft())
			dx = clipLeft() - left;
		if (right < clipLeft() + clipSide())
			dx = clipLeft() + clipSide() - right;
		if (top > clipTop())
			dy = clipTop() - top;
		if (bottom < clipTop() + clipSide())
			dy = clipTop() + clipSide() - bottom;
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every gesture goes to onTouchEvent, so the image view and the overlay receive no
		// touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || !mInited)
			return true;
		// The scale detector sees each event first. The drag below still runs, so a pinch both
		// zooms and pans with the fingers' midpoint.
		mScaleDetector.onTouchEvent(event);
		// 拖动取各手指的中点
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// A touch event has at least one pointer, so the division has a nonzero divisor.
		x /= count;
		y /= count;
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// Example: a midpoint moving from (100, 200) to (110, 190) shifts the image by (10,
			// -10) before the border check.
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			checkBorder();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the first event of the next gesture restarts the drag point.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 裁剪框内的正方形图片
	 */
	public Bitmap getRectBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Draws only the image view, so the dark overlay and white border are left out. The
		// view-sized bitmap is then cut down to the frame.
		mImageView.draw(canvas);
		return Bitmap.createBitmap(bitmap, clipLeft(), clipTop(), clipSide(), clipSide());
	}

	/**
	 * 裁剪框：框外半透明遮罩，白色边框
	 */
	private class BorderView extends View {
		private Paint paint = new Paint();

		public BorderView(Context context) {
			super(context);
			paint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int side = clipSide();
			int left = clipLeft();
			int top = clipTop();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#aa000000"));
			// Four rectangles cover the area around the frame without overlapping: full-width
			// bands above and below, and side pieces level with the frame.
			canvas.drawRect(0, 0, getWidth(), top, paint);
			canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
			canvas.drawRect(0, top, left, top + side, paint);
			canvas.drawRect(left + side, top, getWidth(), top + side, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			canvas.drawRect(left, top, left + side, top + side, paint);
		}
	}
}
