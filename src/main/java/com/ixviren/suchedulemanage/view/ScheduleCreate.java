/*
 * Lets the user create a new schedule entry or edit an existing one, choosing its type, time and
 * date through dialogs and typing its content. onCreate reads SCHEDULE_ID and time2 from the
 * intent: an id of -1 selects new mode, seeded from the passed milliseconds, and any other id
 * loads that record through ScheduleDAO. saveState snapshots the four shown texts so that
 * isChanged can later tell whether the back key or the save item needs to do anything. Saving
 * writes a ScheduleVO, sets its alarm through AlarmHelper and broadcasts the alarm time; deleting
 * removes the record, cancels its alarm and broadcasts too.
 */
package com.ixviren.suchedulemanage.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixviren.suchedulemanage.control.AlarmHelper;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.util.Defs;
import com.ixviren.suchedulemanage.util.NumberFormat;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleCreate extends SherlockActivity {

	/* Main Dialog Define */
	private TextView mTextType;
	private TextView mTextTime;
	private TextView mTextDate;
	private TextView mTextRemind;

	/* Other Dialog Define */
	private final String[] mSchType = Defs.sch_type;
	/**
	 * Index into mSchType, stored as the schedule's type id; it is set from the loaded record or
	 * from the type dialog.
	 */
	private int mSchTypeId = 0;
	private int mRemTypeId = 0;
	/**
	 * In both modes doCreate overwrites these three values before anything reads them.
	 */
	private String mTime = "00:00";
	private String mDate = "2013-2-5";
	private String mWeek = "星期二";

	/* Default Define */
	private int mDefaultType = -1;
	/**
	 * Seeds for TimePickerDialog (hour, minute) and DatePickerDialog (year, zero-based month,
	 * day), filled in by doCreate.
	 */
	private int[] mDefaultTime = { -1, -1 };
	private int[] mDefaultDate = { -1, -1, -1 };

	/* Data Define */
	private ScheduleVO mSchedule;
	private ScheduleDAO mScheduleDao;

	/* Mode Define */
	private static final int CREATE_MODE_UPDATE = 0;
	private static final int CREATE_MODE_NEW = 1;
	/**
	 * Stays -1 only until onCreate picks one of the two modes.
	 */
	private int mCreateMode = -1;

	/* Content */
	private lineEditText mEditContent;
	private String mSchContent;

	/* Bundle */
	private int mScheduleID;

	/* Alarm */
	public AlarmHelper mAlarmHelper;

	/* To be Changed */
	private String mOriginalDate;
	/**
	 * Snapshot of the shown texts that isChanged compares against, so saveState must run before
	 * isChanged is first called.
	 */
	private String mOriginalTime;
	private String mOriginalType;
	private String mOriginalConten;

	/* Menu */
	private MenuItem mMenuItemDel;

	private ImageButton mGoback;
	private ImageButton mBuSave;

	/* transfer from colendar */
	private String mFromCalDate;

	/* Dialog */
	private static final int DIALOG_SAVE = 1;
	private static final int DIALOG_DELETE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(com.example.suchedulemanage.R.layout.activity_create);

		initView();
		initData();

		// Only -1 means a new entry; any other value, including -4 when the extra is absent, is
		// treated as an existing id.
		mScheduleID = this.getIntent().getIntExtra("SCHEDULE_ID", -4);

		// Defaults to 0 when the caller passes no time, which new mode then reads as the epoch.
		mInitialTime = getIntent().getLongExtra("time2", 0);
		System.out.println("time = " + mInitialTime);
		if (mScheduleID == -1) {
			mCreateMode = CREATE_MODE_NEW;
		} else {
			mCreateMode = CREATE_MODE_UPDATE;
		}
		// Runs after initView because it writes into the text views; the click listeners are
		// attached only once the fields hold their starting values.
		doCreate();

		mTextType.setOnClickListener(new TextOnClick());
		mTextTime.setOnClickListener(new TextOnClick());
		mTextDate.setOnClickListener(new TextOnClick());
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

	/* Set View */
	void initView() {
		mTextType = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT);
		mTextTime = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_DIALOG_TIME_SELECT);
		mTextDate = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_DIALOG_DATE_SELECT);
		mEditContent = (lineEditText) findViewById(com.example.suchedulemanage.R.id.ID_CONENT_EDIT);
	}

	/* Set Data Association */
	void initData() {
		mScheduleDao = new ScheduleDAO(this);
		mAlarmHelper = new AlarmHelper(this);
	}

	/* ################################ Date Tool Start ################################ */

	/* Save the instance */

	void saveState() {
		// Records what the screen shows now, so later edits are measured against this state.
		mOriginalDate = mTextDate.getText().toString();
		mOriginalTime = mTextTime.getText().toString();
		mOriginalType = mTextType.getText().toString();
		mOriginalConten = mEditContent.getText().toString();
	}

	private long mInitialTime = -1L;

	/* Update or Create Schedule general method */
	void doCreate() {
		/* Create new schedule, init some date */
		if (mCreateMode == CREATE_MODE_NEW) {
			// New mode takes every default from the passed milliseconds in the device time zone.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(mInitialTime);
			mDefaultTime[0] = c.get(Calendar.HOUR_OF_DAY);
			mDefaultTime[1] = c.get(Calendar.MINUTE);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			mDefaultDate[0] = c.get(Calendar.YEAR);
			mDefaultDate[1] = c.get(Calendar.MONTH);
			mDefaultDate[2] = c.get(Calendar.DAY_OF_MONTH);

			// Calendar months start at 0, so 1 is added for the text; e.g. March gives 2 in
			// mDefaultDate[1] but 3 in mDate.
			mDate = mDefaultDate[0] + "-"
					+ NumberFormat.LeftPad_Tow_Zero(mDefaultDate[1] + 1) + "-"
					+ NumberFormat.LeftPad_Tow_Zero(mDefaultDate[2]);
			mWeek = DateUtils.getWeek(mDate);
			System.out.println("mDATE == " + mDate);
			mTextDate.setText(mDate);

			mTime = NumberFormat.LeftPad_Tow_Zero(mDefaultTime[0]) + ":"
					+ NumberFormat.LeftPad_Tow_Zero(mDefaultTime[1]);
			mTextTime.setText(mTime);

			// The first type is shown, matching mSchTypeId's starting value of 0.
			mTextType.setText(mSchType[0]);
			saveState();
		}

		/* Update Date */
		if (mCreateMode == CREATE_MODE_UPDATE) {
			// Update mode fills every field from the stored record.
			mSchedule = mScheduleDao.getScheduleByID(this, mScheduleID);
			String sTime = mSchedule.getTime();
			mSchTypeId = mSchedule.getScheduleTypeID();
			mTime = sTime;
			mTextTime.setText(sTime);
			// The picker seeds come from a helper applied to the stored time text.
			mDefaultTime = NumberFormat.LeftPad_No_Zero(sTime);

			String sDate = mSchedule.getScheduleDate();
			mTextDate.setText(DateUtils.FormatDates(sDate));
			mDate = sDate;
			mWeek = DateUtils.getWeek(sDate);

			// Expects a three-part year-month-day string; the month goes back to zero-based for
			// DatePickerDialog, e.g. "2013-2-5" gives {2013, 1, 5}.
			String[] s = sDate.split("-");

			mDefaultDate[0] = Integer.parseInt(s[0]);
			mDefaultDate[1] = Integer.parseInt(s[1]) - 1;
			mDefaultDate[2] = Integer.parseInt(s[2]);

			int sSchTypeId = mSchedule.getScheduleTypeID();
			// The stored type id is used directly as an index into mSchType.
			mTextType.setText(mSchType[sSchTypeId]);
			mDefaultType = sSchTypeId;

			String sContent = mSchedule.getScheduleContent();
			mSchContent = sContent;
			mEditContent.setText(sContent);
			saveState();
		}
	}

	/* Checking before finish */
	boolean isChanged() {
		// Compares the shown texts rather than the fields, so picking the same value again does
		// not count as a change.
		return !mOriginalDate.equals(mTextDate.getText().toString())
				|| !mOriginalTime.equals(mTextTime.getText().toString())
				|| !mOriginalType.equals(mTextType.getText().toString())
				|| !mOriginalConten.equals(mEditContent.getText().toString());
	}

	/* Checking alarm time */
	boolean isRightTime() {
		// Builds "date time:00" from the current fields; only a moment later than now passes.
		long sArleTime = DateUtils.getMillis(mDate + " " + mTime + ":00");
		return sArleTime > new Date().getTime();
	}

	void doFinsh() {
		finish();
	}

	/* ################################ Dialog Tool Start ################################ */

	@Override
	protected Dialog onCreateDialog(int id) {
		// Confirming deletes first, then broadcasts the deleted record's alarm time; mSchedule is
		// loaded only in update mode, and the delete item is hidden in new mode.
		if (id == DIALOG_DELETE) {
			return new AlertDialog.Builder(ScheduleCreate.this)
					.setTitle("确定要删除吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									doDelete();
									Intent i = new Intent(
											Defs.ACTION_DELETE);
									i.putExtra("delete",
											mSchedule
													.getAlartime());
									sendBroadcast(i);
									ScheduleCreate.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
		} else if (id == DIALOG_SAVE) {

			return new AlertDialog.Builder(ScheduleCreate.this)
					.setTitle("是否保存？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									/* Check */
									if (isChanged()) {
										if (isRightTime()) {

											doSave();
											doFinsh();
										} else {
											Toast.makeText(ScheduleCreate.this,
													"请设置有效的时间~",
													Toast.LENGTH_LONG).show();
										}
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel discards the edits and closes the screen.
									doFinsh();
								}
							}).create();

		}
		// Any other id falls through to the superclass.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);
	}

	/* ################################ Monitor Start ################################ */

	/* Register Key back while activity created */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with unsaved changes asks first; back without changes closes at once; the event is
		// consumed, and other keys go to the superclass.
		boolean handle = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			System.out.println(" KeyEvent");
			if (isChanged()) {
				showDialog(DIALOG_SAVE);
			} else {
				doFinsh();
			}
		} else
			handle = super.onKeyDown(keyCode, event);

		return handle;
	}

	/* ################################ Menu Show Start ################################ */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(com.example.suchedulemanage.R.menu.action_create, menu);
		mMenuItemDel = menu.findItem(com.example.suchedulemanage.R.id.action_create_delete);

		// A new entry has nothing to delete yet.
		if (mScheduleID == -1) {
			mMenuItemDel.setVisible(false);
		}
		System.out.println("onCreateOptionsMenu");

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);

		/* Customize BackGround */
		bar.setBackgroundDrawable(getResources().getDrawable(
				com.example.suchedulemanage.R.drawable.actionbar_background));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/* Delete Schedule */
	void doDelete() {
		// Deletes by the id from the intent but cancels the alarm by the loaded record's id, so
		// mSchedule must already be set.
		ScheduleDAO scheduleDao = new ScheduleDAO(ScheduleCreate.this);
		scheduleDao.delete(mScheduleID);
		mAlarmHelper.cancelAlarm(mSchedule.getScheduleID());

		Toast.makeText(ScheduleCreate.this, "删除成功！", Toast.LENGTH_SHORT).show();
	}

	/* Update or Save in IO memory */
	void doSave() {
		// The record is built from the fields set by the pickers and doCreate, apart from the
		// content, which is read from the editor.
		mSchContent = mEditContent.getText().toString();
		ScheduleVO sScheduleVO = new ScheduleVO();

		sScheduleVO.setScheduleContent(mSchContent);
		sScheduleVO.setScheduleTypeID(mSchTypeId);
		sScheduleVO.setTime(mTime);
		sScheduleVO.setScheduleDate(mDate);

		sScheduleVO.setWeek(mWeek);

		// Uses the same date-time string as isRightTime, so the stored alarm time is the one that
		// was checked.
		long sTime = DateUtils.getMillis(mDate + " " + mTime + ":00");
		sScheduleVO.setAlartime(sTime);

		/* Create new */
		if (mCreateMode == CREATE_MODE_NEW) {
			// The id returned by save is put on the VO so that setAlarm below works with the
			// stored id.
			sScheduleVO.setScheduleID(mScheduleDao.save(sScheduleVO));
		}
		/* Update current schedule: drop the old entry and its alarm */
		if (mCreateMode == CREATE_MODE_UPDATE) {
			// Update is delete then save, so the entry gets the id returned by save; the old alarm
			// is cancelled before the new one is set.
			mScheduleDao.delete(mScheduleID);
			mAlarmHelper.cancelAlarm(mSchedule.getScheduleID());
			sScheduleVO.setScheduleID(mScheduleDao.save(sScheduleVO));
		}
		Toast.makeText(ScheduleCreate.this, "新日程添加成功~", Toast.LENGTH_SHORT)
				.show();
		// Runs in both modes after the id is known.
		mAlarmHelper.setAlarm(sScheduleVO);

		// Other components receive the new alarm time through this broadcast.
		Intent i = new Intent(Defs.ACTION_CREATE);
		i.putExtra("create", sScheduleVO.getAlartime());
		sendBroadcast(i);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		System.out
				.println("action_create_delete = " + com.example.suchedulemanage.R.id.action_create_delete);
		System.out.println("R.id.action_create_save = "
				+ com.example.suchedulemanage.R.id.action_create_save);
		System.out.println("select = " + item.getItemId());

		// Delete asks for confirmation, save checks for changes and a future time, and any other
		// item, such as the home button, closes the screen.
		switch (item.getItemId()) {
		case com.example.suchedulemanage.R.id.action_create_delete:
			showDialog(DIALOG_DELETE);
			break;

		case com.example.suchedulemanage.R.id.action_create_save:

			System.out.println("###########@@@");

			if (isChanged()) {
				if (isRightTime()) {
					doSave();
					doFinsh();
				} else {
					System.out.println("else #######@@@");
					Toast.makeText(ScheduleCreate.this, "请设置有效的时间~",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "没有修改，不需要保存~", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			finish();
			break;
		}

		// The superclass is called after every branch, including ones that already finished the
		// activity.
		return super.onMenuItemSelected(featureId, item);
	}

	/* Opens the type, time and date pickers */
	class TextOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int sID = v.getId();
			// The type dialog reads its result only when confirmed, so cancelling keeps the
			// previous type.
			if (sID == com.example.suchedulemanage.R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT) {

				AlertDialog mDialog = new AlertDialog.Builder(
						ScheduleCreate.this)
						.setTitle("日程类型")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setSingleChoiceItems(mSchType, 1,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The choice is read from the list on confirm, so cancel
										// keeps the stored type.
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Takes the list's checked position as the new type index.
										mSchTypeId = ((AlertDialog) dialog).getListView()
												.getCheckedItemPosition();
										mTextType
												.setText(mSchType[mSchTypeId]);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Do nothing
									}
								}).create();
				mDialog.show();
			}
			/* Time Select */
			else if (sID == com.example.suchedulemanage.R.id.ID_JUMP_DIALOG_TIME_SELECT) {
				new TimePickerDialog(ScheduleCreate.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int min) {
								// The 24-hour picker gives hour and minute as numbers; each is
								// padded to two digits, e.g. 9 and 5 give "09:05".
								String sHour = String.valueOf(hourOfDay);
								if (hourOfDay < 10) {
									sHour = "0" + sHour;
								}
								String sMin = String.valueOf(min);
								if (min < 10) {
									sMin = "0" + sMin;
								}
								mTime = sHour + ":" + sMin;
								mTextTime.setText(mTime);
							}
						}, mDefaultTime[0], mDefaultTime[1], true).show();
			}
			/* Date Select */
			else if (sID == com.example.suchedulemanage.R.id.ID_JUMP_DIALOG_DATE_SELECT) {
				new DatePickerDialog(ScheduleCreate.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Builds an unpadded date, e.g. 2013, month 1, day 5 gives
								// "2013-2-5"; the weekday is taken from this form, and mDate is
								// then replaced by FormatDates' result, which saving and
								// isRightTime use.
								mDate = year + "-" + (monthOfYear + 1) + '-'
										+ dayOfMonth;
								mWeek = DateUtils.getWeek(mDate);
								mTextDate.setText(DateUtils.FormatDates(mDate));
								mDate = DateUtils.FormatDates(mDate);
							}
						}, mDefaultDate[0], mDefaultDate[1], mDefaultDate[2])
						.show();
			}
		}
	}

}
