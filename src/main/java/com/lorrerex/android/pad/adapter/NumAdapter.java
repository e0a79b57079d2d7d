/*
 * Shows each map's title in a centered TextView, coloured red when its isdown entry is the string
 * "yes" and black otherwise; views are recycled through a holder kept in their tag.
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

public class NumAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Map<String, Object>> mData = null;

	public NumAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the size returns a placeholder Object instead of a map.
		return position == mData.size() ? new Object() : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("position", "NumAdapter==>" + position);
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
		
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		// title and isdown must both be present, as each is read with toString.
		view.setText(mData.get(position).get("title").toString());
		// Both branches set the colour, so a recycled cell never keeps the colour of the item it
		// showed before.
		if("yes".equals(mData.get(position).get("isdown").toString())){
			view.setTextColor(Color.RED);
		}else{
			view.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView view;
	}
}
