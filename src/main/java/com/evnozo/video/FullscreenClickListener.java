/*
 * Demo button handler that starts a full-screen video session from the main activity. A no-op
 * callback and a null target mean every exit code is ignored.
 */
package com.evnozo.video;

import android.view.View;

// full screen base listener
class FullscreenClickListener implements View.OnClickListener {

    final AVDFreyLibMain activity;

    FullscreenClickListener(AVDFreyLibMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // call create wrapper
        AVDWrapperFactory.create(activity, new NoOpExitCallback(this), null);
    }
}
