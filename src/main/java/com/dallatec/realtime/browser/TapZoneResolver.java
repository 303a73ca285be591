/*
 * Single-method hook returning an int whose meaning its implementer defines.
 */
package com.dallatec.realtime.browser;

public interface TapZoneResolver 
{
	public int resolve();
}
