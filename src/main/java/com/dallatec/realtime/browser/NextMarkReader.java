/*
 * Runs on its own thread to move the browser to the ecgCount of the graph's right slot, then hides
 * the navigation logger.
 */
package com.dallatec.realtime.browser;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

final class NextMarkReader implements Runnable {
	
	final EcgView browser;
	
	NextMarkReader(EcgView ae) {
		browser = ae;
	}

	@Override
	public final void run() {
		long numTarget = browser.ecgGraph.rightSlot.ecgCount;
		// File and version errors are printed and swallowed, so the logger below is hidden even
		// when the jump fails.
		try {
			browser.setOffsetPackageNum(numTarget);
		} catch (UnknownFileException e) {
			e.printStackTrace();
		} catch (UnknownVersionException e) {
			e.printStackTrace();
		}

		browser.navigationLogger.visible = false;
	}

}
