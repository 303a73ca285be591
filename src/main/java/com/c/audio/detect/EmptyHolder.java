/*
 * Declares an empty final class with no members.
 */
package com.c.audio.detect;

public final class EmptyHolder {
}
