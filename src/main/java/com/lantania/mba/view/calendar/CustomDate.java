/*
 * Holds a year, a one-based month and a day, and works out the month's length and the weekday of
 * the 1st through java.util.Calendar. The fields are public and unchecked; the calendar views
 * clamp the day themselves.
 */
package com.lantania.mba.view.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中的日期，month 从1开始
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;

	/**
	 * 今天
	 */
	public CustomDate() {
		Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added here and subtracted again in the
		// queries.
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	int daysInMonth() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time and fields, so only the date set next counts.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 1号是星期几，星期日为0
	 */
	int firstWeekday() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives Sunday 0 through Saturday 6, the
		// same order as the WEEK headers.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
