/*
 * The single test looks up the launcher activity class at run time from the package manager
 * instead of naming it, runs it through Robolectric's full lifecycle, then writes the header texts
 * and every laid-out list row to standard output without asserting anything.
 */
package com.ixviren.suchedulemanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.example.suchedulemanage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app through its launcher intent and prints what the day list shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The unchecked cast assumes the launch component is an Activity subclass.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Draining the main looper runs work posted during setup, so the views show its results.
		ShadowLooper.idleMainLooper();
		System.out.println(((TextView) activity.findViewById(R.id.ID_SHOW_MAIN_TODAY)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.ID_NOSCHEDULE)).getText());
		ListView list = (ListView) activity.findViewById(R.id.TODAY_LIST);
		// Only rows the ListView has laid out are children, so off-screen rows are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			StringBuilder line = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				View v = row.getChildAt(j);
				// Each cell must be a TextView; cells "a", "b", "c" print as "a | b | c".
				line.append(j > 0 ? " | " : "").append(((TextView) v).getText());
			}
			System.out.println(line);
		}
	}
}
