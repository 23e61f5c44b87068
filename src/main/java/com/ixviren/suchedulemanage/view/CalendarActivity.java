/*
 * Shows a month calendar in which the user swipes or taps buttons between months, picks a day, and
 * from there opens schedule creation or sends the chosen date back by broadcast. The grid flipper
 * holds three CalendarGridView pages for the previous, current and next month around calStartDate,
 * and a second flipper holds matching year-month titles. A month change first moves calStartDate
 * and the view month fields, then starts a flip; when the grid animation ends, update() rebuilds
 * all three pages around the new calStartDate and the selection is pushed into the new adapters.
 * The selected day is kept both in calSelected and in mDate, and ShowSelectDayIfo reads both to
 * show the day's schedule count from ScheduleDAO, its lunar date and its distance from today.
 */
package com.ixviren.suchedulemanage.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixviren.suchedulemanage.control.CalendarGridViewAdapter;
import com.ixviren.suchedulemanage.control.TitleGridAdapter;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.util.Defs;
import com.ixviren.suchedulemanage.util.Lunar;
import com.ixviren.suchedulemanage.util.NumberFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * Touches on all three grid pages are routed through onTouch to one GestureDetector, which turns
 * flings into month changes and taps into day selection.
 */
public class CalendarActivity extends SherlockActivity implements
		View.OnTouchListener {

	/**
	 * Fling limits in pixels and pixels per second: a fling that drifts more than 250 vertically
	 * is ignored; otherwise it must travel more than 120 horizontally at more than 200 per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Zero-based like Calendar.MONTH, so 0 is January and 11 is December; together with the year
	 * it names the month on the middle page.
	 */
	private int iMonthViewCurrentMonth; // 当前视图月
	private int iMonthViewCurrentYear; // 当前视图年
	/**
	 * Only MONDAY and SUNDAY are handled when backing up to the start of a week.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;

	/**
	 * Adapters for the previous, current and next month pages; update() replaces all three, so
	 * anything set on them must be set again after each rebuild.
	 */
	private CalendarGridViewAdapter gAdapter_1;
	private CalendarGridViewAdapter gAdapter_2;
	private CalendarGridViewAdapter gAdapter_3;

	private TitleGridAdapter mTitleGridAdapter;
	private GridView title_gView;

	private ViewFlipper mViewFlipper;
	/**
	 * Base date of the middle page; update() builds the neighbouring pages one month before and
	 * after it.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历的日期
	private Calendar calToday = Calendar.getInstance(); // 今日
	private Calendar calSelected = Calendar.getInstance(); // 用户选择的日期
	private Calendar calJump = Calendar.getInstance(); // 转到的日期
	private TextView mBuGoToday;
	private ImageButton mBuPrevMonth;
	private ImageButton mBuNextMonth;

	private ViewFlipper mViewFlipper2;
	private ImageButton mBuSee;
	private ImageButton mBuCreate;

	private TextView mTextSelect;
	private CalendarGridView mCalendarGridView_1;
	private CalendarGridView mCalendarGridView_2;
	private CalendarGridView mCalendarGridView_3;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private Animation slideLeftIn2;
	private Animation slideLeftOut2;
	private Animation slideRightIn2;
	private Animation slideRightOut2;

	private String CalDate;
	private Context mContext = this;

	/**
	 * The same day as calSelected held as a Date, used for the schedule lookup, the labels, the
	 * create intent and the broadcast.
	 */
	private Date mDate; // 获取日期
	private ScheduleDAO mScheduleDAO; // 获得管理类，提供数据库操作的方法

	private GestureDetector mGesture = null; // 手势

	/**
	 * Attached only to the grid flipper's four animations, so it runs at the end of both the in
	 * and the out animation of every grid flip, while the title flipper's separate animation
	 * copies never trigger it.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// The rebuild creates new adapters, which is why the selected date is pushed into all
			// three only after this call.
			update();
			Log.d("onAnimationEnd", iMonthViewCurrentYear + "  "
					+ iMonthViewCurrentMonth);
			ShowSelectDayIfo();

			showGoToday();
			// 每次切换过后刷新绘图
			gAdapter_2.setSelectedDate(calSelected);
			gAdapter_2.notifyDataSetChanged();
			gAdapter_1.setSelectedDate(calSelected);
			gAdapter_1.notifyDataSetChanged();
			gAdapter_3.setSelectedDate(calSelected);
			gAdapter_3.notifyDataSetChanged();
		}
	};

	/**
	 * Builds the status line: with 2 schedules it ends with " 2日程", with 0 it ends with " 暂无日程!".
	 * The count is looked up by the day string DateUtils.GetZerDate makes from mDate, while the
	 * lunar part uses calSelected, so both must point at the same day.
	 */
	void ShowSelectDayIfo() {

		int sTotal = mScheduleDAO.seach(DateUtils.GetZerDate(mDate));
		String Str;
		if (sTotal > 0) {
			Str = " " + sTotal + "日程";
		} else {
			Str = " 暂无日程!";
		}
		mTextSelect.setText(mDate.getMonth() + 1 + "月" + mDate.getDate() + "日"
				+ " " + new Lunar(calSelected).getMonthDay() + " "
				+ getDistanceDay() + Str);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(com.example.suchedulemanage.R.layout.activity_calendar);

		// initView must run first because initData and the later steps use the flipper and the
		// button fields it fills in.
		initView(); // 初始化界面
		initData(); // 初始化数据

		title_gView.setAdapter(mTitleGridAdapter);

		// 页面切换效果
		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);

		// date为要显示的日历的日期
		UpdateStartDateForMonth();
		// UpdateStartDateForMonth has set the view month and year; getCalendarStartDate then sets
		// calStartDate to the time held in calSelected, which is the current time from field init.
		calStartDate = getCalendarStartDate();

		// 绘制界面
		mBuPrevMonth.setOnClickListener(new ButtonListener());
		mBuNextMonth.setOnClickListener(new ButtonListener());
		mBuGoToday.setOnClickListener(new ButtonListener());
		mBuCreate.setOnClickListener(new ButtonListener());
		mBuSee.setOnClickListener(new ButtonListener());

		mGesture = new GestureDetector(this, new GestureListener());

		// update() must come before setToDayViewItem, since that pushes the selection into
		// adapters that update() creates.
		update();
		setToDayViewItem();
		ShowSelectDayIfo();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Rebuilds the pages and the status line whenever the activity comes back to the front;
		// this also runs right after onCreate.
		update();
		ShowSelectDayIfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// ---------------导航栏部分---------------
	public void goCreate() {

		// Opens ScheduleCreate with SCHEDULE_ID -1 and the selected day's millis in time2, then
		// finishes this activity; the unpadded CalDate text is only printed.
		CalDate = (mDate.getYear() + 1900) + "-" + (mDate.getMonth() + 1) + "-"
				+ mDate.getDate();
		System.out.println("CalDate = " + CalDate);
		Intent intent = new Intent();
		intent.setClass(this, ScheduleCreate.class);
		intent.putExtra("SCHEDULE_ID", -1);

		intent.putExtra("time2", mDate.getTime());
		startActivity(intent);
		this.finish();

	}

	/**
	 * Shows the previous page on both flippers, then steps the month back; the animation end
	 * listener fires later, so calStartDate has already moved when update() reads it.
	 */
	void goPrevMonth() {
		mViewFlipper.setInAnimation(slideRightIn);
		mViewFlipper.setOutAnimation(slideRightOut);
		mViewFlipper.showPrevious();

		mViewFlipper2.setInAnimation(slideRightIn2);
		mViewFlipper2.setOutAnimation(slideRightOut2);
		mViewFlipper2.showPrevious();
		setPrevViewItem();

	}

	void goNextMonth() {
		mViewFlipper.setInAnimation(slideLeftIn);
		mViewFlipper.setOutAnimation(slideLeftOut);
		mViewFlipper.showNext();

		mViewFlipper2.setInAnimation(slideLeftIn2);
		mViewFlipper2.setOutAnimation(slideLeftOut2);
		mViewFlipper2.showNext();
		setNextViewItem();
		ShowSelectDayIfo();
	}

	void goToday() {

		// Outside today's month a flip starts, and its animation end rebuilds the pages around
		// today, which setToDayViewItem below puts into calStartDate before the animation
		// finishes; in today's month no flip or rebuild is needed.
		if (!isSelectMonth()) {
			mViewFlipper.setInAnimation(slideRightIn);
			mViewFlipper.setOutAnimation(slideRightOut);
			mViewFlipper.showNext();
		}
		setToDayViewItem();
		mBuGoToday.setVisibility(View.INVISIBLE);
		mDate = new Date();
		ShowSelectDayIfo();

	}

	/**
	 * Moves the view to calJump, the date picked in the title dialog. mDate already holds that
	 * date, so isShouldFlig is true when it lies in the displayed month and the pages are kept;
	 * otherwise a flip starts and its animation end rebuilds around calStartDate, set to calJump
	 * below.
	 */
	void jumpToday() {

		if (!isShouldFlig()) {
			mViewFlipper.setInAnimation(slideRightIn);
			mViewFlipper.setOutAnimation(slideRightOut);
			mViewFlipper.showNext();
		}
		calSelected.setTimeInMillis(calJump.getTimeInMillis());
		calSelected.set(Calendar.DATE, calJump.get(Calendar.DATE));
		calStartDate.setTimeInMillis(calJump.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		iMonthViewCurrentMonth = calJump.get(Calendar.MONTH);
		iMonthViewCurrentYear = calJump.get(Calendar.YEAR);
		mDate.setTime(calJump.getTimeInMillis());
		gAdapter_2.setSelectedDate(calSelected);
		gAdapter_2.notifyDataSetChanged();
		gAdapter_1.setSelectedDate(calSelected);
		gAdapter_1.notifyDataSetChanged();
		gAdapter_3.setSelectedDate(calSelected);
		gAdapter_3.notifyDataSetChanged();
		ShowSelectDayIfo();
		showGoToday();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(com.example.suchedulemanage.R.menu.action_canlendar, menu);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(getResources().getDrawable(
				com.example.suchedulemanage.R.drawable.actionbar_background));
		System.out.println("onCreateOptionsMenu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * featureId 0 closes the activity; every item is still passed on to the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (featureId) {
		case 0:
			CalendarActivity.this.finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Returns a label for the gap between the selected day and today: 今天, 明天 or N天后 for later
	 * days, 昨天 or N天前 for earlier ones.
	 */
	String getDistanceDay() {

		String sDistance = "";
		// Both days are taken at midnight, so whole calendar days are counted, whatever the time.
		long currentDay = DateUtils.getMillis(DateUtils.GetZerDate(mDate) + " 00:00:00");
		long today = DateUtils.getMillis(DateUtils.GetZerDate(new Date()) + " 00:00:00");
		if (currentDay > today) {
			long tempD = currentDay - today; // 毫秒
			// Example: a 23-hour gap, as when a day is an hour short, gives day 0 and tempH 23, so
			// the rounding below makes it 1 and the label 明天.
			long day = tempD / 1000 / 60 / 60 / 24;
			long tempH = tempD / 1000 / 60 / 60 - day * 24;
			// Future dates round up when more than 10 whole hours are left over. Past dates always
			// round down.
			if (tempH > 10) {
				day++;
			}
			if (day == 0) {
				sDistance = "今天";
			} else if (day == 1) {
				sDistance = "明天";
			} else {
				sDistance = day + "天后";
			}
		} else {
			long tempD = today - currentDay; // 毫秒
			// The same 23-hour gap in the past gives day 0, so it stays 今天.
			long day = tempD / 1000 / 60 / 60 / 24;
			long tempH = tempD / 1000 / 60 / 60 - day * 24;
			if (day == 0) {
				sDistance = "今天";
			} else if (day == 1) {
				sDistance = "昨天";
			} else {
				sDistance = day + "天前";
			}
		}
		return sDistance;
	}

	/**
	 * Hides the go-today button only when the displayed month is today's month and the selected
	 * day is today; in every other case it is shown.
	 */
	void showGoToday() {

		if (isSelectMonth()) {
			if (isSelectToday()) {
				mBuGoToday.setVisibility(View.INVISIBLE);
			} else {
				mBuGoToday.setVisibility(View.VISIBLE);
			}
		} else {
			mBuGoToday.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * True when the displayed month and year equal the current ones; Date.getYear counts from 1900
	 * and getMonth from 0, matching Calendar.MONTH.
	 */
	@SuppressWarnings("deprecation")
	boolean isSelectMonth() {

		int sYer;
		int sMonth;
		Date temp = new Date();
		sYer = temp.getYear() + 1900;
		sMonth = temp.getMonth();
		Log.d("onAnimationEnd", sYer + "后面  " + sMonth);
		if ((sYer == iMonthViewCurrentYear)
				&& (sMonth == iMonthViewCurrentMonth))
			return true;
		else
			return false;
	}

	/**
	 * True when mDate falls in the displayed month and year, meaning the middle page already shows
	 * it.
	 */
	@SuppressWarnings("deprecation")
	boolean isShouldFlig() {

		int sYer;
		int sMonth;
		sYer = mDate.getYear() + 1900;
		sMonth = mDate.getMonth();
		if ((sYer == iMonthViewCurrentYear)
				&& (sMonth == iMonthViewCurrentMonth))
			return true;
		else
			return false;
	}

	/**
	 * True only when calSelected matches today's year, month and day; the time of day is ignored.
	 */
	@SuppressWarnings("deprecation")
	boolean isSelectToday() {

		int sYer;
		int sMonth;
		int sDay;
		Date temp = new Date();
		sYer = temp.getYear() + 1900;
		sMonth = temp.getMonth();
		sDay = temp.getDate();
		if ((calSelected.get(Calendar.YEAR) == sYer))
			if ((calSelected.get(Calendar.MONTH) == sMonth))
				if ((calSelected.get(Calendar.DATE) == sDay))
					return true;
				else
					return false;
			else
				return false;
		else
			return false;
	}

	/**
	 * Looks up the views from the layout; the three grid pages made here are replaced by update()
	 * before any is added to the flipper.
	 */
	void initView() {
		mCalendarGridView_1 = new CalendarGridView(mContext);
		mCalendarGridView_2 = new CalendarGridView(mContext);
		mCalendarGridView_3 = new CalendarGridView(mContext);

		mBuPrevMonth = (ImageButton) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_PREV_MONTH);
		mBuNextMonth = (ImageButton) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_NEXT_MONTH);
		mBuGoToday = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_TODAY);
		mBuGoToday.setVisibility(View.INVISIBLE);
		mTextSelect = (TextView) findViewById(com.example.suchedulemanage.R.id.ID_SHOW_CALENDAR_SELECT);
		mBuCreate = (ImageButton) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_CRATE);
		mBuSee = (ImageButton) findViewById(com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_SEE);

		mViewFlipper = (ViewFlipper) this.findViewById(com.example.suchedulemanage.R.id.Flipper);
		mViewFlipper2 = (ViewFlipper) this.findViewById(com.example.suchedulemanage.R.id.Flipper2);
		title_gView = (GridView) this.findViewById(com.example.suchedulemanage.R.id.TitalCal_1);
		mTitleGridAdapter = new TitleGridAdapter(this);
	}

	/**
	 * Loads two separate copies of each slide animation, one set per flipper, so each flipper runs
	 * its own instances and only the grid set carries the rebuild listener.
	 */
	void initData() {

		slideLeftIn = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_right_out);

		slideLeftIn2 = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_left_in);
		slideLeftOut2 = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_left_out);
		slideRightIn2 = AnimationUtils.loadAnimation(this, com.example.suchedulemanage.R.anim.slide_right_in);
		slideRightOut2 = AnimationUtils.loadAnimation(this,
				com.example.suchedulemanage.R.anim.slide_right_out);

		mDate = new Date();
		mScheduleDAO = new ScheduleDAO(this);

	}

	/**
	 * 构造当前视图
	 * 
	 */
	void update() {
		// Three copies of calStartDate are taken so the month shifts below leave calStartDate
		// itself unchanged. Calendar clamps the day on a month shift, so a start of March 31 gives
		// February 28 or 29 for the previous page.
		Calendar tempSelected1 = Calendar.getInstance();
		Calendar tempSelected2 = Calendar.getInstance();
		Calendar tempSelected3 = Calendar.getInstance();
		tempSelected1.setTime(calStartDate.getTime());
		tempSelected2.setTime(calStartDate.getTime());
		tempSelected3.setTime(calStartDate.getTime());

		mCalendarGridView_1 = new CalendarGridView(mContext);
		mCalendarGridView_2 = new CalendarGridView(mContext);
		mCalendarGridView_3 = new CalendarGridView(mContext);

		tempSelected1.add(Calendar.MONTH, -1);

		gAdapter_1 = new CalendarGridViewAdapter(this, tempSelected1);
		mCalendarGridView_1.setAdapter(gAdapter_1);
		mCalendarGridView_1.setId(51);

		gAdapter_2 = new CalendarGridViewAdapter(this, tempSelected2);
		mCalendarGridView_2.setAdapter(gAdapter_2);
		mCalendarGridView_2.setId(52);

		tempSelected3.add(Calendar.MONTH, 1);
		gAdapter_3 = new CalendarGridViewAdapter(this, tempSelected3);
		mCalendarGridView_3.setAdapter(gAdapter_3);
		mCalendarGridView_3.setId(53);

		mCalendarGridView_1.setOnTouchListener(this);

		mCalendarGridView_2.setOnTouchListener(this);

		mCalendarGridView_3.setOnTouchListener(this);

		if (mViewFlipper.getChildCount() != 0) {
			mViewFlipper.removeAllViews();
		}

		// Children go in the order current, next, previous, so the first child is the current
		// month, showNext reaches the next month and showPrevious wraps round to the previous one.
		mViewFlipper.addView(mCalendarGridView_2);
		mViewFlipper.addView(mCalendarGridView_3);
		mViewFlipper.addView(mCalendarGridView_1);

		// Each copy is stepped back one month before its year-month title is formatted with a
		// one-based month.
		tempSelected1.add(Calendar.MONTH, -1);
		tempSelected2.add(Calendar.MONTH, -1);
		tempSelected3.add(Calendar.MONTH, -1);

		final String sYearMonth_1 = new StringBuilder()
				.append(tempSelected1.get(Calendar.YEAR)).append("-")
				.append(NumberFormat.LeftPad_Tow_Zero(tempSelected1.get(Calendar.MONTH) + 1)).toString();
		final String sYearMonth_2 = new StringBuilder()
				.append(tempSelected2.get(Calendar.YEAR)).append("-")
				.append(NumberFormat.LeftPad_Tow_Zero(tempSelected2.get(Calendar.MONTH) + 1)).toString();
		final String sYearMonth_3 = new StringBuilder()
				.append(tempSelected3.get(Calendar.YEAR)).append("-")
				.append(NumberFormat.LeftPad_Tow_Zero(tempSelected3.get(Calendar.MONTH) + 1)).toString();

		// Titles get ids 11, 12 and 13; only 12 is handled by ButtonListener, where it opens the
		// date picker.
		TextView t1 = new TextView(mContext);
		t1.setId(11);
		t1.setText(sYearMonth_1);
		t1.setTextSize(25);
		t1.setGravity(Gravity.CENTER_VERTICAL);

		TextView t2 = new TextView(mContext);
		t2.setId(12);
		t2.setText(sYearMonth_2);
		t2.setTextSize(25);
		t2.setGravity(Gravity.CENTER_VERTICAL);

		TextView t3 = new TextView(mContext);
		t3.setId(13);
		t3.setText(sYearMonth_3);
		t3.setTextSize(25);
		t3.setGravity(Gravity.CENTER_VERTICAL);

		t1.setOnClickListener(new ButtonListener());
		t2.setOnClickListener(new ButtonListener());
		t3.setOnClickListener(new ButtonListener());

		if (mViewFlipper2.getChildCount() != 0) {
			mViewFlipper2.removeAllViews();
		}
		// Same child order as the grid flipper, so both flippers move in step.
		mViewFlipper2.addView(t2);
		mViewFlipper2.addView(t3);
		mViewFlipper2.addView(t1);
	}

	// 上一个月
	private void setPrevViewItem() {
		iMonthViewCurrentMonth--; // 当前选择月减一

		// Wraps January back to December of the year before: month 0 becomes -1, so it is set to
		// 11 and the year drops by one.
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// Pinning day 1 keeps the new month from overflowing: a start on the 31st set into a
		// 30-day month would otherwise roll into the month after.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

	}

	// 下一个月
	private void setNextViewItem() {
		iMonthViewCurrentMonth++;
		// December wraps forward to January of the next year.
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		System.out.println("!!iMonthViewCurrentMonth ==" + iMonthViewCurrentMonth);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		System.out.println("!!" + calStartDate.get(Calendar.MONTH));
	}

	// 当天
	private void setToDayViewItem() {
		// Selects today and moves the view to today's month; the adapters must already exist.
		calSelected.setTimeInMillis(System.currentTimeMillis()); // 选择当天
		calStartDate.setTimeInMillis(System.currentTimeMillis());

		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// 每次切换过后刷新绘图
		gAdapter_2.setSelectedDate(calSelected);
		gAdapter_2.notifyDataSetChanged();
		gAdapter_1.setSelectedDate(calSelected);
		gAdapter_1.notifyDataSetChanged();

		gAdapter_3.setSelectedDate(calSelected);
		gAdapter_3.notifyDataSetChanged();
	}

	/**
	 * 获得日历的开始日期
	 * 
	 * @return calStartDate 开始的日期
	 * 
	 */
	private Calendar getCalendarStartDate() {

		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// calSelected starts as the current time from field init, so at startup the else branch
		// runs; both branches set the same first day of week.
		if (calSelected.getTimeInMillis() == 0) {// 如果用户没有选择日期，则默认当前的月份
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			// 否则选择的是用户选择的日期
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		return calStartDate;
	}

	/**
	 * 更新日期，使第一天的了一周从星期一开始
	 * 
	 */
	private void UpdateStartDateForMonth() {

		// Moves to the 1st, records the view month, then backs up to the start of that week so the
		// grid's first cell is the first day of the week.
		calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH); // 得到当前日历显示的月
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR); // 得到当前日历显示的年

		String sMonthName = String.valueOf(calStartDate.get(Calendar.YEAR))
				+ "-"
				+ NumberFormat.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1);

		// 日历的第一项显示是一周的第一天,需要把日期退回到该周的第一天
		int iDay = 0;

		int iStartDay = iFirstDayOfWeek;

		// Example with Monday first: a 1st on Wednesday gives DAY_OF_WEEK 4 minus 2, so it backs
		// up two days; a 1st on Sunday gives 1 minus 2, which is -1 and becomes 6, backing up to
		// the Monday before.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// With Sunday first, DAY_OF_WEEK minus 1 is always 0 to 6, so the negative case does not
		// arise.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}

		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	// ---------点击部分------------
	class ButtonListener implements View.OnClickListener {
		/**
		 * Dispatches by view id; id 12 is the current month title built in update().
		 */
		@Override
		public void onClick(View v) {
			int sId = v.getId();
			if (sId == com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_PREV_MONTH) {
				// 上一月
				CalendarActivity.this.goPrevMonth();
			} else if (sId == com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_NEXT_MONTH) {
				// 下一月
				CalendarActivity.this.goNextMonth();
			} else if (sId == com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_TODAY) {
				CalendarActivity.this.goToday();
			} else if (sId == com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_SEE) {
				// Sends the selected day's millis as the date extra of a Defs.ACTION_JUMP
				// broadcast and closes this activity.
				Intent i = new Intent(Defs.ACTION_JUMP);
				i.putExtra("date", mDate.getTime());
				CalendarActivity.this.sendBroadcast(i);
				CalendarActivity.this.finish();
				// 点击之后关闭
			} else if (sId == com.example.suchedulemanage.R.id.ID_JUMP_CALENDAR_CRATE) {
				CalendarActivity.this.goCreate();
			} else if (sId == 12) { // title
				// The picker starts on the 1st of the displayed month; a picked date goes into
				// calJump and mDate, then jumpToday moves the view.
				new DatePickerDialog(CalendarActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Only year, month and day change, so calJump keeps its own time
								// of day.
								calJump.set(year, monthOfYear, dayOfMonth);
								mDate.setTime(calJump.getTimeInMillis());
								CalendarActivity.this.jumpToday();
							}
						}, // 设置初始日期
						iMonthViewCurrentYear, iMonthViewCurrentMonth, 1).show();
			}
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Returns true only when a swipe changed the month; any exception while reading the
			// events leaves it false.
			boolean result = false;
			try {
				// velocityX, velocityY 移动速率（像素/秒）
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return result;

				// Example: a move from x 400 to x 250 is 150, past the 120 minimum, and counts as
				// a leftward swipe to the next month if faster than 200 per second.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// 从右向左滑动（左移）
					CalendarActivity.this.goNextMonth();
					result = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// 从左向右滑动（右移）
					CalendarActivity.this.goPrevMonth();
					result = true;
				}

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Positions are taken on the middle page; pointToPosition gives -1 off any cell, so
			// the lookup id becomes 4999 and a missing or untagged view is skipped. Day cells are
			// found by position plus 5000 and carry their Date as the tag.
			int pos = mCalendarGridView_2.pointToPosition((int) e.getX(),
					(int) e.getY());
			LinearLayout txtDay = (LinearLayout) mCalendarGridView_2
					.findViewById(pos + 5000);
			if (txtDay != null) {
				if (txtDay.getTag() != null) {
					Date date = (Date) txtDay.getTag();
					mDate = date; // 跟新当前时间
					calSelected.setTime(date);
					gAdapter_2.setSelectedDate(calSelected);
					gAdapter_2.notifyDataSetChanged();
					gAdapter_1.setSelectedDate(calSelected);
					gAdapter_1.notifyDataSetChanged();
					gAdapter_3.setSelectedDate(calSelected);
					gAdapter_3.notifyDataSetChanged();
					// 点击的日期显示出来
					Log.i("TEST", date.getYear() + 1900 + "-" + (date.getMonth() + 1) + "-" + date.getDate());

					if (isSelectToday()) {
						mBuGoToday.setVisibility(View.INVISIBLE);
					} else {
						mBuGoToday.setVisibility(View.VISIBLE);
					}
					ShowSelectDayIfo();
				}
			}

			Log.i("TEST", "onSingleTapUp -  pos=" + pos);
			// Returns false, so the tap is not consumed.
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every grid page sends its touches here; the result says whether the detector handled the
		// event.
		return mGesture.onTouchEvent(event);
	}
}
