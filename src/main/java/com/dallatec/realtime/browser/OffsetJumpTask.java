/*
 * Background job for the previous-mark jump: it moves the view to the navigator's left-slot mark,
 * prints reading errors and hides the loading indicator.
 */
package com.dallatec.realtime.browser;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

final class OffsetJumpTask implements Runnable {
  final EcgBrowserView view;

  OffsetJumpTask(EcgBrowserView browserview) {
    this.view = browserview;
  }

  @Override
  public final void run() {
    long ecgCount = this.view.markNavigator.leftSlot.ecgCount;
    try {
      this.view.setOffsetPackageNum(ecgCount);
    } catch (UnknownFileException filenotfoundexception) {
      filenotfoundexception.printStackTrace();
    } catch (UnknownVersionException versionexception) {
      versionexception.printStackTrace();
    }
    // Reached after either caught error as well.
    this.view.loadingIndicator.visible = false;
  }
}
