/*
 * Stores schedules in one SQLite table and maps rows back to ScheduleVO. Every read goes through
 * query, which selects all columns for an optional WHERE clause and copies each row into a new
 * object; save and delete write directly. Dates are matched by exact string equality, so callers
 * must pass the same text the schedule was saved with, apart from the surrounding spaces that the
 * day methods trim.
 */
package com.ixviren.suchedulemanage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 日程的数据库操作：保存、删除和按 ID、按天查询
 */
public class ScheduleDAO {

	private static final String DB_NAME = "schedule.db";
	private static final String TABLE = "schedule";

	private DBOpenHelper mHelper;

	public ScheduleDAO(Context context) {
		mHelper = new DBOpenHelper(context);
	}

	// 保存日程，返回新日程的ID
	public int save(ScheduleVO aSch) {
		ContentValues values = new ContentValues();
		values.put("scheduleTypeID", aSch.getScheduleTypeID());
		values.put("scheduleContent", aSch.getScheduleContent());
		values.put("scheduleDate", aSch.getScheduleDate());
		values.put("time", aSch.getTime());
		values.put("week", aSch.getWeek());
		values.put("alartime", aSch.getAlartime());
		// insert returns the new row id, which equals scheduleID because that column is the
		// INTEGER PRIMARY KEY; it returns -1 when the insert fails.
		return (int) mHelper.getWritableDatabase().insert(TABLE, null, values);
	}

	// 根据ID删除日程
	public void delete(int aID) {
		mHelper.getWritableDatabase().delete(TABLE, "scheduleID = ?",
				new String[] { String.valueOf(aID) });
	}

	// 根据ID获取日程，没有则返回null
	public ScheduleVO getScheduleByID(Context context, int aID) {
		ArrayList<ScheduleVO> list = query("scheduleID = ?", String.valueOf(aID));
		return list.isEmpty() ? null : list.get(0);
	}

	// 获取所有日程
	public ArrayList<ScheduleVO> getAllSchedule() {
		return query(null);
	}

	// 获取某天(yyyy-MM-dd，可带空格)的日程，当天没有日程时返回null
	public ArrayList<ScheduleVO> getDaySchedule(String aDate) {
		ArrayList<ScheduleVO> list = query("scheduleDate = ?", aDate.trim());
		// An empty day gives null, not an empty list, so callers must check for null before using
		// the result.
		return list.isEmpty() ? null : list;
	}

	// 统计某天(yyyy-MM-dd)的日程数
	public int seach(String aDate) {
		// Builds the full list for the day only to count it; an empty day gives 0, not null.
		return query("scheduleDate = ?", aDate.trim()).size();
	}

	/**
	 * With a null selection the arguments are dropped, so getAllSchedule reads every row. There is
	 * no ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	private ArrayList<ScheduleVO> query(String selection, String... args) {
		ArrayList<ScheduleVO> list = new ArrayList<ScheduleVO>();
		Cursor c = mHelper.getReadableDatabase().query(TABLE, null, selection,
				selection == null ? null : args, null, null, null);
		while (c.moveToNext()) {
			ScheduleVO s = new ScheduleVO();
			// getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the column.
			s.setScheduleID(c.getInt(c.getColumnIndexOrThrow("scheduleID")));
			s.setScheduleTypeID(c.getInt(c.getColumnIndexOrThrow("scheduleTypeID")));
			s.setScheduleContent(c.getString(c.getColumnIndexOrThrow("scheduleContent")));
			s.setScheduleDate(c.getString(c.getColumnIndexOrThrow("scheduleDate")));
			s.setTime(c.getString(c.getColumnIndexOrThrow("time")));
			s.setWeek(c.getString(c.getColumnIndexOrThrow("week")));
			s.setAlartime(c.getLong(c.getColumnIndexOrThrow("alartime")));
			list.add(s);
		}
		c.close();
		return list;
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {

		DBOpenHelper(Context context) {
			// Version 1: onCreate runs only when the database file does not exist yet.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (scheduleID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " scheduleTypeID INTEGER, scheduleContent TEXT,"
					+ " scheduleDate TEXT, time TEXT, week TEXT, alartime INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
