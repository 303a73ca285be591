package com.dallatec.realtime.browser;

/**
 * Worker-thread job that seeks the owning EcgBrowserView2 to the previous mark, then clears its
 * message.
 */
final class ClearFlagTask implements Runnable {

    /**
     * Holds a strong reference, so the view stays reachable while this task is queued.
     */
    final EcgBrowserView2 owner;

    ClearFlagTask(EcgBrowserView2 view) {
        this.owner = view;
    }

    @Override
    public final void run() {
        owner.setOffsetPackageNum(owner.markTracker.leftSlot.ecgCount);
        owner.messageHelper.visible = false;
    }
}
