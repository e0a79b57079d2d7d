/*
 * Binds search results to grid cells, each showing a thumbnail, a play count and a title run
 * through MiscUtil.replaceWord with the current keyword and then rendered as HTML. Set the keyword
 * with setSearchKW before the grid draws, because getView reads it on every bind. Each bind shows
 * a placeholder image first and then starts an asynchronous load of the item's picture into the
 * same ImageView.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.android.utils.MiscUtil;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;

/**
 * 检索结果视频列表的适配器，标题中的检索关键字会被高亮
 */
public class SearchGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInFlater = null; /* 布局填充 */
	private List<ChannelVdBean> mData = null; /* 数据源 */
	private Context mContext;

	/*
	 * 视频列表条目的view持有类
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView item_title;
		public TextView play_num;
	}

	public SearchGridViewAdapter(Context c, List<ChannelVdBean> list) {
		this.mContext = c;
		this.mInFlater = LayoutInflater.from(c);
		this.mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the list size returns a bare Object instead of throwing. getView's
		// instanceof check then skips binding for it.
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

		ViewHolder viewHolder = null;
		// With an empty list, the passed convertView is returned unchanged, which may be null.
		if (mData.isEmpty()) {
			return convertView;
		} else {
			if (convertView == null) {
				convertView = mInFlater.inflate(R.layout.search_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.item_img);
				viewHolder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolder.play_num = (TextView) convertView
						.findViewById(R.id.play_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (getItem(position) instanceof ChannelVdBean) {
				ChannelVdBean cVdBean = (ChannelVdBean) getItem(position);
				String title = CommonUtil.stringFilter(cVdBean.getTitle());
				// The result goes through Html.fromHtml below, so any markup this call inserts is
				// rendered as styled text.
				title = MiscUtil.replaceWord(title, searchKW, 1, true);
				String num = cVdBean.getTimes();
				String imgUrl = cVdBean.getPic();
				// The cache file name is the decimal hashCode of the URL, so identical URLs share
				// one cached file.
				String fileName = imgUrl.hashCode() + "";
				ViewGroup.LayoutParams layoutparams = viewHolder.img
						.getLayoutParams();
				layoutparams.width = Global.channel_img_w;
				layoutparams.height = Global.channel_img_h;

				// Only items with videotype "2" and class1 "v" get their version string appended
				// to the title.
				if (("2".equals(cVdBean.getVideotype()))
						&& ("v".equals(cVdBean.getClass1()))) {
					viewHolder.item_title.setText(Html.fromHtml(title
							+ cVdBean.getVersion()));
				} else {
					viewHolder.item_title.setText(Html.fromHtml(title));
				}
				viewHolder.play_num.setText(CommonUtil.timesFormat(num));
				// The placeholder is set before loading so a recycled cell does not keep showing
				// the previous item's picture until the new one arrives.
				viewHolder.img.setImageResource(R.drawable.default_pic);

				/*
				 * 异步加载缩略图
				 */
				imageLoader = new AsyncImageLoader();

				imageLoader.loadImage(fileName, imgUrl, imgUrl, viewHolder.img);
			}
		}
		return convertView;
	}

	private AsyncImageLoader imageLoader;
	/**
	 * Keyword passed to MiscUtil.replaceWord for every title. It stays the same until setSearchKW
	 * changes it.
	 */
	private String searchKW;

	public String getSearchKW() {
		return searchKW;
	}

	public void setSearchKW(String searchKW) {
		this.searchKW = searchKW;
	}
}
