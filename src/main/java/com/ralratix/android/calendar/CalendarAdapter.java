/*
 * Lays out one month grid: the constructor fixes the shown year, month, day count and leading
 * blanks, and getCount, getItem and getView map each position to either a blank or a day. Days are
 * matched against the supplied list by their yyyy-MM-dd string, so the list's dates and
 * currentDate must use that format.
 */
package com.ralratix.android.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralratix.android.bean.DateItemBean;

import java.util.ArrayList;

/**
 * 类功能说明： 活动日历的月格子 (星期日开头)。显示的月份是当前月加 jumpMonth; 每天一格, 写日子和当天的活动数,
 * 格子的 tag 是这天的 DateItemBean (空格子没有 tag)。今天的格子高亮。
 */
public class CalendarAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<DateItemBean> dates;
	private final String currentDate;
	private final int showYear, showMonth, blanks, days;

	public CalendarAdapter(Context context, ArrayList<DateItemBean> dates, String currentDate, Resources res,
			int jumpMonth, int jumpYear, int year, int month, int day) {
		this.context = context;
		this.dates = dates;
		this.currentDate = currentDate;
		// Counts months from year zero so that one division gives both parts; for month 12 and
		// jumpMonth 1 this is year*12 + 12, giving showYear year + 1 and showMonth 1.
		int months = year * 12 + (month - 1) + jumpMonth + jumpYear * 12;
		showYear = months / 12;
		showMonth = months % 12 + 1;
		SpecialCalendar sc = new SpecialCalendar();
		days = sc.getDaysOfMonth(sc.isLeapYear(showYear), showMonth);
		// Ranges from 0 for Sunday to 6 for Saturday, so it is also the number of empty cells
		// before day 1.
		blanks = sc.getWeekdayOfMonth(showYear, showMonth);
	}

	private String dateOf(int day) {
		return String.format("%04d-%02d-%02d", showYear, showMonth, day);
	}

	public String getMiniDate() {
		return dateOf(1);
	}

	public String getMaxDate() {
		return dateOf(days);
	}

	public int getShowMonth() {
		return showMonth;
	}

	@Override
	public int getCount() {
		return blanks + days;
	}

	@Override
	public Object getItem(int position) {
		// Position blanks is day 1: with blanks 3, position 3 maps to day 1 and position 2 returns
		// null.
		return position < blanks ? null : itemOf(position - blanks + 1);
	}

	/**
	 * Scans the list linearly on every call; a day missing from dates gets a fresh bean with count
	 * "0" that is not added to the list.
	 */
	private DateItemBean itemOf(int day) {
		String date = dateOf(day);
		for (DateItemBean bean : dates) {
			if (date.equals(bean.getDate())) {
				return bean;
			}
		}
		DateItemBean bean = new DateItemBean();
		bean.setDate(date);
		bean.setCount("0");
		return bean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cell.setPadding(0, 12, 0, 12);
		cell.setTextSize(11);
		cell.setLines(2);
		DateItemBean bean = (DateItemBean) getItem(position);
		if (bean != null) {
			String count = bean.getCount();
			boolean has = !count.equals("0");
			cell.setText((position - blanks + 1) + (has ? "\n" + count + "个活动" : "\n "));
			cell.setTextColor(has ? Color.rgb(0xff, 0x7a, 0x00) : Color.DKGRAY);
			if (bean.getDate().equals(currentDate)) {
				cell.setBackgroundColor(Color.rgb(0xd6, 0xf0, 0xff));
			}
			cell.setTag(bean);
		}
		return cell;
	}
}
