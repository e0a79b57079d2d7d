package com.lorrerex.android.pad.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from anywhere that has a Context.
 */
public class ToastOf56 {

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
