/*
 * Backs a grid of collected videos whose rows are maps with keys such as title, num, fileName,
 * imgUrl, tag, ischeck and play_time. getView reuses a VideoCollectView holder from a recycled
 * cell, then fills the title, the formatted count, the collection time and an asynchronously
 * loaded picture, and wires the check button. Pressing that button marks the row's ischeck entry
 * true and, while Global.CACHE_CBOX_VISIB is set, reports the row to the PlayrcCBoxListener.
 * setmData swaps the backing list without notifying observers, so the caller has to refresh the
 * grid itself.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.VideoCollectView;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.interf.PlayrcCBoxListener;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.MiscUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CollectMangAdapter extends BaseAdapter {

	private LayoutInflater mInFlater = null;
	private List<Map<String, Object>> mData = null;
	private Context  mContext = null;
	private AsyncImageLoader asyncImageLoader;
	public Map<String, Object> isCheck_map = null;
	private PlayrcCBoxListener CBoxListener = null;
	private GridView gridView = null;
	
	public CollectMangAdapter(Context c, List<Map<String, Object>> data,GridView gridView,PlayrcCBoxListener listener) {
		mContext = c;
		mInFlater = LayoutInflater.from(c);
		mData = data;
		this.CBoxListener = listener;
		this.gridView = gridView;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells before data arrives.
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
		VideoCollectView collectView;
		if (convertView == null) {
			collectView = new VideoCollectView();
			convertView = mInFlater.inflate(R.layout.cache_mang_grid_item, null);
			collectView.img = (ImageView) convertView.findViewById(R.id.item_img);
			collectView.title = (TextView) convertView.findViewById(R.id.item_title);
			collectView.cBox = (Button) convertView.findViewById(R.id.item_check);
			collectView.times = (TextView) convertView.findViewById(R.id.times);
			collectView.collect_time = (TextView) convertView.findViewById(R.id.collect_time);
			convertView.setTag(collectView);
		}else{
			collectView = (VideoCollectView) convertView.getTag();
		}
		
		Map<String, Object> dataMap = mData.get(position);
		String title = CommonUtil.stringFilter((String)dataMap.get("title"));
		String num = (String)dataMap.get("num");
		String fileName = (String)dataMap.get("fileName");
		String imgUrl = (String)dataMap.get("imgUrl");
		// The tag entry must be present and ischeck must be a non-null Boolean, because the first
		// is dereferenced and the second unboxed.
		String tag = dataMap.get("tag").toString();
		boolean ischeck = (Boolean) dataMap.get("ischeck");
		String play_time = (String) dataMap.get("play_time");
		
		// play_time is parsed only if it is all digits; a digit string too long for a long throws
		// NumberFormatException, which is caught and leaves timestamp at 0, so no time is shown.
		long timestamp = 0;
        if(TextUtils.isDigitsOnly(play_time)){
        	try {
        		timestamp = Long.valueOf(play_time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
        }
        String collect_time = "";
        // Timestamps later than the current clock are printed as absolute dates with
        // Global.DATE_FORMAT, earlier ones get MiscUtil's description of the timestamp, and 0
        // leaves the text empty.
        if (timestamp>0) {

        	if (timestamp > System.currentTimeMillis()) {
        		collect_time = Global.DATE_FORMAT.format(new Date(timestamp));
        	}else {
        		collect_time = MiscUtil.getDescriptionTimeFromTimestamp(timestamp);
        	}
		}
        
		collectView.collect_time.setText(collect_time);
		collectView.title.setText(title);
		collectView.times.setText(CommonUtil.timesFormat(num));
		
		asyncImageLoader = new AsyncImageLoader();
		collectView.img.setImageResource(R.drawable.default_pic);
		asyncImageLoader.loadImage(fileName, imgUrl, imgUrl, collectView.img);
		// The button's tag holds the row's tag entry, which the click handler parses as the index
		// into mData, so tag must be an integer string matching the row's position.
		collectView.cBox.setTag(tag);
		
		// Visibility follows the global flag on every bind, so toggling the flag takes effect once
		// the grid redraws its cells.
		if(Global.CACHE_CBOX_VISIB )
		{
			collectView.cBox.setVisibility(View.VISIBLE);
			
		}else {
			collectView.cBox.setVisibility(View.GONE);
		}
       
	
		final VideoCollectView view = collectView;
		collectView.cBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Map<String, Object> map= mData.get(Integer.valueOf(view.cBox.getTag().toString()));
				map.put("ischeck",true);
				
				// The flag is read again at click time, so a press handled after the flag is
				// cleared still sets ischeck but sends nothing to the listener.
				if(Global.CACHE_CBOX_VISIB){
					CBoxListener.sendCBoxMsg(Integer.valueOf(view.cBox.getTag().toString()), Global.CACHE_CBOX_CLICK, true);
				}
					
			}
		});
		
		return convertView;
	}
	
	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}

}
