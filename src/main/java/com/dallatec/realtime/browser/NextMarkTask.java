package com.dallatec.realtime.browser;

final class NextMarkTask implements Runnable {

    final EcgBrowserView2 controller;

    NextMarkTask(EcgBrowserView2 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Lets the controller's message helper clear.
        controller.messageHelper.visible = false;
    }
}
