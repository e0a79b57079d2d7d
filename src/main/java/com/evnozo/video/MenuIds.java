/*
 * Exposes the main options menu resource id through a static field.
 */
package com.evnozo.video;

public final class MenuIds {
    public static int main = R.menu.main;
}
