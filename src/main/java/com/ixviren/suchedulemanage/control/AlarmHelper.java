/*
 * Schedules and cancels one wake-up alarm per schedule through the system AlarmManager, each aimed
 * at AlarmReceiver. setAlarm packs the schedule's display time, type and content, and ID into the
 * broadcast extras. The PendingIntent is keyed by the schedule ID, so setting the same schedule
 * again replaces its earlier alarm. cancelAlarm rebuilds an intent with the same component, action
 * and request code so that it finds that same PendingIntent.
 */
package com.ixviren.suchedulemanage.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.Defs;

import java.util.Calendar;

public class AlarmHelper { 
   
	//声明上下文对象
    private Context mContext; 
    
    //声明警报管理器
    private AlarmManager mAlarmManager; 
     
    public AlarmHelper(Context context)
    { 
        this.mContext = context; 
        
        //获取系统警报服务，用其初始化警报管理器
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE); 
     }
    
    //为该日程设置警报，警报到时由AlarmReceiver接收
    public void setAlarm(ScheduleVO aSch){
    	
    	//实例化发往警报接收器的意图
    	Intent sIntent = new Intent(mContext, AlarmReceiver.class);
    	// The action must match the one in cancelAlarm, because PendingIntent matching compares
    	// action and component but ignores extras.
    	sIntent.setAction("alarm");
    	//生成绑定信息
	    Bundle bundle = new Bundle();
	    // The date, week and time strings are joined with no separator.
	    bundle.putString("time", aSch.getScheduleDate()+ aSch.getWeek()+ aSch.getTime());
	    // The type ID indexes Defs.sch_type, so an ID outside 0 to 6 throws
	    // ArrayIndexOutOfBoundsException.
	    bundle.putString("content", "主题：" + Defs.sch_type[aSch.getScheduleTypeID()] + "\n" + "内容：" + aSch.getScheduleContent());
	    bundle.putInt("ID", aSch.getScheduleID());
	    Log.v("rec","##"+aSch.getScheduleID());
	    //保存绑定信息
	    sIntent.putExtras(bundle);  

        //获得PendingIntent资源句柄，里面有绑定的所有的信息
        PendingIntent sender = PendingIntent.getBroadcast(mContext, aSch.getScheduleID(),sIntent,PendingIntent.FLAG_UPDATE_CURRENT );
        // An alarm is only registered when its time is still in the future and the remind ID is 0;
        // otherwise the PendingIntent is created but nothing is scheduled.
        Calendar c = Calendar.getInstance(); 
        if(c.getTimeInMillis() < aSch.getAlartime() && aSch.getRemindID() == 0)
        { 
            // 设置警报，第一个参数表示闹钟的类型
        	// 第二个参数表示设定的闹钟开始响的时间
        	// 第三个参数表示一个PendingIntent信息对象
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, aSch.getAlartime(), sender); 
        }
            
     } 
   
    //根据该日程的ID，取消警报
    public void cancelAlarm(int aID)
    { 
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.setAction("alarm");
        // Flags of 0 return the existing PendingIntent for this ID and action, so cancelling
        // removes the alarm that setAlarm registered.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, aID, intent, 0);
        mAlarmManager.cancel(sender); 
    }
}
