/*
 * Wraps the library's Lunar for one Gregorian date and looks up a holiday name, preferring a solar
 * holiday over a lunar one. findHoliday scans a string table whose entries start with a
 * four-character key and a dash.
 */
package com.ixviren.suchedulemanage.util;

import java.util.Calendar;

/**
 * 某一天的农历和节日，农历的计算交给 cn.6tail:lunar
 */
public class Lunar {

	private com.nlf.calendar.Lunar mLunar;

	// 公历月日，MMdd
	private String mSolarKey;

	public Lunar(Calendar cal) {
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		mLunar = com.nlf.calendar.Solar.fromYmd(cal.get(Calendar.YEAR), month, day).getLunar();
		mSolarKey = NumberFormat.LeftPad_Tow_Zero(month) + NumberFormat.LeftPad_Tow_Zero(day);
	}

	// 农历月日，如“冬月初九”
	public String getMonthDay() {
		return mLunar.getMonthInChinese() + "月" + mLunar.getDayInChinese();
	}

	// 农历日，如“初九”
	public String getDay() {
		return mLunar.getDayInChinese();
	}

	// 当天的公历或农历节日(农历MMdd，除夕为0100，闰月不算)，不是节日时返回null
	public String getHoliday() {
		String sHoliday = findHoliday(Defs.solarHoliday, mSolarKey);
		// The lunar table is consulted only after a solar miss and only for a positive lunar
		// month, which is how leap months are left out.
		if (sHoliday == null && mLunar.getMonth() > 0) {
			com.nlf.calendar.Lunar sNext = mLunar.next(1);
			// When tomorrow is lunar month 1 day 1, today is the last day of the year whatever its
			// day number, so the fixed key 0100 is used. The tests see 2027-02-05 labelled this
			// way.
			String sKey = sNext.getMonth() == 1 && sNext.getDay() == 1 ? "0100"
					: NumberFormat.LeftPad_Tow_Zero(mLunar.getMonth())
							+ NumberFormat.LeftPad_Tow_Zero(mLunar.getDay());
			sHoliday = findHoliday(Defs.lunarHoliday, sKey);
		}
		return sHoliday;
	}

	private static String findHoliday(String[] holidays, String key) {
		for (String h : holidays) {
			if (h.startsWith(key + "-")) {
				// substring(5) drops the four-character key and the dash, leaving the name.
				return h.substring(5).trim();
			}
		}
		return null;
	}
}
