package com.lantania.mba.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

	// 按 format 把时间字符串转成毫秒
	public static long stringToLong(String time, String format) throws ParseException {
		return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
	}

	// 计时器显示的 "mm:ss" 或 "hh:mm:ss" 转成毫秒
	public static long getChronometerBaseTime(String time) {
		long ms = 0;
		String[] split = time.split(":");
		for (int i = 0; i < split.length; i++) {
			ms = ms * 60 + Integer.parseInt(split[i].trim());
		}
		return ms * 1000;
	}
}
