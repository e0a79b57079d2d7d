/*
 * Empty final class with no members or behaviour.
 */
package com.evnozo.video;

public final class Placeholder {
}
