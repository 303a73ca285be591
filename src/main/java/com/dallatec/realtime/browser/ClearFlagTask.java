package com.dallatec.realtime.browser;

/**
 * Runnable that clears a boolean flag on the owning EcgBrowserView2 instance.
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
        owner.messageHelper.visible = false;
    }
}
