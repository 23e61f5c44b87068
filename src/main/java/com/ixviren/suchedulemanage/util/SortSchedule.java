/*
 * Orders schedules by alarm time, earliest first, for use with Collections.sort or similar calls.
 */
package com.ixviren.suchedulemanage.util;

import android.util.Log;

import com.ixviren.suchedulemanage.dao.ScheduleVO;

import java.util.Comparator;

public class SortSchedule implements Comparator<ScheduleVO> {
	
	//按照日程的提醒时间升序排列
	@Override
	public int compare(ScheduleVO Sch0, ScheduleVO Sch1) {
		
		//比较两个日程的时间关系
		long sT0 = Sch0.getAlartime();
		long sT1 = Sch1.getAlartime();
		int flag;
		// Comparing explicitly avoids the overflow that subtracting two longs and casting the
		// result to int could cause.
		if (sT0 < sT1) {
			flag =-1;
		}else if (sT0 > sT1) {
			flag =1;
		}else {
			flag =0;
		}
		// Every comparison writes a log line, so sorting n items logs about n log n times.
		Log.v("log", ""+flag);
		return flag;
	}

}
