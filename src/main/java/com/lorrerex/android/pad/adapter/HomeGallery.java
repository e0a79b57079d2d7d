package com.lorrerex.android.pad.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lorrerex.android.pad.interf.GalleryListener;

/**
 * Focus-picture gallery of the home page. A tap on the picture in focus is reported to the
 * GalleryListener given to init; a tap on a picture beside it only scrolls that one into focus.
 */
public class HomeGallery extends Gallery {

	private GalleryListener galleryListener;

	public HomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GalleryListener listener) {
		galleryListener = listener;
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				galleryListener.onItemClick();
			}
		});
	}
}
