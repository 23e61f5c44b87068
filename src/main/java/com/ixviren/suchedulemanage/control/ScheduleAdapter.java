/*
 * Binds a list of ScheduleVO objects to list rows that show type, date and content. getView
 * inflates a row only when no recycled view is offered, and stores its three TextViews in a
 * ViewCache tag so that later calls skip findViewById. Rows whose alarm time has already passed
 * are drawn in dark gray and the others in black. The list is held by reference, so the caller's
 * changes appear after the adapter is notified.
 */
package com.ixviren.suchedulemanage.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.suchedulemanage.R;
import com.ixviren.suchedulemanage.dao.ScheduleVO;
import com.ixviren.suchedulemanage.util.Defs;

import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter{

	//由XML文件实例化的视图对象
	private LayoutInflater inflater;
	
	//所有日程对象的数组链表
	private List<ScheduleVO> mScheduleVO;
	
	//所需资源的ID
	private int resource;
	
	//上下文对象
	private Context mContext;
	
	//缓存列表项子视图的类
	private final class ViewCache	{
		public TextView mTypeView;
		public TextView mDateView;
		public TextView mContentView;
	}
	
	//有参构造函数 
	public  ScheduleAdapter(Context context,List<ScheduleVO> aScheduleVO,int resource)	{
		this.mScheduleVO = aScheduleVO;
		this.resource = resource;
		//获取布局视图
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	@Override
	public int getCount(){
		// Count and item access go straight to the held list; a null list throws here.
		return mScheduleVO.size();
	}

	@Override
	public Object getItem(int position) {
		return mScheduleVO.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID, so IDs are not stable when the list is
		// reordered.
		return position;
	}

	//获得日程列表的实例化方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//由于涉及到复杂的view组合来展示数据，所以用ViewCache缓存来提升列表的滚动性能
		TextView sTypeView,sDateView,sContentView;
		//如果该convertView为空一般代表该列表item未生成或需要在更新处重新生成，否则会直接获取其绑定数据
		if (convertView == null){
			//加载列表项布局
			convertView = inflater.inflate(resource, null);
			//分别获取作为类型、日期、和内容的子view
			sTypeView = (TextView)convertView.findViewById(R.id.ITEM_SCHEDULE_TYPE);
			// The IDs must exist in the layout passed as resource, or these views are null and the
			// setText calls below throw.
			sDateView = (TextView)convertView.findViewById(R.id.ITEM_SCHEDULE_DATE);
			sContentView = (TextView)convertView.findViewById(R.id.ITEM_SCHEDULE_CONTENT);
            
			//将其缓存处理，加速处理显示的速度
			ViewCache mViewCache = new ViewCache();
			mViewCache.mTypeView = sTypeView;
			mViewCache.mDateView = sDateView;
			mViewCache.mContentView = sContentView;
			//缓存此数据
			convertView.setTag(mViewCache);
		}else {
			//用过的日程行可以用缓存的日程内容。
			ViewCache mViewCache = (ViewCache)convertView.getTag();
            
			// A recycled row already has its tag set, so the cached views are reused with no
			// lookups.
			sTypeView = mViewCache.mTypeView;
			sDateView = mViewCache.mDateView;
			sContentView = mViewCache.mContentView;
		}
		//替换具体的布局数据信息
		ScheduleVO sScheduleVO = (ScheduleVO)this.getItem(position);
        //判断已经过去的日程将被变暗
		if(isPastday(sScheduleVO))	{
			// Both branches set a color, because a recycled row keeps the color of the schedule it
			// showed before.
			sTypeView.setTextColor(mContext.getResources().getColor(R.color.darkgray)); 
			sDateView.setTextColor(mContext.getResources().getColor(R.color.darkgray)); 
			sContentView.setTextColor(mContext.getResources().getColor(R.color.darkgray)); 
		}else {
			sTypeView.setTextColor(mContext.getResources().getColor(R.color.black)); 
			sDateView.setTextColor(mContext.getResources().getColor(R.color.black)); 
			sContentView.setTextColor(mContext.getResources().getColor(R.color.black)); 
		}
		// The type ID indexes Defs.sch_type; 0 shows the first entry and 6 shows the last.
		sTypeView.setText(Defs.sch_type[sScheduleVO.getScheduleTypeID()]);  
		// The date, week and time are joined with single spaces, unlike the unspaced string that
		// AlarmHelper builds.
		sDateView.setText(sScheduleVO.getScheduleDate() + " " + sScheduleVO.getWeek() + " " + sScheduleVO.getTime());
		sContentView.setText(sScheduleVO.getScheduleContent());

		return convertView;
	}

	//判断是否过期
	Boolean isPastday(ScheduleVO s){
		// A schedule counts as past only once the current time is strictly later than its alarm
		// time; equal times are not past.
		Date sDate = new Date();
		if(sDate.getTime() > s.getAlartime())
			return true;
		else
			return false;
	}
}
