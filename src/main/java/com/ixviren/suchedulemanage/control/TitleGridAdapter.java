/*
 * Supplies the seven weekday headings, Monday first, to match the Monday-start rows of
 * CalendarGridViewAdapter; every call to getView builds a new centred TextView.
 */
package com.ixviren.suchedulemanage.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 日历上方的星期标题，从星期一开始
 */
public class TitleGridAdapter extends BaseAdapter {

	private static final String[] TITLES = { "一", "二", "三", "四", "五", "六", "日" };

	private Context mContext;

	public TitleGridAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the heading string itself, so callers can join the headings into one row of
		// text.
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title = new TextView(mContext);
		title.setGravity(Gravity.CENTER);
		title.setText(TITLES[position]);
		return title;
	}
}
