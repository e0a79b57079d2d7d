/*
 * Closes the video dialog when its X overlay is tapped, after first reporting a normal exit
 * through the shared static callback.
 */
package com.evnozo.video;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final AVDVideoDialogFragment dialog;

    DialogCloseListener(AVDVideoDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AVDVideoDialogFragment.videoInterface.onExit(AVDExitCode.AVDExitNormal);
        this.dialog.dismiss();
    }
}
