/*
 * Declares a single no-argument callback for handling item clicks.
 */
package com.lorrerex.android.pad.interf;

 public  interface GalleryListener {
	 void onItemClick();
}
