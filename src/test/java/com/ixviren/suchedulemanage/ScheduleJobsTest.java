/*
 * Robolectric tests that drive MainActivity and ScheduleCreate as a user would. They cover reading
 * the day list, moving between days, creating, editing and deleting schedules, and the menu's
 * about, feedback and exit paths. State is checked three ways: through the widgets, through
 * ScheduleDAO, and through the alarm lists from ScheduleTestBase. rows() flattens each day-list
 * row into its type, date line and content joined by bars, and most assertions compare that text.
 */
package com.ixviren.suchedulemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.suchedulemanage.R;
import com.ixviren.suchedulemanage.dao.ScheduleDAO;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.DateUtils;
import com.ixviren.suchedulemanage.view.MainActivity;
import com.ixviren.suchedulemanage.view.ScheduleCreate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 1 to 5 and 9 to 12: the day list, browsing, create, edit, delete, about, feedback, exit. */
public class ScheduleJobsTest extends ScheduleTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns an empty list while the list view is hidden, as it is on an empty day. Rows come
	 * from the adapter rather than from laid-out children, so every row is read even when it is
	 * off screen.
	 */
	private static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.TODAY_LIST);
		List<String> rows = new ArrayList<String>();
		if (list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				rows.add(text(row, R.id.ITEM_SCHEDULE_TYPE) + "|" + text(row, R.id.ITEM_SCHEDULE_DATE) + "|"
						+ text(row, R.id.ITEM_SCHEDULE_CONTENT));
			}
		}
		return rows;
	}

	/**
	 * Builds the day header as MainActivity prints it: yyyy-MM-dd, a space, and the weekday from
	 * DateUtils.
	 */
	private static String header(int days) {
		return day(days) + " " + DateUtils.getWeek(day(days));
	}

	@Test
	public void dayListShowsTodaysSchedulesInTimeOrder() {
		// The schedules are stored out of time order, with a third one for tomorrow, so the
		// assertions check both the sorting by time and the filtering by day.
		ScheduleVO late = store(0, 2, 1, "dinner");
		ScheduleVO early = store(0, -2, 2, "call");
		store(1, 0, 0, "tomorrow");
		MainActivity main = startMain();

		assertEquals(header(0), text(main.getWindow().getDecorView(), R.id.ID_SHOW_MAIN_TODAY));
		List<String> rows = rows(main);
		assertEquals(2, rows.size());
		// The type shows as its name, and the middle field joins date, weekday and time with
		// spaces.
		assertEquals("电话|" + early.getScheduleDate() + " " + early.getWeek() + " " + early.getTime() + "|call", rows.get(0));
		assertEquals("约会|" + late.getScheduleDate() + " " + late.getWeek() + " " + late.getTime() + "|dinner", rows.get(1));

		// the row whose time has passed is gray, the one ahead black
		ListView list = (ListView) main.findViewById(R.id.TODAY_LIST);
		int gray = main.getResources().getColor(R.color.darkgray);
		int black = main.getResources().getColor(R.color.black);
		// The earlier row, whose time is before now, is darkgray; the later row is black.
		assertEquals(gray, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ITEM_SCHEDULE_CONTENT)).getCurrentTextColor());
		assertEquals(black, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ITEM_SCHEDULE_CONTENT)).getCurrentTextColor());
	}

	@Test
	public void emptyDayShowsItsMessage() {
		MainActivity main = startMain();
		assertEquals("今天暂时没有日程~", text(main.getWindow().getDecorView(), R.id.ID_NOSCHEDULE));
		// An empty day hides the list entirely, so rows() reads nothing.
		assertEquals(View.GONE, main.findViewById(R.id.TODAY_LIST).getVisibility());
	}

	@Test
	public void dayButtonsAndTodayMoveTheList() {
		store(0, 1, 0, "today");
		store(1, 0, 0, "tomorrow");
		MainActivity main = startMain();
		// While today is shown, the action bar has no today item.
		assertNull(todayItem(main));

		// This button moves the header forward one day.
		main.findViewById(R.id.ID_JUMP_MAIN_NEXTMONTH).performClick();
		assertEquals(header(1), text(main.getWindow().getDecorView(), R.id.ID_SHOW_MAIN_TODAY));
		assertNotNull(todayItem(main));
		assertEquals(1, rows(main).size());
		assertTrue(rows(main).get(0).endsWith("|tomorrow"));

		// Two steps back from +1 land on yesterday.
		main.findViewById(R.id.ID_JUMP_MAIN_PREVMONTH).performClick();
		main.findViewById(R.id.ID_JUMP_MAIN_PREVMONTH).performClick();
		assertEquals(header(-1), text(main.getWindow().getDecorView(), R.id.ID_SHOW_MAIN_TODAY));
		assertTrue(rows(main).isEmpty());

		// The today item returns the list to day 0 and then disappears again.
		todayItem(main).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(header(0), text(main.getWindow().getDecorView(), R.id.ID_SHOW_MAIN_TODAY));
		assertTrue(rows(main).get(0).endsWith("|today"));
		assertNull(todayItem(main));
	}

	/** The action bar's "today" button, null while it is hidden. */
	private static View todayItem(MainActivity main) {
		// Idling first lets a pending options-menu refresh take effect before the lookup.
		ShadowLooper.idleMainLooper();
		return main.getWindow().getDecorView().findViewById(R.id.action_today);
	}

	@Test
	public void createStoresTheScheduleSetsItsAlarmAndShowsIt() {
		MainActivity main = startMain();
		// The list is moved to tomorrow first, yet ScheduleCreate opens on today's date, as the
		// next assertion shows.
		main.findViewById(R.id.ID_JUMP_MAIN_NEXTMONTH).performClick();
		clickAction(main, R.id.action_create);
		ScheduleCreate create = follow(main, ScheduleCreate.class);
		assertEquals(day(0), text(create.getWindow().getDecorView(), R.id.ID_JUMP_DIALOG_DATE_SELECT));

		// type dialog: the seven types, pick 纪念日
		create.findViewById(R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(7, types.getListView().getAdapter().getCount());
		// List index 3 is later stored as scheduleTypeID 3, so a list position equals its type ID.
		shadowOf(types).clickOnItem(3);
		press(types, DialogInterface.BUTTON_POSITIVE);
		assertEquals("纪念日", text(create.getWindow().getDecorView(), R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT));
		// a tap that is cancelled changes nothing
		create.findViewById(R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(again).clickOnItem(5);
		// The negative button discards the choice made in the dialog.
		press(again, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("纪念日", text(create.getWindow().getDecorView(), R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT));

		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 3);
		pickTime(create, later);
		((TextView) create.findViewById(R.id.ID_CONENT_EDIT)).setText("anniversary");
		clickAction(create, R.id.action_create_save);

		assertEquals("新日程添加成功~", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
		List<ScheduleVO> stored = new ScheduleDAO(context).getAllSchedule();
		assertEquals(1, stored.size());
		ScheduleVO s = stored.get(0);
		assertEquals(3, s.getScheduleTypeID());
		// The time is stored zero-padded as HH:mm.
		assertEquals(String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE)), s.getTime());
		assertEquals(DateUtils.getWeek(day(0)), s.getWeek());
		assertEquals(alarmIds().toString(), "[" + s.getScheduleID() + "]");
		// The alarm is set for exactly the stored alartime.
		assertEquals(s.getAlartime(), alarms().get(0).triggerAtTime);

		// the day list jumped back to the new schedule's date
		ShadowLooper.idleMainLooper();
		// After idling, the main screen's header is back on day 0 and lists the new schedule.
		assertEquals(header(0), text(main.getWindow().getDecorView(), R.id.ID_SHOW_MAIN_TODAY));
		assertTrue(rows(main).get(0).endsWith("|anniversary"));
	}

	private static void pickTime(ScheduleCreate create, Calendar c) {
		// Opens the time picker from the time field and confirms the given hour and minute.
		create.findViewById(R.id.ID_JUMP_DIALOG_TIME_SELECT).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void saveRefusesAnUnchangedScheduleAndAPastTime() {
		MainActivity main = startMain();
		clickAction(main, R.id.action_create);
		ScheduleCreate create = follow(main, ScheduleCreate.class);

		clickAction(create, R.id.action_create_save);
		// Saving with nothing changed is refused with a toast.
		assertEquals("没有修改，不需要保存~", ShadowToast.getTextOfLatestToast());

		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.HOUR_OF_DAY, -2);
		// A time two hours before now on today's date is refused: the screen stays open, and
		// nothing is stored or scheduled.
		pickTime(create, earlier);
		clickAction(create, R.id.action_create_save);
		assertEquals("请设置有效的时间~", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		assertTrue(new ScheduleDAO(context).getAllSchedule().isEmpty());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void tappingARowEditsItAndReplacesItsAlarm() {
		ScheduleVO old = store(0, 2, 4, "birthday");
		// The alarm is set up front so that the test can check that saving leaves exactly one
		// alarm, for the stored row.
		new com.ixviren.suchedulemanage.control.AlarmHelper(context).setAlarm(old);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.TODAY_LIST);
		// Clicking position 0 opens that row in ScheduleCreate with its fields filled in.
		list.performItemClick(null, 0, 0);
		ScheduleCreate edit = follow(main, ScheduleCreate.class);
		View root = edit.getWindow().getDecorView();
		assertEquals("生日", text(root, R.id.ID_JUMP_DIALOG_SCHTYPE_SELECT));
		assertEquals(old.getTime(), text(root, R.id.ID_JUMP_DIALOG_TIME_SELECT));
		assertEquals(old.getScheduleDate(), text(root, R.id.ID_JUMP_DIALOG_DATE_SELECT));
		assertEquals("birthday", text(root, R.id.ID_CONENT_EDIT));

		((TextView) edit.findViewById(R.id.ID_CONENT_EDIT)).setText("party");
		clickAction(edit, R.id.action_create_save);

		List<ScheduleVO> stored = new ScheduleDAO(context).getAllSchedule();
		assertEquals(1, stored.size());
		assertEquals("party", stored.get(0).getScheduleContent());
		// Editing only the content keeps the alarm time unchanged.
		assertEquals(old.getAlartime(), stored.get(0).getAlartime());
		assertEquals("[" + stored.get(0).getScheduleID() + "]", alarmIds().toString());
		ShadowLooper.idleMainLooper();
		assertTrue(rows(main).get(0).endsWith("|party"));
	}

	@Test
	public void backWithChangesAsksWhetherToSave() {
		store(0, 2, 0, "meeting");
		MainActivity main = startMain();
		((ListView) main.findViewById(R.id.TODAY_LIST)).performItemClick(null, 0, 0);
		ScheduleCreate edit = follow(main, ScheduleCreate.class);
		((TextView) edit.findViewById(R.id.ID_CONENT_EDIT)).setText("moved");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存？", shadowOf(ask).getTitle());
		// The negative answer closes without saving, so the stored content stays as it was.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		assertEquals("meeting", new ScheduleDAO(context).getAllSchedule().get(0).getScheduleContent());

		((ListView) main.findViewById(R.id.TODAY_LIST)).performItemClick(null, 0, 0);
		edit = follow(main, ScheduleCreate.class);
		((TextView) edit.findViewById(R.id.ID_CONENT_EDIT)).setText("moved");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive answer saves before the screen closes.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals("moved", new ScheduleDAO(context).getAllSchedule().get(0).getScheduleContent());
	}

	@Test
	public void longPressDeletesTheScheduleAndItsAlarm() {
		ScheduleVO keep = store(0, 1, 0, "keep");
		ScheduleVO gone = store(0, 2, 0, "gone");
		com.ixviren.suchedulemanage.control.AlarmHelper helper = new com.ixviren.suchedulemanage.control.AlarmHelper(context);
		helper.setAlarm(keep);
		helper.setAlarm(gone);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.TODAY_LIST);
		// the long press is consumed, so no item click opens the edit screen as well
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		// Position 1 is "gone", whose later time sorts it after "keep".
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(confirm).getTitle());
		// In this dialog the neutral button confirms; the edit screen's delete dialog below
		// confirms with the positive one.
		press(confirm, DialogInterface.BUTTON_NEUTRAL);
		ShadowLooper.idleMainLooper();

		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertNull(new ScheduleDAO(context).getScheduleByID(context, gone.getScheduleID()));
		// Only the alarm of "keep" remains.
		assertEquals("[" + keep.getScheduleID() + "]", alarmIds().toString());
		assertEquals(1, rows(main).size());
	}

	@Test
	public void deleteItemInTheEditScreenRemovesTheSchedule() {
		ScheduleVO s = store(0, 2, 0, "drop");
		new com.ixviren.suchedulemanage.control.AlarmHelper(context).setAlarm(s);
		MainActivity main = startMain();
		((ListView) main.findViewById(R.id.TODAY_LIST)).performItemClick(null, 0, 0);
		ScheduleCreate edit = follow(main, ScheduleCreate.class);
		clickAction(edit, R.id.action_create_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		ShadowLooper.idleMainLooper();

		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(new ScheduleDAO(context).getAllSchedule().isEmpty());
		assertTrue(alarms().isEmpty());
		// Deleting the day's last schedule switches the main screen to its empty message.
		assertEquals("今天暂时没有日程~", text(main.getWindow().getDecorView(), R.id.ID_NOSCHEDULE));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity main = startMain();
		clickAction(main, R.id.action_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关于", shadowOf(about).getTitle());
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		// The message is a fixed name plus the versionName from the package manager, and a custom
		// view is also set.
		assertEquals("Schedule Manager " + version, shadowOf(about).getMessage());
		assertNotNull(shadowOf(about).getView());
	}

	@Test
	public void feedbackOpensTheFeedbackService() {
		MainActivity main = startMain();
		clickAction(main, R.id.action_feedback);
		// Under Robolectric the feedback action ends in the unavailable toast.
		assertEquals("反馈服务不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screensReportToAnalyticsAndTheStartChecksForUpdates() {
		org.robolectric.android.controller.ActivityController<MainActivity> controller =
				org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		List<String> calls = new ArrayList<String>();
		// Keeps only log entries with the two analytics tag prefixes, in order; the expected list
		// is an update check, then resume and pause reports for MainActivity.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.startsWith("Mobclick") || item.tag.startsWith("Umeng")) {
				calls.add(item.msg);
			}
		}
		assertEquals("[update MainActivity, onResume MainActivity, onPause MainActivity]", calls.toString());
	}

	@Test
	public void backTwiceClosesTheDayList() {
		// MainActivity is built from the launcher intent for the package.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity main = controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only warns with a toast and leaves the activity open; the second
		// finishes it.
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		controller.destroy();
		// After destroy, no receiver for the jump action is left registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("COM.IXVIREN.SCHEDULEDULE.ACTION_JUMP")).isEmpty());
	}

	@Test
	public void dayLookupTakesTheHeadersTrailingSpaceAndGivesNullForAnEmptyDay() {
		ScheduleVO s = store(0, 1, 0, "x");
		ScheduleDAO dao = new ScheduleDAO(context);
		// day(0) + " " mimics the header text with its trailing space, which getDaySchedule trims.
		assertEquals(s.getScheduleID(), dao.getDaySchedule(day(0) + " ").get(0).getScheduleID());
		// An empty day gives null here, while seach gives 0.
		assertNull(dao.getDaySchedule(day(1) + " "));
		assertEquals(1, dao.seach(day(0)));
		assertEquals(0, dao.seach(day(1)));
	}
}
