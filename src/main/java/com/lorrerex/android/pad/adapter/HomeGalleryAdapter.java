/*
 * Feeds a Gallery of pictures for ChannelVdBean items, sizing each cell to the global focus
 * dimensions. getView builds or reuses an ImageView, tags it with the hash of the item's pad
 * picture URL and asks an AsyncGalleryImageLoader for the drawable. A picture returned at once is
 * shown directly, and one arriving later is placed through the callback, which looks the view up
 * in the HomeGallery by that tag.
 */
package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.cache.AsyncGalleryImageLoader;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.cache.GalleryImageLoader;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.Global;

import java.util.List;

/**
 * Endless gallery adapter. getCount reports Integer.MAX_VALUE (0 for an empty list) and every
 * position wraps onto the list.
 */
public class HomeGalleryAdapter extends BaseAdapter {

	private HomeGallery homeGallery;
	private Context mContext = null;
	private List<ChannelVdBean> mData = null;
	private AsyncGalleryImageLoader imageLoader;
	private GalleryImageLoader galleryImageLoader;
	/**
	 * Static, so the default picture decoded by the most recent constructor is shared by every
	 * instance.
	 */
	public static Bitmap noPictureBitmap;
	private int mCount = 1;
	private String hashCode;
	private AsyncImageLoader asyncImageLoader ;
	public int pos;

	public HomeGalleryAdapter(Context context, List<ChannelVdBean> data,HomeGallery gallery) {
		mContext = context;
		mData = data;
		this.homeGallery=gallery;
		noPictureBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_pic);
		// The count is fixed here; items added to or removed from the list later are not seen by
		// getCount or by the wrapping in getItem. With 5 items, position 12 shows item 12 % 5 = 2.
		mCount = data.size();
	}

	@Override
	public int getCount() {
		return mCount == 0 ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * Real number of items, for callers that need it, since getCount reports the endless value.
	 */
	public int getListSize() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// the gallery repeats the list endlessly, so every position maps into it
		return mCount == 0 ? new Object() : mData.get(position % mCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.i("HomeGalleryAdapter",position+"");
		// Records the last position passed to getView, which need not be the one on screen.
		this.pos = position;
		final ChannelVdBean hgBean = (ChannelVdBean) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			System.out.println("vvvvvvvvvv");
			convertView = new ImageView(mContext);
			holder = new ViewHolder();
			holder.view = (ImageView) convertView;
			convertView.setTag(holder);
			holder.view.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.view.setLayoutParams(new Gallery.LayoutParams(Global.fouse_img_w, Global.fouse_img_h));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageView view = holder.view;
		view.setBackgroundResource(R.drawable.cache_collect_focus);
		view.setPadding(2, 2, 2, 2);
		String imgUrl = hgBean.getPad_pic();
		
	
		// A null URL throws here and is caught, leaving hashCode with the value from the previous
		// bind because it is a field.
		try {
			hashCode = ""+imgUrl.hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageLoader = new AsyncGalleryImageLoader(hashCode,imgUrl,imgUrl,this,view);
		view.setTag(hashCode);
		Drawable image = imageLoader.loadDrawable(new AsyncGalleryImageLoader.ImageCallback() {

			@Override
			public void imgLoaded(Drawable imageDrawable, String eTag) {
				// The view is found again by tag rather than captured, so a late drawable lands
				// only on a view still tagged with this hash, not on a cell rebound to another
				// URL.
				ImageView imageViewByTag = (ImageView) homeGallery.findViewWithTag(eTag);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		
		if (image != null) {
			view.setImageDrawable(image);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView view;
	}
	

}
