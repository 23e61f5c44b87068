/*
 * Robolectric tests for the alarm screen, its delay choices, and the resetting of alarms after
 * boot. Each test stores schedules through ScheduleTestBase and fires an alarm by sending its
 * PendingIntent. It then checks the database, the scheduled alarms and what the screens show.
 */
package com.ixviren.suchedulemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.suchedulemanage.R;
import com.ixviren.suchedulemanage.control.AlarmHelper;
import com.ixviren.suchedulemanage.control.BootSetService;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.view.AlarmActivity;
import com.ixviren.suchedulemanage.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Jobs 7 and 8: the alarm with its delays, and the alarms set again at boot. */
public class AlarmJobsTest extends ScheduleTestBase {

	/** Fires the schedule's alarm as AlarmManager would and starts the activity it asks for. */
	private AlarmActivity fire(ScheduleVO s) throws Exception {
		// The first recorded alarm is the one sent, so this schedule's alarm must be the only one
		// pending.
		new AlarmHelper(context).setAlarm(s);
		alarms().get(0).operation.send();
		// Idling runs the receiver that the PendingIntent reaches. The activity start it makes is
		// only recorded, so the test builds AlarmActivity itself from that intent.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private static void delay(AlarmActivity alarm, int choice) {
		alarm.findViewById(R.id.ID_ALARM_DELAY).performClick();
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup must hold exactly four delay choices, which the per-amount test maps to 5, 20
		// and 60 minutes and one day.
		assertEquals(4, choices.getAdapter().getCount());
		choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void alarmShowsTheScheduleAndCancelCloses() throws Exception {
		ScheduleVO s = store(0, 2, 2, "call mum");
		AlarmActivity alarm = fire(s);
		// TextView1 joins date, weekday and time with no separators.
		assertEquals(s.getScheduleDate() + s.getWeek() + s.getTime(),
				((TextView) alarm.findViewById(R.id.TextView1)).getText().toString());
		assertEquals("主题：电话\n内容：call mum", ((TextView) alarm.findViewById(R.id.TextView2)).getText().toString());
		// Firing the alarm posts one notification.
		assertEquals(1, notifications().size());

		alarm.findViewById(R.id.ID_ALARM_CANCL).performClick();
		assertTrue(alarm.isFinishing());
		// After cancel no alarm is left scheduled.
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void delayByADayMovesTheScheduleAndReloadsTheDayList() throws Exception {
		// The main screen is started before firing so that the test can check afterwards that the
		// delay moves its day header to the new date.
		MainActivity main = startMain();
		ScheduleVO s = store(0, 2, 0, "standup");
		AlarmActivity alarm = fire(s);
		delay(alarm, 3);

		assertEquals("已经推迟一天~", ShadowToast.getTextOfLatestToast());
		assertTrue(alarm.isFinishing());
		List<ScheduleVO> stored = new ScheduleDAO(context).getAllSchedule();
		// Still one row: the delay moves the schedule rather than adding a new one.
		assertEquals(1, stored.size());
		ScheduleVO moved = stored.get(0);
		assertEquals(day(1), moved.getScheduleDate());
		assertEquals(s.getTime(), moved.getTime());
		assertEquals(DateUtils.getWeek(day(1)), moved.getWeek());
		// The only alarm left belongs to the moved schedule.
		assertEquals("[" + moved.getScheduleID() + "]", alarmIds().toString());
		assertEquals(day(1) + " " + DateUtils.getWeek(day(1)),
				((TextView) main.findViewById(R.id.ID_SHOW_MAIN_TODAY)).getText().toString());
	}

	@Test
	public void eachDelayMovesTheAlarmByItsAmountAndRewritesDateTimeAndWeekday() throws Exception {
		// From Tuesday 2040-07-31 23:50: +5 min gives 23:55 on the same day. +20 and +60 min give
		// 00:10 and 00:50 on Wednesday 1 August, crossing the month end. +1 day gives 2040-08-01
		// 23:50.
		long[] amounts = { 5 * 60000L, 20 * 60000L, 3600000L, 86400000L };
		String[] expected = { "2040-07-31 23:55 星期二", "2040-08-01 00:10 星期三", "2040-08-01 00:50 星期三",
				"2040-08-01 23:50 星期三" };
		for (int choice = 0; choice < 4; choice++) {
			Calendar c = Calendar.getInstance();
			// c.set leaves seconds and milliseconds at their current values, so the expected
			// trigger is built from the stored alartime plus the amount rather than from c.
			c.set(2040, Calendar.JULY, 31, 23, 50);
			ScheduleVO s = store(c, 0, "late");
			delay(fire(s), choice);
			ScheduleVO moved = new ScheduleDAO(context).getAllSchedule().get(0);
			assertEquals(s.getAlartime() + amounts[choice], moved.getAlartime());
			assertEquals(expected[choice], moved.getScheduleDate() + " " + moved.getTime() + " " + moved.getWeek());
			assertEquals(moved.getAlartime(), alarms().get(0).triggerAtTime);
			// Deleting the row and cancelling its alarm means the next round again finds a single
			// row and a single alarm at index 0.
			new ScheduleDAO(context).delete(moved.getScheduleID());
			new AlarmHelper(context).cancelAlarm(moved.getScheduleID());
		}
	}

	@Test
	public void bootSetsAlarmsAgainForSchedulesStillAhead() {
		// Only schedules still ahead get alarms again: the one stored with a negative second
		// argument is left out of the expected ids.
		store(0, -2, 0, "past");
		ScheduleVO later = store(0, 2, 0, "later");
		ScheduleVO tomorrow = store(1, 0, 0, "tomorrow");
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BootSetService.class.getName(), service.getComponent().getClassName());
		// Robolectric records the service start without running it, so the test creates the
		// service and delivers one start command itself.
		Robolectric.buildService(BootSetService.class, service).create().startCommand(0, 1);

		assertEquals("日程管家服务开启", notifications().get(0).tickerText.toString());
		assertEquals("[" + later.getScheduleID() + ", " + tomorrow.getScheduleID() + "]", alarmIds().toString());
	}
}
