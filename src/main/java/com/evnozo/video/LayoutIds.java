/*
 * Exposes the main activity's layout resource id through a static field.
 */
package com.evnozo.video;

public final class LayoutIds {
    public static int activity_main = R.layout.activity_main;
}
