package com.ixviren.suchedulemanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Shared steps: a clock at local noon, stored schedules, the app started through its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScheduleTestBase {

	private TimeZone mZone;
	protected Context context;

	@Before
	public void noonClock() {
		// A zone where it is now 12:xx, so "later today" and "earlier today" both exist.
		mZone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = 12 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(mZone);
	}

	/** A schedule days and hours from now, stored as ScheduleCreate stores one. */
	protected ScheduleVO store(int days, int hours, int type, String content) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.add(Calendar.HOUR_OF_DAY, hours);
		return store(c, type, content);
	}

	protected ScheduleVO store(Calendar c, int type, String content) {
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		ScheduleVO s = new ScheduleVO();
		s.setScheduleTypeID(type);
		s.setScheduleContent(content);
		s.setScheduleDate(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		s.setTime(new SimpleDateFormat("HH:mm").format(c.getTime()));
		s.setWeek(DateUtils.getWeek(s.getScheduleDate()));
		s.setAlartime(c.getTimeInMillis());
		s.setScheduleID(new ScheduleDAO(context).save(s));
		return s;
	}

	protected static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	protected MainActivity startMain() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	protected static void clickAction(Activity activity, int id) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Presses a dialog button; its click arrives through the main looper. */
	protected static void press(android.app.Dialog dialog, int which) {
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The IDs of the schedules that have an alarm set. */
	protected java.util.Set<Integer> alarmIds() {
		java.util.Set<Integer> ids = new java.util.TreeSet<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms()) {
			ids.add(shadowOf(a.operation).getSavedIntent().getIntExtra("ID", -1));
		}
		return ids;
	}
}
