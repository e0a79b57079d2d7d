/*
 * A UserTask with Integer parameters and result whose finish and error callbacks do nothing,
 * adding no behaviour beyond the inherited preparation step.
 */
package com.lorrerex.android.pad.util;

import android.content.Context;

public class ImageAsyncTask extends UserTask<Integer, Void, Integer> {

    public ImageAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onTaskPrepare() {
        super.onTaskPrepare();
    }

    @Override
    protected void onTaskFinished(Context context, Integer result) {
    }

    @Override
    protected void onErrorHandle(Context context, Exception error) {
    }
}
