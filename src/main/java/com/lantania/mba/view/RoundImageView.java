/*
 * Clips the parent class's image drawing to the largest circle centered in the view, giving a
 * round avatar.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形头像（也是一种圆角图，answers_item 的头像两种都要）
 */
public class RoundImageView extends BoundImageView {
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the view has a size.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip is undone after the image is drawn, so later drawing on this canvas is not
		// clipped.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
