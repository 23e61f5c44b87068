/*
 * Handles the alarm broadcast that AlarmHelper schedules. It copies the time, content and ID
 * extras into a new bundle and opens AlarmActivity, which shows the reminder. The fields only hold
 * values from the latest broadcast.
 */
package com.ixviren.suchedulemanage.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import com.ixviren.suchedulemanage.view.AlarmActivity;

public class AlarmReceiver extends BroadcastReceiver { 
   
    //音频播放对象
    private MediaPlayer mMediaPlayer; 
    
    //日程的时间、内容
    private String mTime, mContent;
    
    //Vibrator震动服务对象
    private Vibrator mVibrator; 
    
    // 上下文对象
    private Context mContext;
    
	@Override
	public void onReceive(Context context, Intent intent) {
		  // The player is created and then released at the end without playing anything.
		  mMediaPlayer = new MediaPlayer(); 
		  mContext = context;
	      // Expects the extras written by AlarmHelper.setAlarm; an intent without extras makes
	      // getString throw NullPointerException.
	      Bundle bu = intent.getExtras();
	      mTime = bu.getString("time");
	      System.out.println("#####################");
	      mContent = bu.getString("content");
	      int ID = bu.getInt("ID");
	      System.out.println("in recev " + mTime + mContent); 
	      Intent i = new Intent(context, AlarmActivity.class);
	      
	      //将时间和主题内容放入Bundle
	      Bundle bundleRet = new Bundle();  
	      bundleRet.putString("time", mTime);
	      bundleRet.putString("content", mContent);  
	      bundleRet.putInt("ID", ID);
	      i.putExtras(bundleRet);
	      //设置启动的Activity称新的任务列表中运行的标记
	      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      // A receiver context is not an activity, so the NEW_TASK flag added above is required to
	      // start one from here.
	      context.startActivity(i);         
	      mMediaPlayer.release();
	}
  

}
