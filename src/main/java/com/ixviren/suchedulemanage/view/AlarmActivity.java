/*
 * Shows a schedule reminder as a full-screen alarm screen. It reads the time, content and schedule
 * ID from the launching intent, posts a status-bar notification, and then rings, vibrates or stays
 * silent depending on the phone's ringer mode. Cancel stops the sound and vibration, cancels the
 * alarm and closes the screen. Delay opens a popup list: the chosen entry moves the stored
 * schedule later, saves it under a new ID, sets a new alarm, broadcasts the new time and closes
 * the screen.
 */
package com.ixviren.suchedulemanage.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.example.suchedulemanage.R;
import com.ixviren.suchedulemanage.control.AlarmHelper;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.util.Defs;
import com.ixviren.suchedulemanage.util.NumberFormat;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Date;

public class AlarmActivity extends SherlockActivity {

	private Vibrator mVibrator;
	private MediaPlayer mMediaPlayer;
	private TextView mBuCancl;
	private TextView mBuDelay;
	private PopupWindow mPopupWindow;
	private AlarmHelper mAlarmHelper;
	/**
	 * Screen density from the display metrics, set in initPopWindow; it converts dp sizes to
	 * pixels with rounding.
	 */
	private float scale;

	private TextView mTextViewTime;
	private TextView mTextViewContent;

