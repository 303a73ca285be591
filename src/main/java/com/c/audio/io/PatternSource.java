/*
 * Lets a caller fill a boolean pattern and report whether to play it.
 */
package com.c.audio.io;

public abstract interface PatternSource {
	public abstract boolean shouldPlay(boolean[] pattern);
}
