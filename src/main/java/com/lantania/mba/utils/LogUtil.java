package com.lantania.mba.utils;

import android.util.Log;

import com.lantania.mba.base.MBAApplication;

/**
 * 调试日志，只在 MBAApplication.mIsDebug 时输出
 */
public class LogUtil {
	private static final String TAG = "mba";
	private static LogUtil instance = new LogUtil();

	private LogUtil() {
	}

	public static LogUtil getInstance() {
		return instance;
	}

	public void d(String msg) {
		if (MBAApplication.mIsDebug) {
			Log.d(TAG, msg);
		}
	}

	public void e(String msg) {
		if (MBAApplication.mIsDebug) {
			Log.e(TAG, msg);
		}
	}

	public void i(String msg) {
		i(TAG, msg);
	}

	public void i(String tag, String msg) {
		if (MBAApplication.mIsDebug) {
			Log.i(tag, msg);
		}
	}
}