	private String mTime;
	private String mContent;
	/**
	 * Taken from the "ID" extra; it is used both as the database key and as the key for cancelling
	 * the alarm.
	 */
	private int mScheduleId;
	public ScheduleDAO mScheduleDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm);
		// initView must run before initPopWindow, because the popup is anchored to mBuDelay and
		// also changes mBuCancl; initData creates the media player that PlayRing needs.
		initView();
		initData();
		mBuDelay.setOnClickListener(new ButtonClick());
		mBuCancl.setOnClickListener(new ButtonClick());
		initPopWindow();

		// 获取传递的内容
		Bundle autoBundle = this.getIntent().getExtras();
		// The extras are read after the views exist and before sendNotification, which uses
		// mContent as the notification text.
		mTime = autoBundle.getString("time");
		mContent = autoBundle.getString("content");
		mScheduleId = autoBundle.getInt("ID");
		Log.v("rec", "time =" + mTime);
		Log.v("rec", "content =" + mContent);
		Log.v("rec", "ID =" + mScheduleId);
		// 需要把数据显示出来
		mTextViewTime.setText(mTime);
		mTextViewContent.setText(mContent);

		// 发送通知
		sendNotification();

		// 播放铃声或者振动，先获取当前音量模式
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int flag = am.getRingerMode();

		if (flag == AudioManager.RINGER_MODE_NORMAL) {
			// 正常模式
			Log.v("rec", "in RINGER_MODE_NORMAL");
			PlayRing();
		} else if (flag == AudioManager.RINGER_MODE_SILENT) {
			// 静音模式，不需要做什么处理
			Log.v("rec", "in RINGER_MODE_SILENT");
		} else if (flag == AudioManager.RINGER_MODE_VIBRATE) {
			// 震动模式，需要启动震动
			Log.v("rec", "in RINGER_MODE_VIBRATE");
			// The array alternates wait and vibrate times in milliseconds (500 off, 1000 on, four
			// times, 6 seconds in all); a repeat index of -1 plays it once.
			long[] pattern = { 500, 1000, 500, 1000, 500, 1000, 500, 1000 };
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			mVibrator.vibrate(pattern, -1);
		}
	}

	void PlayRing() {
		try {
			// This uses the single MediaPlayer from initData, so it can only be set up once per
			// activity. Any setup failure is caught and logged, and the screen stays open without
			// sound.
			mMediaPlayer.setDataSource(AlarmActivity.this,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			mMediaPlayer.prepare();
			// Looping keeps the ringtone playing until doStop or onStop stops it.
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 界面不可见时停止铃声和震动
	@Override
	protected void onStop() {
		// Leaving the screen silences the alarm; the player is only released later, in onDestroy.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 点击之后停止铃声震动
	 */
	void doStop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int i = v.getId();

			if (i == R.id.ID_ALARM_CANCL) {
				// 先停止正在播放的声音
				doStop();
				// Cancelling removes the pending alarm for this ID but leaves the schedule record
				// in the database.
				mAlarmHelper.cancelAlarm(mScheduleId);
				// 结束本界面
				finish();
			} else if (i == R.id.ID_ALARM_DELAY) {
				System.out.println("\u4f60\u70b9\u51fb\u4e86\uff01\uff01\uff01");
				// 判断弹出框是否可见
				if (mPopupWindow.isShowing()) {
					// 消失弹出框
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				} else {
					// The x offset of 35dp is rounded to pixels, e.g. 35 * 2.0 + 0.5 = 70.5, which
					// gives 70 px.
					mPopupWindow.showAtLocation(mBuDelay, Gravity.LEFT
							| Gravity.CENTER_VERTICAL, (int) (35 * scale + 0.5f), 1);
				}
			}
		}
	}

	void initView() {
		mBuCancl = (TextView) findViewById(R.id.ID_ALARM_CANCL);
		mBuDelay = (TextView) findViewById(R.id.ID_ALARM_DELAY);
		mTextViewTime = (TextView) findViewById(R.id.TextView1);
		mTextViewContent = (TextView) findViewById(R.id.TextView2);
		// 内容过长时可以滚动
		mTextViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	void initData() {
		mMediaPlayer = new MediaPlayer();
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mAlarmHelper = new AlarmHelper(this);
		mScheduleDAO = new ScheduleDAO(this);
	}

	/**
	 * 实现推迟的功能，修改数据库 1）删除本条信息 2）修改time,得到新的alarmid，存入到数据库 3）修改alarm表，设置闹钟信息
	 * 
	 * @param cmd
	 */
	void doDelay(int cmd) {
		// 取出数据
		ScheduleVO tempSch = mScheduleDAO.getScheduleByID(this, mScheduleId);
		// The stored alarm time is in epoch milliseconds; the delay is added to it, not to the
		// current time.
		long alarmTime = tempSch.getAlartime();
		// 打印一下原先的信息
		System.out.println(tempSch.getAlartime() + " "
				+ tempSch.getScheduleDate() + " " + tempSch.getTime());
		System.out.println("cmd =" + cmd);
		// cmd is the tapped list position, so cases 0 to 3 must match the order of Defs.mDelayType
		// in the popup adapter.
		switch (cmd) {
		case 0:
			// 计算时间 5 分钟
			alarmTime = alarmTime + Defs.DELAY5MIN;
			break;
		case 1:
			// 计算时间 20 分钟
			alarmTime = alarmTime + Defs.DELAY20MIN;
			break;
		case 2:
			// 计算时间 60 分钟
			alarmTime = alarmTime + Defs.DELAY1HOUR;
			break;
		case 3:
			// 计算时间 1 天
			alarmTime = alarmTime + Defs.DELAY1DAY;
			break;
		default:
			break;
		}

		// 1）删除本条信息
		mScheduleDAO.delete(mScheduleId);
		// 2）删除闹钟
		mAlarmHelper.cancelAlarm(mScheduleId);

		// 格式化时间日期
		Date date = new Date();
		// The deprecated Date getters work in the local time zone. getMonth is zero-based, so
		// March gives 2, which becomes "03".
		date.setTime(alarmTime);
		System.out.println("\u524d" + tempSch.getScheduleDate() + "&&"
				+ tempSch.getTime() + "&&" + tempSch.getWeek());
		// 设置时间
		tempSch.setScheduleDate(date.getYear() + 1900 + "-" // getYear 返回的是年份减 1900
				+ NumberFormat.LeftPad_Tow_Zero(date.getMonth() + 1) + "-"
				+ NumberFormat.LeftPad_Tow_Zero(date.getDate()));

		tempSch.setTime(NumberFormat.LeftPad_Tow_Zero(date.getHours()) + ":"
				+ NumberFormat.LeftPad_Tow_Zero(date.getMinutes()));

		// The week is worked out from an unpadded string such as "2024-3-5", unlike the padded
		// stored date.
		tempSch.setWeek(DateUtils.getWeek((date.getYear() + 1900) + "-"
				+ (date.getMonth() + 1) + "-" + date.getDate()));
		// 3) 更换闹钟和数据库记录
		System.out.println("\u540e" + tempSch.getScheduleDate() + "&&"
				+ tempSch.getTime() + "&&" + tempSch.getWeek());
		tempSch.setAlartime(alarmTime);
		Toast.makeText(AlarmActivity.this,
				"\u5df2\u7ecf" + Defs.mDelayType[cmd] + "~", Toast.LENGTH_SHORT).show();
		// 现在保存起来
		tempSch.setScheduleID(mScheduleDAO.save(tempSch));
		mAlarmHelper.setAlarm(tempSch);
		Intent addedIntent = new Intent(Defs.ACTION_CREATE);
		// Broadcasts the rescheduled alarm time in milliseconds, so the day list reloads on its date.
		addedIntent.putExtra("create", tempSch.getAlartime());
		sendBroadcast(addedIntent);
		// 退出activity
		finish();
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击之后先停止铃声
			doStop();
			// The sound is stopped first, because doDelay finishes the activity.
			doDelay(position);
		}
	}

	private void initPopWindow() {
		// 获得密度
		scale = getResources().getDisplayMetrics().density;
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popwindow, null);
		// 创建弹出框
		mPopupWindow = new PopupWindow(mBuDelay, (int) (100 * scale + 0.5f),
				(int) (120 * scale + 0.5f));
		mPopupWindow.setContentView(contentView);
		ListView lv = (ListView) contentView.findViewById(R.id.MenuList2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.listdelay_item, Defs.mDelayType);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ItemClickListener());
		// 获取焦点
		mPopupWindow.setFocusable(true);
		// 点击外部时关闭弹出框
		mPopupWindow.setOutsideTouchable(true);
		// Without a background drawable, older Android versions do not dismiss the popup on an
		// outside touch, even with setOutsideTouchable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mBuCancl.setFocusable(true);
	}

	/*
	 * 发送通知消息
	 */
	public void sendNotification() {
		// 创建一个NotificationManager的引用
		// 创建一个Notification
		int icon = R.drawable.ic_logo;// 通知图标
		CharSequence tickerText = "\u4f60\u6709\u65b0\u7684\u65e5\u7a0b";// 状态栏显示的通知文本提示
		long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
		Notification notification = new Notification(icon, tickerText, when);
		// 设置通知的事件消息
		CharSequence contentTitle = "\u65e5\u7a0b\u63d0\u9192";// 通知栏标题
		CharSequence contentText = mContent;// 通知栏内容

		Intent notificationIntent = new Intent();
		notificationIntent.setClass(this, MainActivity.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// Request code 10 and flags 0 mean every reminder shares the same pending intent to
		// MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 10,
				notificationIntent, 0); // 点击该通知后要跳转的Activity
		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);

		notification.defaults = Notification.DEFAULT_SOUND;// 设置为默认的声音
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A fixed ID means each new reminder replaces the previous notification instead of adding
		// another one.
		final int NOTIFY_ID = 100;
		mNM.notify(NOTIFY_ID, notification);
	}
}
