/*
 * Binds a list of ChannelVdBean items to grid cells inflated from channel_grid_item, each showing
 * a filtered title and a picture loaded asynchronously. getView reuses a recycled cell through the
 * ViewHolder kept in its tag, or inflates a new cell and caches its child views, then fills them
 * from the bean at that position.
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
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;

public class ChannelGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInFlater = null;
	private Context  mContext = null;
	private List<ChannelVdBean> mData = null;
	private AsyncImageLoader imageLoader;
	
	public ChannelGridViewAdapter(Context context, List<ChannelVdBean> data) {
		mContext = context;
		mInFlater = LayoutInflater.from(context);
		mData = data;
	}
	
	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		
		// A position equal to the list size returns a fresh placeholder Object rather than a bean;
		// any other position is looked up in the list directly.
		return position == mData.size() ? new Object() : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		DebugLog.i("ChannelGridViewAdapter==>",position+"");
		if (convertView == null) {
			convertView = mInFlater.inflate(R.layout.channel_grid_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.play_num = (TextView) convertView.findViewById(R.id.play_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelVdBean cVdBean = (ChannelVdBean) getItem(position);
		String title = CommonUtil.stringFilter(cVdBean.getTitle());
		String imgUrl = cVdBean.getPic();
		// The image URL's hash code, written as decimal text, becomes the loader's file name, so
		// equal URLs always share one name.
		String fileName = imgUrl.hashCode()+"";
		
		// The image view's existing layout params are resized to the global channel width and
		// height on every bind.
		ViewGroup.LayoutParams layoutparams = holder.img.getLayoutParams();
		layoutparams.width = Global.channel_img_w;
		layoutparams.height = Global.channel_img_h;
		// Only when videotype is "2" and class1 is "v" is the version text appended straight after
		// the title, with no separator between them.
		if ("2".equals(cVdBean.getVideotype()) && "v".equals(cVdBean.getClass1())) {
			holder.item_title.setText(title + cVdBean.getVersion());
		}else{
			holder.item_title.setText(title);
		}
		
		// The default picture is set before loading starts, so a recycled cell does not show its
		// previous item's image while the new one loads; a new loader is created on each bind.
		holder.img.setImageResource(R.drawable.default_pic);
		imageLoader = new AsyncImageLoader();
		imageLoader.loadImage(fileName, imgUrl, imgUrl, holder.img);
		
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView img;
		public TextView item_title;
		public TextView play_num;
	}
}
