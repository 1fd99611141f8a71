/*
 * Date arithmetic for a month grid, taking month as 1 to 12.
 */
package com.ralratix.android.calendar;

import java.util.Calendar;

/**
 * 类功能说明： 日历计算: 闰年、某月天数、某月第一天是星期几 (星期日为 0)
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Calendar counts months from 0 and numbers Sunday as 1, hence the two adjustments.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
