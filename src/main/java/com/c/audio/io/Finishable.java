/*
 * Declares a single release hook for objects that must free their resources.
 */
package com.c.audio.io;

public abstract interface Finishable {
	public abstract void release();
}
