/*
 * Refresh hook that BrowserModel.fireRefresh calls while its busy count is positive.
 */
package com.dallatec.realtime.browser;

public interface RefreshCallback
{
	public void refresh();
}
