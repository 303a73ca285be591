package com.calnenex.osdk;

import com.c.c.buffer.DisplayReader;

/**
 * 传输完成监听: the reader has passed on all it held.
 * @hide
 */
final class TransferHandler implements DisplayReader.Callback2 {
    final EcgSdkManager owner;

    TransferHandler(EcgSdkManager mgr) {
        owner = mgr;
    }

    @Override
    public final void onDone() {
    }
}
