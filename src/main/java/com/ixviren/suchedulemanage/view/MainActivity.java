/*
 * Shows the schedule entries for one day at a time, starting with today. The user can step a day
 * back or forward, jump back to today, open the calendar or the create/edit screen, and delete an
 * entry by long press. The shown day lives in mDate, and every path that changes it (the day
 * buttons, the today menu item and the broadcasts) then calls showDate to format and display it
 * and updateListView to reload that day's entries from ScheduleDAO. Deleting is split in two: the
 * long-press listener stores the chosen entry and its message in fields, and the confirm dialog
 * reads them. The dialog then broadcasts ACTION_DELETE, which this activity's own receiver handles
 * to refresh the list.
 */
package com.ixviren.suchedulemanage.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixviren.suchedulemanage.control.AlarmHelper;
import com.ixviren.suchedulemanage.control.ScheduleAdapter;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.util.Defs;
import com.ixviren.suchedulemanage.util.SortSchedule;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainActivity extends SherlockActivity {

	// 再按一次退出
	private long mWaitTime = 2000;
	/**
	 * Time of the last Back press that showed the toast; starting at 0 makes the first press
	 * always fall outside the window.
	 */
	private long mTouchTime = 0;
	int mSortMode = -1;
	private String mVersion = "";
	private TextView mTextShowToday; // “yyyy-MM-dd 星期X”
	private TextView mTextNoSuchedule;// 今天暂时没有日程
	private ListView mListView;// 当天日程列表
	private ScheduleAdapter mAdapter;
	private ArrayList<ScheduleVO> mListScheduleVO;
	/**
	 * Set by the long-click listener and read by the delete dialog's confirm button, so the dialog
	 * acts on the entry last long-pressed.
	 */
	private ScheduleVO mSelectScheduleVO;
	private String mDeleMsg;
	private ImageButton mBuNextDay;
	private ImageButton mBuPrevDay;
	/**
	 * Assigned only in onCreateOptionsMenu, so code that toggles its visibility needs the menu to
	 * have been created first.
	 */
	private MenuItem mMenuItemGoday;
	private Context mContext;
	/**
	 * Static so other classes can reach the alarm helper and DAO through MainActivity; each run of
	 * initData replaces both.
	 */
	public static AlarmHelper mAlarmHelper;
	public static ScheduleDAO mScheduleDAO;
	/**
	 * The day currently shown; only its calendar date reaches the query through showDate, while
	 * its time of day is carried along as navigation moves it.
	 */
	private Date mDate;
	protected MyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// umeng update
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
		UmengUpdateAgent.update(this);// 自动提示跟新，不用更新就不显示
		mContext = this;
		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadEnd(int result) {
				Toast.makeText(mContext, "download result : " + result,
						Toast.LENGTH_SHORT).show();
			}
		});

		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(com.example.suchedulemanage.R.layout.activity_main);
		// Views must be found before showDate and updateListView touch them, and initData must set
		// mDate and mScheduleDAO before the first load at the end of onCreate.
		initView();
		initData();
		// 注册广播接收
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Defs.ACTION_DELETE);
		filter.addAction(Defs.ACTION_JUMP);
		filter.addAction(Defs.ACTION_CREATE);
		// Registered here and unregistered in onDestroy, so delete, jump and create broadcasts
		// steer this screen only while the activity exists.
		registerReceiver(mReceiver, filter);
		// listView
		mListView.setOnItemLongClickListener(new ItemLongClickListener());
		mListView.setOnItemClickListener(new ItemClickListener());
		// button
		mBuPrevDay.setOnClickListener(new ButtonClick());
		mBuNextDay.setOnClickListener(new ButtonClick());
		// Loads today, because initData has just set mDate to the current time.
		String sStr = showDate(mDate);
		updateListView(sStr);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so Umeng analytics can time the session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Runs an Umeng update check with the automatic popup turned off, so the listener decides what
	 * happens: status 0 opens the update dialog with the returned info, statuses 1 to 3 each show
	 * a short toast, and any other status does nothing.
	 */
	void doupdate() {
		UmengUpdateAgent.update(this);

		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:
					UmengUpdateAgent
							.showUpdateDialog(MainActivity.this, updateInfo);
					break;
				case 1:
					Toast.makeText(mContext, "\u6ca1\u6709\u66f4\u65b0",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(mContext,
							"\u6ca1\u6709wifi\u8fde\u63a5\uff0c \u53ea\u5728wifi\u4e0b\u66f4\u65b0~~~",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(mContext,
							"\u8d85\u65f6", Toast.LENGTH_SHORT).show();
					break;

				}
			}
		});
		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadEnd(int result) {
				Toast.makeText(mContext, "download result : " + result,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Hides the back-to-today menu item when the shown day is today and shows it otherwise.
	 */
	void IsShowGoday() {
		if (this.isToday()) {
			mMenuItemGoday.setVisible(false);
		} else {
			mMenuItemGoday.setVisible(true);
		}
	}

	/**
	 * Compares year, month and day of month with the current moment in the default time zone and
	 * ignores the time of day, so 00:01 and 23:59 of today both count, while the same date a year
	 * earlier fails on getYear.
	 */
	boolean isToday() {
		Date temp = new Date();
		if (temp.getYear() == mDate.getYear()
				&& temp.getDate() == mDate.getDate()
				&& temp.getMonth() == mDate.getMonth()) {
			return true;
		}
		return false;

	}

	void initView() {
		mBuPrevDay = (ImageButton) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_MAIN_PREVMONTH);
		mBuNextDay = (ImageButton) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_MAIN_NEXTMONTH);
		mTextShowToday = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_SHOW_MAIN_TODAY);
		mTextNoSuchedule = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_NOSCHEDULE);
		mListView = (ListView) findViewById(com.example.suchedulemanage.R.id.TODAY_LIST);
		// Sets the layout animation here so the first load animates; updateListView sets it again
		// on each reload.
		setListViewAnim();

	}

	void initData() {
		mAlarmHelper = new AlarmHelper(this);
		mScheduleDAO = new ScheduleDAO(this);
		mDate = new Date();
		mContext = this;
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This string becomes the message of the About dialog.
		mVersion = "Schedule Manager " + info.versionName;
	}

	/**
	 * Each row fades in over 50 ms while sliding down from one row height above into place over
	 * 200 ms. The delay of 0.5 is a fraction of the set's 200 ms duration, so successive rows
	 * start about 100 ms apart.
	 */
	void setListViewAnim() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.v("ani", "___onAnimationEnd_____");
			}

		});
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		mListView.setLayoutAnimation(controller);
	}

	/**
	 * Queries the DAO with the "yyyy-MM-dd " string from showDate, trailing space included. A null
	 * result is treated as having no entries: the list is hidden and the empty message is shown.
	 * Otherwise the entries are sorted with SortSchedule and a new adapter replaces the old one.
	 * mListScheduleVO keeps the sorted list, so click positions index the same entries the adapter
	 * shows.
	 */
	void updateListView(String aDate) {
		mListScheduleVO = this.mScheduleDAO.getDaySchedule(aDate);
		if (mListScheduleVO != null) {
			mListView.setVisibility(View.VISIBLE);
			mTextNoSuchedule.setText("");
			// 重新排序
			Collections.sort(mListScheduleVO, new SortSchedule());
			mAdapter = new ScheduleAdapter(this, mListScheduleVO,
					com.example.suchedulemanage.R.layout.listview_item);
			mListView.setAdapter(mAdapter);

		} else {
			mTextNoSuchedule.setText("\u4eca\u5929\u6682\u65f6\u6ca1\u6709\u65e5\u7a0b~");// 今天暂时没有日程
			mListView.setVisibility(View.GONE);
		}
		setListViewAnim();
	}

	/**
	 * Back needs two presses within mWaitTime. With presses at 10000 and 11500 ms the gap is 1500,
	 * below 2000, so the activity finishes. With presses at 10000 and 12500 ms the gap is 2500, so
	 * the toast shows again and mTouchTime becomes 12500. Back always returns true, which skips
	 * default handling; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long sCurrentTime = System.currentTimeMillis();
			if ((sCurrentTime - mTouchTime) >= mWaitTime) {
				Toast.makeText(this,
						"\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f\uff01",
						Toast.LENGTH_SHORT).show();
				mTouchTime = sCurrentTime;
			} else {
				finish();
			}
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * The pattern ends in a space so the weekday text from DateUtils.getWeek follows directly on
	 * the label; the same spaced string is returned and used as the DAO's day key.
	 */
	String showDate(Date sDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		String temp = df.format(sDate);
		mTextShowToday.setText(temp + DateUtils.getWeek(temp));
		return temp;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(com.example.suchedulemanage.R.menu.actions_main, menu);
		ActionBar bar = getSupportActionBar();
		Drawable d = getResources().getDrawable(
				com.example.suchedulemanage.R.drawable.actionbar_background);
		bar.setBackgroundDrawable(d);
		mMenuItemGoday = menu.findItem(com.example.suchedulemanage.R.id.action_today);
		// Starts hidden because the screen opens on today.
		mMenuItemGoday.setVisible(false);

		System.out.println("onCreateOptionsMenu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();
		if (id == com.example.suchedulemanage.R.id.action_create) {
			Intent intent = new Intent();
			intent.setClass(this, ScheduleCreate.class);
			Bundle bundle = new Bundle();
			// An id of -1 together with the current time under "time2" asks ScheduleCreate for a
			// new entry; ItemClickListener passes a real id instead.
			bundle.putInt("SCHEDULE_ID", -1);
			bundle.putLong("time2", System.currentTimeMillis());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == com.example.suchedulemanage.R.id.action_calendar) {
			Intent intent = new Intent();
			intent.setClass(this, CalendarActivity.class);
			startActivity(intent);
		} else if (id == com.example.suchedulemanage.R.id.action_today) {
			// Resets to the current moment, so the time of day is reset as well as the date.
			mDate = new Date();
			mMenuItemGoday.setVisible(false);
			String sStr = showDate(mDate);
			updateListView(sStr);
		}else if (id == com.example.suchedulemanage.R.id.action_about) {
			ShowAboutDialag();
		}else if(id == com.example.suchedulemanage.R.id.action_feedback){
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(mContext);	
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Inflates the about view and chains two 2-second animations: when zoom_enter ends, its
	 * listener starts zoom_exit on the same view. The neutral button has an empty handler, so
	 * pressing it only closes the dialog; window enter and exit animations come from
	 * DialagAnimStyle.
	 */
	void ShowAboutDialag() {

		final View view = LayoutInflater.from(this).inflate(
				com.example.suchedulemanage.R.layout.dialog_about, null, false);
		final Animation FistAnim = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.zoom_enter);
		FistAnim.setDuration(2000);
		final Animation SecAnim = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.zoom_exit);
		SecAnim.setDuration(2000);
		FistAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(SecAnim);
			}
		});
		view.startAnimation(FistAnim);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("\u5173\u4e8e")//"关于"
				.setMessage(mVersion)
				.setView(view)
				.setNeutralButton("\u786e\u5b9a",//确定
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.create();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(com.example.suchedulemanage.R.style.DialagAnimStyle);
		dialog.show();
	}

	/**
	 * Shows mDeleMsg as the message. On confirm, deletes the stored entry and cancels its alarm by
	 * schedule id, then broadcasts ACTION_DELETE with the entry's alarm time under "delete".
	 * MyReceiver moves mDate to that time and reloads, so the list refreshes through the broadcast
	 * rather than a direct call.
	 */
	void ShowDeleteDialag() {
		new AlertDialog.Builder(this)
				.setIcon(com.example.suchedulemanage.R.drawable.ic_logo)
				.setTitle("\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f")
				.setMessage(mDeleMsg)
				.setNegativeButton("\u53d6\u6d88",//取消
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNeutralButton("\u786e\u5b9a",//确定
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stays null if the long-pressed list was null, in which case
								// confirming does nothing.
								if (mSelectScheduleVO != null) {
									mScheduleDAO.delete(mSelectScheduleVO
											.getScheduleID());
									mAlarmHelper.cancelAlarm(mSelectScheduleVO
											.getScheduleID());
									Toast.makeText(
											MainActivity.this,
											"\u5220\u9664\u6210\u529f\uff01",//删除成功！
											Toast.LENGTH_SHORT).show();

									// 删除之后给下面的list发送广播；
									Intent i = new Intent(
											Defs.ACTION_DELETE);
									i.putExtra("delete",
											mSelectScheduleVO.getAlartime());
									sendBroadcast(i);
								}

							}
						}).show();
	}

	/**
	 * Both buttons move mDate by one Defs.DELAY1DAY, update the today menu item the same way
	 * IsShowGoday does, and redraw the label and list for the new date.
	 */
	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int Id = v.getId();
			if (Id == com.example.suchedulemanage.R.id.ID_JUMP_MAIN_NEXTMONTH) {
				// Advances by a fixed Defs.DELAY1DAY (24 h) and keeps the time of day.
				// Across a clock change the result can land on the same calendar date or skip one,
				// e.g. 00:30 plus 24 h on a 25-hour day gives 23:30 of that same day.
				mDate = new Date(mDate.getTime() + Defs.DELAY1DAY);
				if (isToday()) {
					mMenuItemGoday.setVisible(false);
				} else {
					mMenuItemGoday.setVisible(true);
				}
				String sStr = showDate(mDate);
				updateListView(sStr);
				setListViewAnim();
			} else if (Id == com.example.suchedulemanage.R.id.ID_JUMP_MAIN_PREVMONTH) {
				// Mirrors the forward branch, but subtracts one day.
				mDate = new Date(mDate.getTime() - Defs.DELAY1DAY);
				if (isToday()) {
					mMenuItemGoday.setVisible(false);
				} else {
					mMenuItemGoday.setVisible(true);
				}
				String sStr = showDate(mDate);
				updateListView(sStr);
				setListViewAnim();
			}
		}
	}

	/**
	 * Opens ScheduleCreate with the tapped entry's id. Here position indexes mListScheduleVO,
	 * which is the same sorted list the adapter shows.
	 */
	private final class ItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ScheduleVO s = mListScheduleVO.get(position);
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ScheduleCreate.class);
			Bundle bundle = new Bundle();
			bundle.putInt("SCHEDULE_ID", s.getScheduleID());
			intent.putExtras(bundle);

			startActivity(intent);
		}
	}

	/**
	 * Builds the delete message from the entry's date, weekday, time, type label and content; the
	 * type label is looked up in Defs.sch_type by the entry's type id. Returning true consumes the
	 * long press, so it is not also handled as a click.
	 */
	private final class ItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mListScheduleVO != null) {
				mSelectScheduleVO = mListScheduleVO.get(position);
				mDeleMsg = "\u65f6\u95f4\uff1a"// 时间：
						+ mSelectScheduleVO.getScheduleDate() + " "
						+ mSelectScheduleVO.getWeek() + " "
						+ mSelectScheduleVO.getTime() + "\n"
						+ "\u7c7b\u578b\uff1a" + Defs.sch_type[mSelectScheduleVO.getScheduleTypeID()]// 类型：
						+ "\n" + "\u5185\u5bb9\uff1a"// 内容：
						+ mSelectScheduleVO.getScheduleContent();
			}
			ShowDeleteDialag();
			return true;
		}
	}

	/**
	 * Each action carries a time in milliseconds under its own extra key ("date" for jump,
	 * "delete", "create"). The receiver sets the existing mDate object to that time, redraws the
	 * label and list, and updates the today menu item. A missing extra reads as -1.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();// 过滤条件
			long sTime = intent.getLongExtra("date", -1);
			long sDelTime = intent.getLongExtra("delete", -1);
			long sCreTime = intent.getLongExtra("create", -1);
			// All three extras are read for every broadcast, but each branch uses only the one
			// that matches its action.
			if (action.equals(Defs.ACTION_DELETE)) {
				mDate.setTime(sDelTime);
				String sStr = showDate(mDate);
				updateListView(sStr);
				IsShowGoday();
			}
			if (action.equals(Defs.ACTION_JUMP)) {
				mDate.setTime(sTime);
				String sStr = showDate(mDate);
				updateListView(sStr);
				IsShowGoday();
			}
			if (action.equals(Defs.ACTION_CREATE)) {
				mDate.setTime(sCreTime);
				String sStr = showDate(mDate);
				updateListView(sStr);
				IsShowGoday();
			}

		}

	}

}
