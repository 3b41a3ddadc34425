package com.lantania.mba.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 回答中的图片格：圆角，图片居中裁剪铺满格子
 */
public class BoundImageView2 extends BoundImageView {

	public BoundImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}
}
