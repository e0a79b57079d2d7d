/*
 * Backs the download-management grid: each row map describes one video download with title,
 * picture, check tag, status code and byte counts, and getView turns it into a cell with a
 * picture, a progress bar, a hint text and a status icon. A VideoDownView holder cached in each
 * cell's tag saves repeated view lookups on recycled cells. Pressing the check button marks the
 * row's ischeck entry true and notifies the PlayrcCBoxListener while Global.DOWN_CBOX_VISIB is
 * set. setmData replaces the list without notifying observers, so the caller must refresh the
 * grid.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.VideoDownView;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.interf.PlayrcCBoxListener;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;
import java.util.Map;

public class DownMangAdapter extends BaseAdapter {

	private LayoutInflater mInFlater = null;
	private List<Map<String, Object>> mData = null;
	private Context mContext = null;
	private AsyncImageLoader asyncImageLoader;
	public Map<String, Object> isCheck_map = null;
	private PlayrcCBoxListener CBoxListener = null;
	private GridView gridView = null;

	public DownMangAdapter(Context c, List<Map<String, Object>> data,
			GridView gridView, PlayrcCBoxListener listener) {
		mContext = c;
		mInFlater = LayoutInflater.from(c);
		mData = data;
		this.CBoxListener = listener;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {

		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {

		return position == mData.size() ? new Object() : mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoDownView downView;
		if (convertView == null) {
			downView = new VideoDownView();
			convertView = mInFlater.inflate(R.layout.down_mang_grid_item, null);
			downView.img = (ImageView) convertView.findViewById(R.id.item_img);
			downView.title = (TextView) convertView
					.findViewById(R.id.item_title);
			downView.cBox = (Button) convertView.findViewById(R.id.item_check);
			downView.progress_down_bar = (ProgressBar) convertView
					.findViewById(R.id.progress_down_bar);
			downView.tvDownloadHint = (TextView) convertView
					.findViewById(R.id.tvDownloadHint);
			downView.ivDownloadStatus = (ImageView) convertView
					.findViewById(R.id.ivDownloadStatus);
			convertView.setTag(downView);
		} else {
			downView = (VideoDownView) convertView.getTag();
		}
		// An empty list, or a null map at this position, returns the new or recycled cell without
		// filling it.
		if (!mData.isEmpty()) {

			Map<String, Object> dataMap = mData.get(position);
			if (dataMap != null) {

				String vid = (String) dataMap.get("vid");
				String title = CommonUtil.stringFilter((String) dataMap
						.get("title"));
				String num = (String) dataMap.get("num");
				String fileName = (String) dataMap.get("fileName");
				String eTag = (String) dataMap.get("eTag");
				String imgUrl = (String) dataMap.get("imgUrl");
				// tag, isdown, filesize, compeleteSize and videoPath are read with toString, so
				// each must be present in the map.
				String tag = dataMap.get("tag").toString();
				boolean ischeck = (Boolean) dataMap.get("ischeck");
				String isdown = dataMap.get("isdown").toString();
				String filesize = dataMap.get("filesize").toString();
				String compeleteSize = dataMap.get("compeleteSize").toString();
				final String videoPath = dataMap.get("videoPath").toString();

				downView.title.setText(title);

				asyncImageLoader = new AsyncImageLoader();
				downView.img.setImageResource(R.drawable.default_pic);
				asyncImageLoader.loadImage(fileName, imgUrl, imgUrl, downView.img);

				// The button tag carries the row's tag entry, which the click handler parses back
				// as an index into mData.
				downView.cBox.setTag(tag);
				if (Global.DOWN_CBOX_VISIB) {
					downView.cBox.setVisibility(View.VISIBLE);

				} else {
					downView.cBox.setVisibility(View.GONE);
				}

				final VideoDownView view = downView;
				// The final copy lets the listener reach this cell's button; the index comes from
				// the button's tag at click time, not from the position captured here.
				downView.cBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DebugLog.i("onCheckedChanged", view.cBox.getTag() + "");
						DebugLog.i("isChecked", true + "");

						Map<String, Object> map = mData.get(Integer
								.valueOf(view.cBox.getTag().toString()));
						map.put("ischeck", true);

						if (Global.DOWN_CBOX_VISIB) {
							CBoxListener.sendCBoxMsg(
									Integer.valueOf(view.cBox.getTag()
											.toString()),
									Global.DOWN_CBOX_CLICK,
									true);
						}
					}
				});

				// 设置tag
				downView.tvDownloadHint.setTag(vid + "listener");
				downView.progress_down_bar.setTag(vid + "progress");
				downView.ivDownloadStatus.setTag(vid + "status");

				// Progress is a whole percentage: compeleteSize 30 and filesize 120 give 30 * 100
				// / 120 = 25. A non-numeric size, or a filesize of 0 which throws
				// ArithmeticException, is caught and leaves the progress at 0.
				long down_length = 0;
				long down_progress = 0;
				try {
					down_length = Long.valueOf(compeleteSize);
					down_progress = down_length * 100 / Long.valueOf(filesize);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				downView.progress_down_bar.setProgress((int) down_progress);
				// Shown on every bind because the finished branch hides a recycled cell's bar.
				downView.progress_down_bar.setVisibility(View.VISIBLE);
				// The hint colour is reset before the switch because only the error branch changes
				// it, and a recycled cell would otherwise keep red text.
				downView.tvDownloadHint.setTextColor(Color.parseColor("#7B7B7B"));
				
				// isdown must parse as an integer. Each VideoDownService status chooses the hint
				// text and icon; the start and pause states append the percentage, for example
				// "25%", and only the success state hides the progress bar. A value matching no
				// case leaves the hint text and icon from the cell's previous binding.
				switch (Integer.valueOf(isdown)) {
				case VideoDownService.WAIT_DOWN:
					downView.tvDownloadHint
							.setText(mContext.getString(R.string.down_wait));
					downView.ivDownloadStatus.setImageResource(R.drawable.pause_icon);
					break;
				case VideoDownService.ERR_DOWN:
					downView.tvDownloadHint
							.setText(mContext.getString(R.string.down_error));
					downView.ivDownloadStatus.setImageResource(R.drawable.pause_icon);
					downView.tvDownloadHint.setTextColor(ColorStateList.valueOf(android.graphics.Color.RED));
					break;
				case VideoDownService.START_DOWN:
					downView.tvDownloadHint.setText(mContext
							.getString(R.string.down_start) + down_progress + "%");
					downView.ivDownloadStatus
							.setImageResource(R.drawable.downloading_icon);
					break;
				case VideoDownService.SUCCESS_DOWN:
					downView.tvDownloadHint
							.setText(mContext.getString(R.string.down_success));
					downView.ivDownloadStatus.setImageResource(R.drawable.down_play_btn);
					downView.progress_down_bar.setVisibility(View.GONE);
					break;
				case VideoDownService.PAUSE_DOWN:
					downView.tvDownloadHint.setText(mContext
							.getString(R.string.down_pause)
							+ down_progress
							+ "%");
					downView.ivDownloadStatus.setImageResource(R.drawable.pause_icon);
					break;
				}
			}
		}
		return convertView;
	}

	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}

}
