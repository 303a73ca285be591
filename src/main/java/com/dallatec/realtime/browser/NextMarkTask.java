package com.dallatec.realtime.browser;

final class NextMarkTask implements Runnable {

    final EcgBrowserView2 controller;

    NextMarkTask(EcgBrowserView2 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Seeks to the next mark, then lets the controller's message helper clear.
        controller.setOffsetPackageNum(controller.markTracker.rightSlot.ecgCount);
        controller.messageHelper.visible = false;
    }
}
