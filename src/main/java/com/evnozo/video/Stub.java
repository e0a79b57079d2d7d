/*
 * Empty package-private class with no members or behaviour.
 */
package com.evnozo.video;

class Stub {
}
