/*
 * Robolectric tests for the month calendar opened from the main screen, and for
 * CalendarGridViewAdapter and Lunar used directly. Helpers read the info line and the flipper
 * titles, tap grid cells with real touch events, and finish the flip animation that Robolectric
 * leaves unfinished. The later tests build adapters for fixed dates, so that weekday offsets and
 * holidays can be checked by cell position.
 */
package com.ixviren.suchedulemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.suchedulemanage.R;
import com.ixviren.suchedulemanage.control.CalendarGridViewAdapter;
import com.ixviren.suchedulemanage.util.Lunar;
import com.ixviren.suchedulemanage.view.CalendarActivity;
import com.ixviren.suchedulemanage.view.MainActivity;
import com.ixviren.suchedulemanage.view.ScheduleCreate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

/** Job 6: the month calendar, its lunar line and the jumps from a day. */
public class CalendarJobTest extends ScheduleTestBase {

	private static String info(CalendarActivity cal) {
		// The info line holds the date, the lunar month and day, a relative day word and the
		// schedule count.
		return ((TextView) cal.findViewById(R.id.ID_SHOW_CALENDAR_SELECT)).getText().toString();
	}

	/** The flipper's child on screen (Robolectric's getCurrentView misses removeAllViews). */
	private static View shown(CalendarActivity cal, int flipper) {
		ViewGroup f = (ViewGroup) cal.findViewById(flipper);
		for (int i = 0; i < f.getChildCount(); i++) {
			if (f.getChildAt(i).getVisibility() == View.VISIBLE) {
				return f.getChildAt(i);
			}
		}
		throw new AssertionError("nothing shown");
	}

	private static String title(CalendarActivity cal) {
		return ((TextView) shown(cal, R.id.Flipper2)).getText().toString();
	}

