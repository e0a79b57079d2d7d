/*
 * Fills grid cells from GridViewBean items, showing each item's filtered title, its formatted play
 * count and a thumbnail. Views are found once through a TabGridView holder kept in the row's tag.
 * Each bind sets the default picture, then asks a new AsyncImageLoader to load the item's image.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.GridViewBean;
import com.lorrerex.android.pad.bean.TabGridView;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.CommonUtil;

import java.util.List;

public class TabGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInFlater = null; /* 布局填充 */
	private List<GridViewBean> mData = null; /* 数据源 */
	private AsyncImageLoader asyncImageLoader;
	private Context mContext;

	public TabGridViewAdapter(Context c, List<GridViewBean> list) {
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
		// A position equal to the size returns a bare Object. getView would then fail its cast to
		// GridViewBean.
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
		TabGridView tabView;

		if (convertView == null) {
			convertView = mInFlater.inflate(R.layout.tab_grid_item, null);
			// The holder keeps the inflated row and looks up its child views lazily.
			tabView = new TabGridView(convertView);
			convertView.setTag(tabView);

		} else {
			tabView = (TabGridView) convertView.getTag();
		}

		GridViewBean viewBean = (GridViewBean) getItem(position);
		String title = CommonUtil.stringFilter(viewBean.getTitle());
		String num = viewBean.getNum();
		String fileName = viewBean.getFileName();
		viewBean.geteTag();
		String imgUrl = viewBean.getImgUrl();

		ImageView img = tabView.getItem_img();
		TextView item_title = tabView.getItem_title();
		TextView play_num = tabView.getPlay_num();

		item_title.setText(title);
		play_num.setText(CommonUtil.timesFormat(num));

		asyncImageLoader = new AsyncImageLoader();

		// The default image goes in first so a recycled cell doesn't show the old item's picture
		// while loading.
		img.setImageResource(R.drawable.default_pic);
		asyncImageLoader.loadImage(fileName, imgUrl, imgUrl, img);

		return convertView;
	}
}
