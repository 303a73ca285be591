/*
 * Runs on a worker thread to move an EcgBrowserView to the mark in its navigator's right slot,
 * then hides the loading indicator; the two reader exceptions are only printed.
 */
package com.dallatec.realtime.browser;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

final class ReadOffsetTask implements Runnable 
{
	final EcgBrowserView browser;

	ReadOffsetTask(EcgBrowserView onBrowserView) 
	{
		browser = onBrowserView;
	}

	@Override
	public final void run() 
	{
		long pktNum = browser.markNavigator.rightSlot.ecgCount;
		try 
		{
			browser.setOffsetPackageNum(pktNum);
		} 
		catch (UnknownFileException e) 
		{
			e.printStackTrace();
		} 
		catch (UnknownVersionException e) 
		{
			e.printStackTrace();
		}
		browser.loadingIndicator.visible = false;
	}
}
