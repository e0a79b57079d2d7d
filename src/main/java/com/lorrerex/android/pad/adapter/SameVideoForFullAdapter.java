/*
 * Supplies the episode cells for a full-screen list, showing each entry's filtered title and
 * highlighting the entry whose flvid equals mFlvid. While binding, getView stores the highlighted
 * TextView through setSelectTextView, and callers read it back with getSelectTextView. A new value
 * passed to setFlvid shows only when each cell is next bound.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.SimpleVVideoBean;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.CommonUtil;

import java.util.List;

/**
 * 全屏视频选集适配器
 */
public class SameVideoForFullAdapter extends BaseAdapter {
	private List<SimpleVVideoBean> mSimpleVVideoBeans;
	private LayoutInflater mInflater;
	private TextView mSelectTextView;

	/* 当前的flvid，用来匹配是否现在播放的选集 */
	private String mFlvid;

	public String getFlvid() {
		return mFlvid;
	}

	public void setFlvid(String flvid) {
		this.mFlvid = flvid;
	}

	public TextView getSelectTextView() {
		return mSelectTextView;
	}

	public void setSelectTextView(TextView selectTextView) {
		this.mSelectTextView = selectTextView;
	}

	public SameVideoForFullAdapter(Context context,
			List<SimpleVVideoBean> simpleVVideoBeans, String flvid) {
		this.mSimpleVVideoBeans = simpleVVideoBeans;
		this.mInflater = LayoutInflater.from(context);
		this.mFlvid = flvid;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		if (mSimpleVVideoBeans != null) {
			return mSimpleVVideoBeans.size();
		}
		return 0;
	}

	@Override
	public SimpleVVideoBean getItem(int position) {
		if (mSimpleVVideoBeans != null) {
			return mSimpleVVideoBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (mSimpleVVideoBeans != null) {
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView textView;
		SimpleVVideoBean simpleVVideoBean = getItem(position);

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.same_video_for_full_item,
					null);
			textView = (TextView) convertView.findViewById(R.id.tv_name);
			// The tag holds the TextView itself, so a recycled row does not need findViewById
			// again.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}

		textView.setText(CommonUtil.stringFilter(simpleVVideoBean.getTitle()));
		// Both branches set a background because a recycled TextView may still carry the previous
		// item's highlight; without the else branch that highlight would stay.
		if (simpleVVideoBean.getFlvid().equals(mFlvid)) {
			textView.setBackgroundResource(R.drawable.same_video_tv_bg_over);

			setSelectTextView(textView);
		} else {
			textView.setBackgroundResource(R.drawable.same_video_tv_bg_out);
		}

		// AbsListView.LayoutParams takes pixels, so every cell is fixed at 240 by 120 pixels on
		// any screen density.
		convertView.setLayoutParams(new AbsListView.LayoutParams(240, 120));

		return convertView;
	}

}
