/*
 * Applies day or night colors to views from paired color resources, choosing by the static isNight
 * flag, and applies the user's text size setting. setNight updates the flag and persists it in
 * PreferenceUtil under "nightMode". Colors are only set when a setter is called, so views already
 * on screen keep their old colors until the setters run again. Every color setter ignores null
 * views.
 */
package com.lantania.mba.v2.utils;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mbabao.R;

public class SkinBuilder {

	/**
	 * Public and mutable: assigning it directly changes later colors without persisting, while
	 * setNight both sets it and saves it.
	 */
	public static boolean isNight = false;

	public static boolean isNight() {
		return isNight;
	}

	public static void setNight(boolean f) {
		isNight = f;
		PreferenceUtil.getInstance().saveBoolean("nightMode", isNight);
	}

	/**
	 * 主题/栏目标题颜色
	 * 
	 * @param v
	 */
	public static void setTitle_page(TextView v) {
		if (v != null) {
			// The color is resolved through the application's resources on every call.
			if (isNight()) {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.title_page_night));
			} else {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.title_page));
			}
		}
	}
	
	/**
	 * Uses the same day and night pattern as setTitle_page, with the function title colors.
	 */
	public static void setTitle_function(TextView v) {
		if (v != null) {
			if (isNight()) {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.title_function_night));
			} else {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.title_function));
			}
		}
	}
	/**
	 * 新闻标题
	 * 
	 * @param v
	 */
	public static void setTitle(TextView v) {
		if (v != null) {
			if (isNight()) {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.title_night));
			} else {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.title));
			}
		}
	}

	/**
	 * 新闻内容字体
	 * 
	 * @param v
	 */
	public static void setContent(TextView v) {
		if (v != null) {
			if (isNight()) {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.content_night));
			} else {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.content));
			}
		}
	}

	/**
	 * 回答内容字体
	 * 
	 * @param v
	 */
	public static void setContent_answers(TextView v) {
		if (v != null) {
			if (isNight()) {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.content_answers_night));
			} else {
				v.setTextColor(MBAApplication.getInstance().getResources()
						.getColor(R.color.content_answers));
			}
		}
	}

	/**
	 * 整屏背景色
	 * 
	 * @param v
	 */
	public static void setBackGround(View v) {
		if (v != null) {
			if (isNight()) {
				v.setBackgroundColor(MBAApplication.getInstance()
						.getResources().getColor(R.color.bg_night));
			} else {
				v.setBackgroundColor(MBAApplication.getInstance()
						.getResources().getColor(R.color.bg));
			}
		}
	}

	/**
	 * Sets the content area background, which is a separate color pair from the whole-screen color
	 * used by setBackGround.
	 */
	public static void setContentBackGround(View v) {
		if (v != null) {
			if (isNight()) {
				v.setBackgroundColor(MBAApplication.getInstance()
						.getResources().getColor(R.color.content_bg_night));
			} else {
				v.setBackgroundColor(MBAApplication.getInstance()
						.getResources().getColor(R.color.content_bg));
			}
		}
	}
	
	/**
	 * Reads "detialSize" (default 2) and maps 1 to 12sp, 2 to 15sp, 3 to 17sp and 4 to 20sp; any
	 * other stored value leaves the current size unchanged. Unlike the color setters, v must not
	 * be null.
	 */
	public static void setTitleSize(TextView v){
		int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
		if (size == 1) {
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else if(size == 2){
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else if(size == 3){
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}else if(size==4){
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}
	
	/**
	 * Sets the list background, using its own day and night color pair.
	 */
	public static void setListBackGround(View v) {
		if (v != null) {
			if (isNight()) {
				v.setBackgroundColor(MBAApplication.getInstance()
						.getResources().getColor(R.color.list_bg_night));
			} else {
				v.setBackgroundColor(MBAApplication.getInstance()
						.getResources().getColor(R.color.list_bg));
			}
		}
	}

}
