/*
 * Listens for the boot-completed broadcast and starts BootSetService. That service re-registers
 * the schedule alarms, because alarms set through AlarmManager do not survive a reboot.
 */
package com.ixviren.suchedulemanage.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	private Context mContext;  //保存传入进来的上下文
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();  //得到广播信息
		mContext = context;
		if (action.equals(Intent.ACTION_BOOT_COMPLETED))  //判断该广播是开机广播
		{
			//以下为程序启动时在控制台要打印的信息
			System.out.println("@@@@@@@System.out BootReceiver!");
			
			// Other actions that reach this receiver are ignored.
			mContext.startService(new Intent(mContext, BootSetService.class));  //打开BootSetService服务
			
		}
	}  

}
