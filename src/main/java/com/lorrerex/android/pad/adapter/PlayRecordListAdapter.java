/*
 * Binds a list of VideoBean play-history entries to rows that show a filtered title, whether
 * playback finished, and a thumbnail. Each row's subviews are held in a PlayRecordVideosView
 * stored as the row's tag and set again on every bind, because rows are recycled. A thumbnail
 * comes from the bean's image URL through AsyncImageLoader. When that URL is empty,
 * FetchVideoImageAndDisplayAsyncTask first fetches the video's data on
 * WoleApplication.TEN_EXECUTOR_SERVICE. It loads the image only if the ImageView's tag still holds
 * the same video id.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.android.utils.network.AsyncTaskData;
import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.PlayRecordVideosView;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.client.WoleApplication;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.util.List;

/**
 * 播放记录界面
 */

public class PlayRecordListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInFlater = null;
	private List<VideoBean> mData;
	private AsyncImageLoader imageLoader;

	public PlayRecordListAdapter(Context c, List<VideoBean> data) {
		this.mContext = c;
		mInFlater = LayoutInflater.from(c);
		this.mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// An index equal to the list size yields a new placeholder Object instead of throwing;
		// getCount never reports that index.
		return position == mData.size() ? new Object() : mData.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its entry when the list
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("PlayRecordListAdapter", "pos=" + position);
		PlayRecordVideosView prView = null;
		// A fresh row inflates the layout once and caches its subviews in the holder. A recycled
		// row reuses its holder, so every field below must be set again or it would keep the
		// previous entry's content.
		if (convertView == null) {
			prView = new PlayRecordVideosView();
			convertView = mInFlater.inflate(R.layout.play_record_videos_list_item, null);
			prView.thumb_img = (ImageView) convertView.findViewById(R.id.some_videos_thumb_iv);
			prView.title_tv = (TextView) convertView.findViewById(R.id.some_videos_title_tv);
			prView.play_record_time_tv = (TextView) convertView.findViewById(R.id.play_record_time_tv);
			prView.play_record_time = (TextView) convertView.findViewById(R.id.play_record_time);
			convertView.setTag(prView);
		} else {
			prView = (PlayRecordVideosView) convertView.getTag();
		}
		final VideoBean cVdBean = (VideoBean) getItem(position);

		final String title = CommonUtil.stringFilter(cVdBean.getSubject());
		String times = cVdBean.getTimes();

		// The thumbnail's existing layout params are changed in place to the sizes held in Global.
		ViewGroup.LayoutParams layoutparams = prView.thumb_img.getLayoutParams();
		layoutparams.width = Global.channel_img_w;
		layoutparams.height = Global.channel_img_h;
		prView.title_tv.setText(title);
		// 播放记录的完成状态和播放时间
		try {
			// Both values must parse as integers. On null or non-numeric text the exception is
			// caught and both status texts are emptied.
			int time_record = Integer.valueOf(cVdBean.getTime_record());
			int duration = Integer.valueOf(cVdBean.getDuration());
			// For example, time_record 120 with duration 300 shows the not-complete label and
			// CommonUtil.toTime(120). A time_record of 300 or more with duration 300 shows the
			// complete label and the replay text.
			if (time_record < duration) {
				prView.play_record_time_tv.setText(R.string.pr_no_complete);
				prView.play_record_time.setText(CommonUtil.toTime(time_record));
			} else {
				prView.play_record_time_tv.setText(R.string.pr_complete);
				prView.play_record_time.setText(R.string.re_play);
			}
		} catch (Exception e) {
			e.printStackTrace();
			prView.play_record_time_tv.setText("");
			prView.play_record_time.setText("");
		}
		// Showing the no-picture bitmap first keeps a recycled row from displaying the previous
		// entry's thumbnail while the new one loads.
		prView.thumb_img.setImageBitmap(AppConfig.noPictureBitmap);// 异常容错处理
		// The row's video, so a lookup finishing after the row is recycled loads nothing into it.
		prView.thumb_img.setTag(cVdBean.getVid());
		// A new loader is created on every bind, and the field keeps only the latest one.
		imageLoader = new AsyncImageLoader();
		final String imgUrl = cVdBean.getImg();
		// An empty or null URL means the image address must first be fetched by video id in the
		// background. Otherwise the URL's hashCode as decimal text is the file name passed to the
		// loader, so the same URL always maps to the same name.
		if (TextUtils.isEmpty(imgUrl)) {
			new FetchVideoImageAndDisplayAsyncTask(cVdBean.getVid(), prView.thumb_img, imageLoader).executeOnExecutor(WoleApplication.TEN_EXECUTOR_SERVICE);
		} else {
			String fileName = "" + imgUrl.hashCode();
			imageLoader.loadImage(fileName, imgUrl, imgUrl, prView.thumb_img);
		}
		return convertView;
	}

	/**
	 * Looks up one video's data off the UI thread and hands its image URL to the row's loader. It
	 * returns null and has no post-execute step, so all of its work happens in doInBackground.
	 */
	private class FetchVideoImageAndDisplayAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

		private String videoId;
		private ImageView imageView;
		private AsyncImageLoader imageLoader;

		private FetchVideoImageAndDisplayAsyncTask(String videoId, ImageView imageView, AsyncImageLoader imageLoader) {
			this.videoId = videoId;
			this.imageView = imageView;
			this.imageLoader = imageLoader;
		}

		@Override
		protected AsyncTaskData doInBackground(Void... params) {
			VideoBean item = HomeService.getVideoData(mContext, String.format("http://vxml.56.com/mobile/%s/?src=3gapi", videoId));
			// Loading is skipped when the ImageView has since been rebound to a different video
			// id, or when the fetched data is missing or has no image.
			if (item != null && !TextUtils.isEmpty(item.getImg()) && TextUtils.equals(videoId, (String) imageView.getTag())) {
				String fileName = "" + item.getImg().hashCode();
				imageLoader.loadImage(fileName, item.getImg(), item.getImg(), imageView);
			}
			return null;
		}
	}

}
