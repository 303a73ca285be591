/*
 * Jumps the view to the previous mark on a background thread. It seeks to the overlay's leftSlot
 * package number via setOffsetPackageNum, then hides the loading message.
 */
package com.dallatec.realtime.browser;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

final class PackageSeekTask implements Runnable {
    @Override
    public final void run() {
        long packageNum = view.ecgGraph.leftSlot.ecgCount;

        try {
            view.setOffsetPackageNum(packageNum);
        } catch (UnknownFileException e) {
            e.printStackTrace();
        } catch (UnknownVersionException e) {
            e.printStackTrace();
        }

        // Hidden even when the seek failed, since both exceptions are caught above.
        view.navigationLogger.visible = false;
    }

    final EcgView view;

    PackageSeekTask(EcgView view) {
        this.view = view;
    }
}
