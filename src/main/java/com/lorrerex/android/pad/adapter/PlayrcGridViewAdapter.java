/*
 * Shows play records, each a map with string keys, as grid cells that hold a title, a formatted
 * play count, a thumbnail and a checkbox used for edit and delete. The checkbox is visible only
 * while Global.PLAYRC_CBOX_VISIB is set. Toggling it writes the new state back into that row's map
 * under "ischeck". While the flag is set, it also reports the index and state to the
 * PlayrcCBoxListener. The list is the caller's own, so the caller sees those writes, and rebinding
 * restores each checkbox from them.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.PlayRecordView;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.interf.PlayrcCBoxListener;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;
import java.util.Map;

/**
 * 播放记录界面 播放记录主页查看,编辑删除
 */

public class PlayrcGridViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInFlater = null;
	private List<Map<String, Object>> mData = null;
	public Map<String, Object> isCheck_map = null;

	private PlayrcCBoxListener CBoxListener = null;
	private GridView gridView = null;
	private AsyncImageLoader asyncImageLoader;

	public PlayrcGridViewAdapter(Context c, List<Map<String, Object>> data, GridView grid,
			PlayrcCBoxListener cBoxListener) {
		this.mContext = c;
		mInFlater = LayoutInflater.from(c);
		mData = data;
		this.CBoxListener = cBoxListener;
		this.gridView = grid;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// An index equal to the size returns a placeholder Object; getCount never reports that
		// index.
		return position == mData.size() ? new Object() : mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("position", "PlayrcGridViewAdapter==>" + position);
		PlayRecordView playrcView = null;
		// The holder is built once per inflated cell and then reused, so every view in it is
		// rebound below.
		if (convertView == null) {
			playrcView = new PlayRecordView();
			convertView = mInFlater.inflate(R.layout.tab_grid_item, null);
			playrcView.img = (ImageView) convertView.findViewById(R.id.item_img);
			playrcView.title = (TextView) convertView.findViewById(R.id.item_title);
			playrcView.play_num = (TextView) convertView.findViewById(R.id.play_num);
			playrcView.cBox = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(playrcView);
		} else {
			playrcView = (PlayRecordView) convertView.getTag();
		}
		// Each map must hold String values for "title", "num", "fileName" and "imgUrl", plus a
		// non-null "tag" and a non-null Boolean "ischeck". A wrong type throws ClassCastException,
		// and a null "ischeck" throws when it is unboxed.
		final String title = CommonUtil.stringFilter((String) mData.get(position).get("title"));
		final String num = (String) mData.get(position).get("num");
		final String fileName = (String) mData.get(position).get("fileName");
		final String eTag = (String) mData.get(position).get("eTag");
		final String imgUrl = (String) mData.get(position).get("imgUrl");
		// The checkbox listener parses this back with Integer.valueOf and uses it as an index into
		// mData. It must therefore be the decimal text of a valid index; for example, "3" refers
		// to mData.get(3).
		final String tag = mData.get(position).get("tag").toString();
		boolean ischeck = (Boolean) mData.get(position).get("ischeck");

		playrcView.title.setText(title);
		playrcView.play_num.setText(CommonUtil.timesFormat(num));
		playrcView.img.setImageResource(R.drawable.default_pic);
		asyncImageLoader = new AsyncImageLoader();
		// The map's own "fileName" serves as the loader's file name, not a hash of the URL.
		asyncImageLoader.loadImage(fileName, imgUrl, imgUrl, playrcView.img);

		// The tag is set before setChecked, so any listener that this call triggers reads the new
		// cell's index.
		playrcView.cBox.setTag(tag);
		playrcView.cBox.setChecked(ischeck);
		// The global flag is read on every bind, so a change in edit mode shows on a cell only
		// when that cell is bound again.
		if (Global.PLAYRC_CBOX_VISIB) {
			playrcView.cBox.setVisibility(View.VISIBLE);
		} else {
			playrcView.cBox.setVisibility(View.GONE);
		}
		// Each bind replaces the listener, so it always refers to the current mData and
		// CBoxListener.
		playrcView.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DebugLog.i("onCheckedChanged", "" + buttonView.getTag());
				// For example, unchecking the box tagged "3" runs mData.get(3).put("ischeck",
				// false), which keeps the state when the cell is recycled and rebound.
				mData.get(Integer.valueOf(buttonView.getTag().toString())).put("ischeck", isChecked);

				if (Global.PLAYRC_CBOX_VISIB) {
					// 256: 通知刷新播放记录列表
					CBoxListener.sendCBoxMsg(Integer.valueOf(buttonView.getTag().toString()),
							Global.PLAYRC_CBOX_CLICK, isChecked);
				}
			}
		});

		return convertView;
	}
}
