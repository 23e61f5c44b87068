/*
 * Converts between date strings, Date objects, milliseconds and Chinese weekday names. Parsing
 * uses fixed SimpleDateFormat patterns in the default time zone. On bad input the parse methods
 * print the error and fall back to the current time instead of throwing. Zero padding comes from
 * NumberFormat.LeftPad_Tow_Zero.
 */
package com.ixviren.suchedulemanage.util;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	//根据yyyy-MM-dd格式的日期获取星期
	public static String getWeek(String pTime) { 
	
		String Week = ""; 
	
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
		Calendar c = Calendar.getInstance(); 
	
		// If parsing fails, the calendar keeps the current time, so the weekday of today is
		// returned.
		try {
			//设置时间
			c.setTime(format.parse(pTime)); 
		} catch (ParseException e) { 
			
			e.printStackTrace(); 
		} catch (java.text.ParseException e) { 
			
			e.printStackTrace(); 
		} 
		// Calendar numbers Sunday as 1 through Saturday as 7, so a value of 2 ends as "星期一".
		if (c.get(Calendar.DAY_OF_WEEK) == 1) { 
			//系统时间  1是星期天，2是星期一...
			Week += "天"; 
		} 
		if (c.get(Calendar.DAY_OF_WEEK) == 2) { 
			
			Week += "一"; 
		} 
		if (c.get(Calendar.DAY_OF_WEEK) == 3) { 
			
			Week += "二"; 
		} 
		if (c.get(Calendar.DAY_OF_WEEK) == 4) { 
			
			Week += "三"; 
		} 
		if (c.get(Calendar.DAY_OF_WEEK) == 5) { 
			
			Week += "四"; 
		} 
		if (c.get(Calendar.DAY_OF_WEEK) == 6) { 
			
			Week += "五"; 
		} 
		if (c.get(Calendar.DAY_OF_WEEK) == 7) { 
			
			Week += "六"; 
		} 
		return "星期" + Week; 
	}
	//将yyyy-MM-dd HH:mm:ss的字符串时间转换成毫秒数
	public static long getMillis(String aTime){
		// On a parse error the result is the current time in milliseconds, not 0.
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//实例化日历对象
		Calendar sCal = Calendar.getInstance();
		try {
			//接受传过来的时间，设置到日历
			sCal.setTime(sformat.parse(aTime));
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		//将该日期转成毫秒
		long stime = sCal.getTimeInMillis();
		return stime;
	}
	
	//将yyyy-M-d格式的日期补零为yyyy-MM-dd格式
	public static String FormatDates(String aDate){
		
		// Month 3 and day 7 become "03" and "07"; the year is printed as an int with no padding.
		// Fewer than three parts throws ArrayIndexOutOfBoundsException, and a part that is not a
		// number throws NumberFormatException.
		String[] s = aDate.split("-");
		int[] sStr = {-1,-1,-1}; 
		
		sStr[0] = Integer.parseInt(s[0]);
		sStr[1] = Integer.parseInt(s[1]);
		sStr[2] = Integer.parseInt(s[2]);
		return sStr[0] + "-"+NumberFormat.LeftPad_Tow_Zero(sStr[1])+"-"+ NumberFormat.LeftPad_Tow_Zero(sStr[2]) ;
	}
	
	public static String GetStrDate(Date sDate){
		//获得SimpleDateFormat实例化类
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");  
		String temp = df.format(sDate);
		return temp;
	}
	
	public static String GetNoZerDate(Date sDate){
		// The Date getters return the year minus 1900 and a zero-based month, hence the +1900 and
		// +1; day and month are left unpadded.
		int year = sDate.getYear()+1900;
		int mount = sDate.getMonth()+1;
		int day = sDate.getDate();
		return year+"-"+mount+"-"+day;
	}
	
	public static String GetZerDate(Date sDate){
		int year = sDate.getYear()+1900;
		int mount = sDate.getMonth()+1;
		int day = sDate.getDate();
		// Same fields as GetNoZerDate, but month and day are padded to two digits.
		return year+"-"+NumberFormat.LeftPad_Tow_Zero(mount)+"-"+NumberFormat.LeftPad_Tow_Zero(day);
	}
}
