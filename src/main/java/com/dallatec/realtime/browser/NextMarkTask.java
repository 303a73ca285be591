package com.dallatec.realtime.browser;

final class NextMarkTask implements Runnable {

    final EcgBrowserView2 controller;

    NextMarkTask(EcgBrowserView2 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Its only effect is to switch the controller's message helper off.
        controller.messageHelper.enabled = false;
    }
}
