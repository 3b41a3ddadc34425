package com.lantania.mba.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.8f;
	private static final float MAX_SCALE = 1.0f;
	private static final float MIN_ALPHA = 0.5f;

	private static float defaultScale = 0.90f;

	public ZoomOutPageTransformer() {
	}

	public void transformPage(View view, float position) {
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);
		} else if (position <= 1) { // [-1,1] Modify the default slide
									// transition to shrink the page as well

			float scaleFactor = MIN_SCALE + (1 - Math.abs(position))
					* (MAX_SCALE - MIN_SCALE);

			view.setScaleX(scaleFactor);
			// The shift is at most 2 px toward the centre. Position 0 gets no translation.
			if (position > 0) {
				view.setTranslationX(-scaleFactor * 2);
			} else if (position < 0) {
				view.setTranslationX(scaleFactor * 2);
			}
			view.setScaleY(scaleFactor);
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);
		}
	}
}
