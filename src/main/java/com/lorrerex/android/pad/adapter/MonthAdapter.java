/*
 * Shows one centered TextView per group of maps, labelled with the month value from the group's
 * first map followed by a fixed suffix, and colours the first cell red.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;

import java.util.List;
import java.util.Map;

public class MonthAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<List<Map<String, Object>>> mData = null;

	public MonthAdapter(Context context, List<List<Map<String, Object>>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the size returns a placeholder Object instead of a group.
		return position == mData.size() ? new Object() : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("position", "MonthAdapter==>" + position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = new TextView(mContext);
			holder = new ViewHolder();
			holder.view = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextView view = holder.view;
		// Every group must hold at least one map with a month entry, since its first element is
		// read directly.
		String mon = mData.get(position).get(0).get("month").toString();
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		view.setText(mon + "月");
		// Black is set on every bind before the position check, so a recycled former first cell
		// does not stay red.
		view.setTextColor(Color.BLACK);
		if (position == 0) {
			view.setTextColor(Color.RED);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView view;
	}
}
