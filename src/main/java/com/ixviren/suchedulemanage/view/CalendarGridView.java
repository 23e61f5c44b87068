/*
 * Lays the month out in seven stretched columns with one pixel of spacing over a light grey
 * background, so the gaps show as grid lines between the white cells that CalendarGridViewAdapter
 * draws.
 */
package com.ixviren.suchedulemanage.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;

/**
 * 一个月的日历网格，每行7天
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setBackgroundColor(Color.LTGRAY);
	}
}
