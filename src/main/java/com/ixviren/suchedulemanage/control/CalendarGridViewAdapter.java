/*
 * Builds the 42 dates of a six-week month grid once, in the constructor, and turns each into a new
 * cell on demand: the day number above a holiday name or lunar day from Lunar. Text colour depends
 * on whether the date lies in the grid's month and whether it is today. The background marks the
 * date last given to setSelectedDate, which starts as the current moment.
 */
package com.ixviren.suchedulemanage.control;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixviren.suchedulemanage.util.Lunar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 一个月的日历格子，从1号所在周的星期一开始共6周，每格显示日期和节日或农历日
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	private Activity mActivity;

	// 每格的日期，保留传入日历的时刻
	private ArrayList<Date> mDays = new ArrayList<Date>();

	// 本网格显示的月
	private int mMonth;

	/**
	 * Starts as now, so today's cell is highlighted until setSelectedDate is called.
	 */
	private Calendar mSelected = Calendar.getInstance();

	// 从cal所在月1号那周的星期一起排6周；cal被当作游标，结束时停在下个月
	public CalendarGridViewAdapter(Activity activity, Calendar cal) {
		mActivity = activity;
		mMonth = cal.get(Calendar.MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// 退回到该周的星期一，星期一为0，星期天为6
		cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		// Worked example: December 2026 begins on a Tuesday (DAY_OF_WEEK 3), so (3 + 5) % 7 = 1
		// day back makes 2026-11-30 cell 0. A Sunday (1) backs up 6 days and a Monday (2) backs up
		// none. Six rows of seven cover any month however it falls.
		for (int i = 0; i < 42; i++) {
			mDays.add(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public void setSelectedDate(Calendar cal) {
		// Cloned so that later changes to the caller's calendar do not move the highlight.
		mSelected = (Calendar) cal.clone();
	}

	@Override
	public int getCount() {
		return mDays.size();
	}

	@Override
	public Object getItem(int position) {
		return mDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Date sDate = mDays.get(position);
		Calendar c = Calendar.getInstance();
		c.setTime(sDate);

		// A new cell is built on every call, and convertView is not reused.
		LinearLayout cell = new LinearLayout(mActivity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 6, 0, 6);
		// The id is position + 5000, so cell 0 gets 5000. The tag keeps the Date so that a tapped
		// cell can be mapped back to its day.
		cell.setId(position + 5000);
		cell.setTag(sDate);

		TextView sDayView = new TextView(mActivity);
		sDayView.setGravity(Gravity.CENTER);
		sDayView.setTextSize(18);
		sDayView.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));

		Lunar sLunar = new Lunar(c);
		String sHoliday = sLunar.getHoliday();
		TextView sLunarView = new TextView(mActivity);
		sLunarView.setGravity(Gravity.CENTER);
		sLunarView.setTextSize(11);
		sLunarView.setSingleLine();
		sLunarView.setText(sHoliday != null ? sHoliday : sLunar.getDay());

		// 非本月灰色，今天红色，选中的日期换背景
		int sColor = Color.BLACK;
		// The out-of-month test runs first, so a trailing day from another month stays grey even
		// when it is today.
		if (c.get(Calendar.MONTH) != mMonth) {
			sColor = Color.GRAY;
		} else if (isSameDay(c, Calendar.getInstance())) {
			sColor = Color.RED;
		}
		sDayView.setTextColor(sColor);
		sLunarView.setTextColor(sColor);
		cell.setBackgroundColor(isSameDay(c, mSelected) ? Color.rgb(255, 204, 102) : Color.WHITE);

		cell.addView(sDayView);
		cell.addView(sLunarView);
		return cell;
	}

	/**
	 * Year plus day-of-year picks out one date whatever the time of day.
	 */
	private static boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
