/*
 * Fills grid cells from ChannelVdBean items using the same tab_grid_item layout and TabGridView
 * holder as the tab grid. Each cell's image view is resized to Global.commend_img_w by
 * Global.commend_img_h. The thumbnail comes from the item's pad_pic URL, with
 * AppConfig.noPictureBitmap shown until the asynchronous load finishes. Every bind logs its
 * position.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.TabGridView;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.cache.ChannelImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;

public class VarietyAdapter extends BaseAdapter {
	private LayoutInflater mInFlater = null; /* 布局填充 */
	private List<ChannelVdBean> mData = null; /* 数据源 */
	private ChannelImageLoader asyncImageLoader;
	private Context mContext;

	public VarietyAdapter(Context c, List<ChannelVdBean> list) {
		mContext = c;
		mInFlater = LayoutInflater.from(c);
		this.mData = list;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the size returns a bare Object, which the ChannelVdBean cast in
		// getView would reject.
		if (position == mData.size()) {
			return new Object();
		} else {
			return mData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("position", "VarietyAdapter==>" + position);
		TabGridView tabView;

		if (convertView == null) {
			convertView = mInFlater.inflate(R.layout.tab_grid_item, null);
			tabView = new TabGridView(convertView);
			convertView.setTag(tabView);

		} else {
			tabView = (TabGridView) convertView.getTag();
		}

		ChannelVdBean vTitleBean = (ChannelVdBean) getItem(position);
		String title = CommonUtil.stringFilter(vTitleBean.getTitle());
		String num = vTitleBean.getTimes();
		String imgUrl = vTitleBean.getPad_pic();
		// The cache file name is the URL's hashCode as text, so equal URLs map to the same cached
		// file.
		String fileName = imgUrl.hashCode() + "";
		ImageView img = tabView.getItem_img();
		TextView item_title = tabView.getItem_title();
		TextView play_num = tabView.getPlay_num();

		// The shared LayoutParams object is changed in place, so the new size applies when the
		// view is next laid out.
		ViewGroup.LayoutParams layoutparams = img.getLayoutParams();
		layoutparams.width = Global.commend_img_w;
		layoutparams.height = Global.commend_img_h;

		item_title.setText(title);
		play_num.setText(CommonUtil.timesFormat(num));
		img.setImageBitmap(AppConfig.noPictureBitmap);

		/*
		 * 异步加载缩略图
		 */
		imageLoader = new AsyncImageLoader();

		// A fresh loader is created on every bind and replaces the one in the field.
		imageLoader.loadImage(fileName, imgUrl, imgUrl, img);

		return convertView;
	}

	private AsyncImageLoader imageLoader;
}
