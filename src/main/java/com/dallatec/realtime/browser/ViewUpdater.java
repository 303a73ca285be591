/*
 * Single-method hook through which an implementer's timer is stopped.
 */
package com.dallatec.realtime.browser;

public interface ViewUpdater
{
	public void stopTimer();
}