	/**
	 * Gives the expected title for the month that lies months away from now, as yyyy-MM; for
	 * example, months = -1 in January gives December of the year before.
	 */
	private static String monthTitle(int months) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/** Taps the displayed grid's cell for the given day, as a finger would. */
	private static void tapDay(CalendarActivity cal, Calendar day) {
		// Only laid-out children are searched, so the day must be in the grid that is on screen.
		GridView grid = (GridView) shown(cal, R.id.Flipper);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Matches on the Date tag that CalendarGridViewAdapter sets, compared as yyyy-MM-dd so
			// that the time of day does not matter.
			if (String.format("%tF", (Date) cell.getTag()).equals(String.format("%tF", day))) {
				float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				// A down and an up event at the cell's centre let GridView's own touch handling
				// pick the item, the same path a finger takes.
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no cell for " + String.format("%tF", day));
	}

	/** Robolectric's ViewFlipper flips without its slide: run the slide to its end, as a device does. */
	private static void settle(CalendarActivity cal) {
		Animation slide = ((ViewFlipper) cal.findViewById(R.id.Flipper)).getInAnimation();
		slide.setStartTime(0);
		// A start time of 0 queried at 10000 ms is past the end of the slide, so the animation
		// ends; idling then runs whatever that ending posts.
		slide.getTransformation(10000, new Transformation());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void calendarOpensOnTodayAndMovesBetweenMonths() {
		MainActivity main = startMain();
		clickAction(main, R.id.action_calendar);
		CalendarActivity cal = follow(main, CalendarActivity.class);

		GridView titles = (GridView) cal.findViewById(R.id.TitalCal_1);
		StringBuilder week = new StringBuilder();
		for (int i = 0; i < titles.getAdapter().getCount(); i++) {
			week.append(titles.getAdapter().getItem(i));
		}
		// The headings read in Monday-first order.
		assertEquals("一二三四五六日", week.toString());
		Calendar today = Calendar.getInstance();
		// Expected format: month, then 月, then the day, then 日, then the lunar month and day, then
		// the word for today and the no-schedule note.
		assertEquals((today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日 "
				+ new Lunar(today).getMonthDay() + " 今天 暂无日程!", info(cal));
		assertEquals(monthTitle(0), title(cal));

		cal.findViewById(R.id.ID_JUMP_CALENDAR_NEXT_MONTH).performClick();
		settle(cal);
		assertEquals(monthTitle(1), title(cal));
		// The today button becomes visible once the shown month is not the current one.
		assertEquals(View.VISIBLE, cal.findViewById(R.id.ID_JUMP_CALENDAR_TODAY).getVisibility());
		cal.findViewById(R.id.ID_JUMP_CALENDAR_PREV_MONTH).performClick();
		settle(cal);
		cal.findViewById(R.id.ID_JUMP_CALENDAR_PREV_MONTH).performClick();
		settle(cal);
		// Two steps back from +1 pass 0 and land on -1.
		assertEquals(monthTitle(-1), title(cal));

		cal.findViewById(R.id.ID_JUMP_CALENDAR_TODAY).performClick();
		settle(cal);
		assertEquals(monthTitle(0), title(cal));
		assertTrue(info(cal).contains(" 今天 "));
	}

	@Test
	public void tappingADayShowsItsScheduleCountAndSeeShowsItInTheDayList() {
		store(1, 0, 0, "a");
		store(1, 1, 1, "b");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		MainActivity main = startMain();
		clickAction(main, R.id.action_calendar);
		CalendarActivity cal = follow(main, CalendarActivity.class);
		// When tomorrow is the 1st it belongs to next month, so that month is flipped to first and
		// the tap lands on a cell of the grid on screen.
		if (tomorrow.get(Calendar.DAY_OF_MONTH) == 1) {
			cal.findViewById(R.id.ID_JUMP_CALENDAR_NEXT_MONTH).performClick();
			settle(cal);
		}
		tapDay(cal, tomorrow);
		// The line must end with the relative word for tomorrow and a count of the two stored
		// schedules.
		assertTrue(info(cal), info(cal).endsWith(" 明天 2日程"));

		cal.findViewById(R.id.ID_JUMP_CALENDAR_SEE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(cal.isFinishing());
		// Only the first 11 characters, the date and its space, are compared; the weekday after
		// them is not.
		assertEquals(day(1) + " ", ((TextView) main.findViewById(R.id.ID_SHOW_MAIN_TODAY)).getText().toString()
				.substring(0, 11));
		assertEquals(View.VISIBLE, main.findViewById(R.id.TODAY_LIST).getVisibility());
	}

	@Test
	public void monthTitleJumpsToAPickedDateAndCreateOpensOnIt() {
		MainActivity main = startMain();
		clickAction(main, R.id.action_calendar);
		CalendarActivity cal = follow(main, CalendarActivity.class);
		// Tapping the shown month title opens a date picker.
		shown(cal, R.id.Flipper2).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2033, Calendar.JANUARY, 31);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		settle(cal);
		assertEquals("2033-01", title(cal));
		// The tests expect 2033-01-31 to fall on lunar month 1 day 1.
		assertTrue(info(cal), info(cal).startsWith("1月31日 正月初一 "));
		// the title that slides in for the previous month is December of the year before
		assertEquals("2032-12", ((TextView) cal.findViewById(R.id.Flipper2).findViewById(11)).getText());

		// Create opens ScheduleCreate on the selected date and closes the calendar.
		cal.findViewById(R.id.ID_JUMP_CALENDAR_CRATE).performClick();
		ScheduleCreate create = follow(cal, ScheduleCreate.class);
		assertEquals("2033-01-31", ((TextView) create.findViewById(R.id.ID_JUMP_DIALOG_DATE_SELECT)).getText());
		assertTrue(cal.isFinishing());
	}

	private static CalendarGridViewAdapter month(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Setting 09:30:00 lets the grid test check that the cells keep the input's time of day.
		c.set(year, month, day, 9, 30, 0);
		// The CalendarActivity is built only to be the Activity the adapter needs for creating
		// views.
		CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		return new CalendarGridViewAdapter(cal, c);
	}

	private static String cellText(CalendarGridViewAdapter adapter, int position) {
		ViewGroup cell = (ViewGroup) adapter.getView(position, null, null);
		// Child 0 is the day number and child 1 the holiday name or lunar day.
		return ((TextView) cell.getChildAt(0)).getText() + " " + ((TextView) cell.getChildAt(1)).getText();
	}

	@Test
	public void gridStartsOnTheMondayBeforeTheFirstAndKeepsTheTimeOfDay() {
		CalendarGridViewAdapter december = month(2026, Calendar.DECEMBER, 17);
		LinearLayout first = (LinearLayout) december.getView(0, null, null);
		assertEquals(5000, first.getId());
		Calendar c = Calendar.getInstance();
		c.setTime((Date) first.getTag());
		// December 1, 2026 is a Tuesday, so the grid backs up one day to Monday 2026-11-30.
		assertEquals("2026-11-30 09:30", String.format("%tF %<tR", c));
		assertEquals(42, december.getCount());
		// a month whose 1st is a Monday starts on it: 2027-02-01
		c.setTime((Date) month(2027, Calendar.FEBRUARY, 10).getItem(0));
		assertEquals("2027-02-01", String.format("%tF", c));
	}

	@Test
	public void cellsShowHolidaysElseTheLunarDay() {
		// 2026-10-01 is a Thursday, the fourth cell
		assertEquals("1 国庆", cellText(month(2026, Calendar.OCTOBER, 1), 3));
		CalendarGridViewAdapter february = month(2027, Calendar.FEBRUARY, 1);
		// February 2027 starts on a Monday, so day n sits at position n - 1: the 5th, 6th and 7th
		// are cells 4, 5 and 6, and the 7th has no holiday, so it shows its lunar day.
		assertEquals("5 除夕", cellText(february, 4));
		assertEquals("6 春节", cellText(february, 5));
		assertEquals("7 初二", cellText(february, 6));
	}

	@Test
	public void lunarGivesTheChineseMonthAndDay() {
		Calendar c = Calendar.getInstance();
		// c.set(y, m, d) keeps the current time of day, which Lunar does not use.
		c.set(2026, Calendar.DECEMBER, 17);
		assertEquals("冬月初九", new Lunar(c).getMonthDay());
		c.set(2027, Calendar.JANUARY, 8);
		assertEquals("腊月初一", new Lunar(c).getMonthDay());
	}
}
