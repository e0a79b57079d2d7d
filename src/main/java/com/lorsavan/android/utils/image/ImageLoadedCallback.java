/*
 * Callback that receives a loaded bitmap together with the id it was requested under.
 */
package com.lorsavan.android.utils.image;

import android.graphics.Bitmap;

public interface ImageLoadedCallback {
    public void execute(Bitmap imageBitmap, String imageId);
}
