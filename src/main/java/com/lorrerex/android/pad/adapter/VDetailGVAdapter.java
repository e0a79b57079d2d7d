package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Episode grid of one month of a variety show. Each row map is one episode as DataService builds
 * it; the cell shows its "title".
 */
public class VDetailGVAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Map<String, Object>> mData = null;

	public VDetailGVAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView view = new TextView(mContext);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(16);
			view.setTextColor(Color.BLACK);
			convertView = view;
		}
		((TextView) convertView).setText(String.valueOf(mData.get(position).get("title")));
		return convertView;
	}
}
