/*
 * Exposes the resource ids used to find the main screen's views through static fields.
 */
package com.evnozo.video;

public final class ViewIds {
    public static int action_settings = R.id.action_settings;
    public static int fullscreen_button = R.id.fullscreen_button;
    public static int partscreen_button = R.id.partscreen_button;
    public static int textView1 = R.id.textView1;
}
