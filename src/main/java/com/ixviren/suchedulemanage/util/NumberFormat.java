/*
 * Pads numbers to two digits, and splits an HH:mm string into integer hour and minute.
 */
package com.ixviren.suchedulemanage.util;

import java.text.DecimalFormat;

public class NumberFormat {
	
	//将日程日期左填充为两位的数字格式
	public static String LeftPad_Tow_Zero(int number) { 
		
		// "00" pads to at least two digits: 7 becomes "07", while 123 stays "123".
		DecimalFormat format = new DecimalFormat("00"); 
		
		return format.format(number); 
	}
	
	//将HH:mm格式的时间拆分为时和分，并去掉左边的数字0
	public static int[] LeftPad_No_Zero(String aTime) { 
		
		String[] parts=aTime.split(":");
		
		int[] sTemp=new int[2];
		
		// Only one leading zero is stripped, so "08:05" gives {8, 5}; an empty part throws at
		// charAt, and a string without ":" throws when parts[1] is read.
		if(parts[0].charAt(0)=='0'){
			sTemp[0] = Integer.parseInt(parts[0].substring(1));
		}else{
			sTemp[0] = Integer.parseInt(parts[0]);
		}
		
		if(parts[1].charAt(0)=='0'){
			sTemp[1] = Integer.parseInt(parts[1].substring(1));
		}else{
			sTemp[1]=Integer.parseInt(parts[1]);
		}
		
		return sTemp; 
	}
}
