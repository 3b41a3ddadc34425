/*
 * Applies day or night colours to views based on the static isNight flag, and a text size from the
 * stored "detialSize" preference. setNight changes the flag and saves it under "nightMode" through
 * PreferenceUtil. The colour setters read the flag at call time, so views styled earlier keep
 * their old colours until they are styled again. Every colour setter ignores a null view and picks
 * the night or day resource from the same pair.
 */
package com.lantania.mba.utils;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantania.mba.base.MBAApplication;
import com.lantania.mbabao.R;

public class SkinBuilder {
	/**
	 * The field is public and mutable, so code can also flip it directly, and such a change is not
	 * persisted.
	 */
	public static boolean isNight = false;

	public static boolean isNight() {
		return isNight;
	}

	public static void setNight(boolean isnight) {
		isNight = isnight;
		PreferenceUtil.getInstance().saveBoolean("nightMode", isNight);
	}

	public static void setTitle_page(TextView tv) {
		if (tv != null) {
			if (isNight()) {
				// Resources are fetched from MBAApplication on every call, so these setters need
				// the application instance to exist.
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.title_page_night));
			} else {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.title_page));
			}
		}
	}
	
	public static void setTitle_function(TextView tv) {
		if (tv != null) {
			if (isNight()) {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.title_function_night));
			} else {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.title_function));
			}
		}
	}
	
	

	public static void setTitle(TextView tv) {
		if (tv != null) {
			if (isNight()) {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.title_night));
			} else {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.title));
			}
		}
	}

	public static void setContent(TextView tv) {
		if (tv != null) {
			if (isNight()) {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.content_night));
			} else {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.content));
			}
		}
	}
	public static void setContent_answers(TextView tv) {
		if (tv != null) {
			if (isNight()) {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.content_answers_night));
			} else {
				tv.setTextColor(MBAApplication.getInstance().getResources().getColor(R.color.content_answers));
			}
		}
	}
	

	public static void setBackGround(View v) {
		if (v != null) {
			if (isNight()) {
				v.setBackgroundColor(MBAApplication.getInstance().getResources().getColor(R.color.bg_night));
			} else {
				v.setBackgroundColor(MBAApplication.getInstance().getResources().getColor(R.color.bg));
			}
		}
	}

	public static void setContentBackGround(View v) {
		if (v != null) {
			if (isNight()) {
				v.setBackgroundColor(MBAApplication.getInstance().getResources().getColor(R.color.content_bg_night));
			} else {
				v.setBackgroundColor(MBAApplication.getInstance().getResources().getColor(R.color.content_bg));
			}
		}
	}

	/**
	 * Size levels 1 to 4 map to 12, 15, 17 and 20 sp. With no stored value, the default level 2
	 * gives 15 sp, and any other stored number leaves the view's size unchanged. v must not be
	 * null, because it is used without a check.
	 */
	public static void setTitleSize(TextView v) {

		int size = PreferenceUtil.getInstance().getInt("detialSize", 2);

		if (size == 1) {

			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		} else if (size == 2) {

			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		} else if (size == 3) {

			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

		} else if (size == 4) {

			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		}
	}

	public static void setListBackGround(View v) {
		if (v != null) {
			if (isNight()) {
				v.setBackgroundColor(MBAApplication.getInstance().getResources().getColor(R.color.list_bg_night));
			} else {
				v.setBackgroundColor(MBAApplication.getInstance().getResources().getColor(R.color.list_bg));
			}
		}
	}

}
