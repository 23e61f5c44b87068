/*
 * Runs as a started service after boot. It posts a notification that the schedule service is
 * running, loads every schedule from ScheduleDAO, and hands each one whose alarm time is still
 * ahead to AlarmHelper. onCreate must build the DAO and helper before onStartCommand uses them.
 */
package com.ixviren.suchedulemanage.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.suchedulemanage.R;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.view.MainActivity;

import java.util.ArrayList;
import java.util.Date;

public class BootSetService extends Service { 
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only through startService.
		return null;
	}
	
	//数据库DAO对象
	private ScheduleDAO mScheduleDAO;
	
	//警报对象
	private AlarmHelper mAlarmHelper;
	
	//保存所有日程的ArrayList对象 
	private ArrayList<ScheduleVO> mListSch;
	
	@Override
	public void onCreate(){
		super.onCreate();
		//初始化数据库
		mScheduleDAO = new ScheduleDAO(getApplicationContext());
		//实例化警报对象
		mAlarmHelper = new AlarmHelper(getApplicationContext());	
	}
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
        Log.v("log", "onStartCommand");
        
        //获取时间对象
        Date sDate = new Date();
        // One timestamp taken before the loop is used to compare every schedule.
        long sNowTime = sDate.getTime();
        
        //发送通知，用于告知日程服务已经开启
        sendNotification();
        
        // The DAO is created in onCreate, so this check only guards a start that comes before
        // onCreate has run.
        if(mScheduleDAO != null){
        	//获取所有的数据库信息
        	mListSch = mScheduleDAO.getAllSchedule();
        	for (int i = 0; i < mListSch.size(); i++)
        	{   //如果当前的日期小于日程时间
        		// This filter repeats the future-time check in setAlarm; setAlarm also skips
        		// schedules whose remind ID is not 0.
        		if (sNowTime < mListSch.get(i).getAlartime())
        		{ 
        			//设定警报闹钟对象的时间
        			mAlarmHelper.setAlarm(mListSch.get(i));
        			System.out.println("ok!!"+mListSch.get(i).getScheduleContent());
        		}
        	}
        }
        //调用父类的onStartCommand方法
        return super.onStartCommand(intent, flags, startId);
    }
	
	//发送通知方法
	public void sendNotification() {
		 
		//获取提醒管理器对象来发出通知
		NotificationManager mNotificationManager = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_logo;
		CharSequence tickerText = "日程管家服务开启";
		CharSequence title = "点击查看你的日程!";
		// The notification body is this fixed text, not derived from any schedule.
		CharSequence content = "2013-4-3";
		
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(icon, tickerText, when);
		
		Intent notificationIntent = new Intent();
		//设置该intent的执行包和activity的信息，作为pendIntent的参数
		notificationIntent.setClass(getApplicationContext(), MainActivity.class);
		//设置activity的flag执行状态为新的任务列表
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the notification opens MainActivity in a new task; request code 10 keeps this
		// PendingIntent apart from others in the app.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 10, notificationIntent,
				0);
		//设置pendingIntent的通知信息
		notification.setLatestEventInfo(this.getApplicationContext(), title, content, pendingIntent);
		notification.defaults = Notification.DEFAULT_SOUND; // 默认铃声
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击成功后自动取消
		// The fixed ID 100 means each new start replaces the earlier notification instead of
		// adding another one.
		mNotificationManager.notify(100, notification);
		
	}
}
