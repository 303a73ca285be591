/*
 * Adds an abstract handleCommand(String) hook to the EcgDevice recorder type.
 */
package com.calnenex.ecg.command;

import com.dallatec.view.EcgDevice;

public abstract  class EcgBaseCommand extends EcgDevice {

    public abstract  void handleCommand(final String data);
}
