/*
 * Demo button handler that opens a sized video dialog from a 600x500 rectangle at the origin,
 * ignoring every exit code.
 */
package com.evnozo.video;

import android.graphics.Rect;
import android.view.View;

class PartscreenClickListener implements View.OnClickListener {

    final AVDFreyLibMain activity;

    PartscreenClickListener(AVDFreyLibMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // call create wrapper
        AVDWrapperFactory.createWithRect(activity, new Rect(0, 0, 600, 500), new NoOpRectExitCallback(this), null);
    }
}
