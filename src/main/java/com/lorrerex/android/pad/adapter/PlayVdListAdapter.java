/*
 * Binds ChannelVdBean entries of an album playlist to rows that show a filtered title, a formatted
 * click count and a thumbnail from the bean's picture URL. Subviews are cached in a SomeVideosView
 * holder kept as each row's tag. Every bind resets the thumbnail to a default picture and then
 * starts a fresh AsyncImageLoader load for that row.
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
import com.lorrerex.android.pad.bean.SomeVideosView;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.cache.ChannelImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;

/**
 * 专辑播放列表
 */

public class PlayVdListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInFlater = null;
	private List<ChannelVdBean> mData;
	private static ChannelImageLoader asyncImageLoader;
	private AsyncImageLoader imageLoader;

	public PlayVdListAdapter(Context c, List<ChannelVdBean> data) {
		this.mContext = c;
		mInFlater = LayoutInflater.from(c);
		this.mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// One past the last index gives a new placeholder Object instead of throwing; getCount
		// never reports that index.
		return position == mData.size() ? new Object() : mData.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it does not follow an entry when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("PlayVdListAdapter", "pos=" + position);
		SomeVideosView someView = null;
		// Only a new row inflates the layout and looks up its subviews. Recycled rows reuse the
		// cached holder, so every value below has to be rebound.
		if (convertView == null) {
			someView = new SomeVideosView();
			convertView = mInFlater.inflate(R.layout.some_videos_list_item, null);
			someView.thumb_img = (ImageView) convertView.findViewById(R.id.some_videos_thumb_iv);
			someView.title_tv = (TextView) convertView.findViewById(R.id.some_videos_title_tv);
			someView.play_img = (ImageView) convertView.findViewById(R.id.some_videos_play_pic_iv);
			someView.click_num_tv = (TextView) convertView.findViewById(R.id.some_videos_click_num_tv);
			convertView.setTag(someView);
		} else {
			someView = (SomeVideosView) convertView.getTag();
		}
		final ChannelVdBean cVdBean = (ChannelVdBean) getItem(position);

		final String title = CommonUtil.stringFilter(cVdBean.getTitle());
		String times = cVdBean.getTimes();
		final String imgUrl = cVdBean.getPic();
		// The picture URL's hashCode as decimal text is the loader's file name, so equal URLs
		// share one name. getPic must not return null here.
		final String fileName = "" + imgUrl.hashCode();

		// The thumbnail's layout params are edited in place to the channel image sizes in Global.
		ViewGroup.LayoutParams layoutparams = someView.thumb_img.getLayoutParams();
		layoutparams.width = Global.channel_img_w;
		layoutparams.height = Global.channel_img_h;
		someView.title_tv.setText(title);
		someView.click_num_tv.setText(CommonUtil.timesFormat(times));
		// The reset to the default picture keeps a recycled row from showing the old thumbnail
		// until the new load finishes.
		someView.thumb_img.setImageResource(R.drawable.default_pic);
		imageLoader = new AsyncImageLoader();
		imageLoader.loadImage(fileName, imgUrl, imgUrl, someView.thumb_img);
		return convertView;
	}

}
