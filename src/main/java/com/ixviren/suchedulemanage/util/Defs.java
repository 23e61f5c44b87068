/*
 * Holds app-wide constants: reminder delays in milliseconds, custom intent actions, and display
 * tables. Code such as AlarmHelper and ScheduleAdapter indexes these tables with stored IDs.
 */
package com.ixviren.suchedulemanage.util;

public class Defs {

	//定义五分钟的延时
	public static final long DELAY5MIN = 300000;
	//定义20分钟的延时
	public static final long DELAY20MIN = 1200000;
	//定义一小时的延时
	public static final long DELAY1HOUR = 3600000;
	//定义一天的延时
	public static final long DELAY1DAY = 86400000;
	//跳转action
	public static  final String ACTION_JUMP = "COM.IXVIREN.SCHEDULEDULE.ACTION_JUMP";
	//新建日程
	public static   final String ACTION_CREATE = "COM.IXVIREN.SCHEDULEDULE.ACTION_CREATE";
	//删除日程
	public static  final String ACTION_DELETE = "COM.IXVIREN.SCHEDULEDULE.ACTION_DELETE";
	
	//日程类型
	public static final String[] sch_type = { "会议", "约会", "电话", "纪念日","生日", "课程","其他"};
	//延迟提醒类型
	public static final String[] mDelayType = { "延时5分钟", "延时20分钟", "延时1小时", "推迟一天"};
	//公历节日
	public static final String[] solarHoliday = { 	"0101-元旦","0214- 情人","0308- 妇女","0312-植树","0315- 消费者权益日", 
													"0401-愚人","0501- 劳动","0504-青年","0512- 护士","0601-儿童","0701- 建党",
													"0801-建军", "0808- 父亲", "0909-毛泽东逝世纪念","0910- 教师", "0928-孔子诞辰",
													"1001- 国庆", "1006-老人","1024- 联合国日","1112-孙中山诞辰纪念","1220- 澳门回归纪念",	
													"1225-圣诞","1226- 毛泽东诞辰纪念"};
													
	/**
	 * Lunar entries use the same "MMdd-name" form.
	 */
	public static final String[] lunarHoliday ={"0101- 春节","0115-元宵","0505- 端午","0707- 七夕情人","0715- 中元","0815-中秋",
											"0909- 重阳","1208- 腊八","1224-小年","0100-除夕"};
}
