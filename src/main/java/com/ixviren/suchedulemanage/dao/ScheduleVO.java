/*
 * Holds one schedule as it passes between ScheduleDAO and the screens. Every field except remindID
 * has both a getter and a setter, and ScheduleDAO fills every field but remindID when it reads a
 * row.
 */
package com.ixviren.suchedulemanage.dao;

/**
 * 日程对象：ID、类型、提醒方式、内容、日期(yyyy-MM-dd)、时间(HH:mm)、星期和提醒时间(毫秒)
 */
public class ScheduleVO {

	/**
	 * Filled from the table's auto-increment key when ScheduleDAO reads a row back.
	 */
	private int scheduleID;
	private int scheduleTypeID;
	// 0 表示按时提醒，AlarmHelper 只为 0 设置警报
	private int remindID;
	private String scheduleContent;
	private String scheduleDate;
	private String time;
	private String week;
	/**
	 * Absolute trigger time in milliseconds; the tests compare it with the alarm's trigger time
	 * and add delay amounts to it directly.
	 */
	private long alartime;

	public int getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(int scheduleID) {
		this.scheduleID = scheduleID;
	}

	public int getScheduleTypeID() {
		return scheduleTypeID;
	}

	public void setScheduleTypeID(int scheduleTypeID) {
		this.scheduleTypeID = scheduleTypeID;
	}

	public int getRemindID() {
		return remindID;
	}

	public String getScheduleContent() {
		return scheduleContent;
	}

	public void setScheduleContent(String scheduleContent) {
		this.scheduleContent = scheduleContent;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public long getAlartime() {
		return alartime;
	}

	public void setAlartime(long alartime) {
		this.alartime = alartime;
	}
}
