package com.dallatec.device;

/**
 * Marks a command as pending on the controller and sends its bytes when run.
 */
final class PendingCommand implements Runnable {

    final ControlCenter device;
    private final byte commandType;
    private final byte commandParam;
    private final byte[] commandData;

    PendingCommand(ControlCenter device, byte commandType, byte commandParam, byte[] data) {
        this.device = device;
        this.commandType = commandType;
        this.commandParam = commandParam;
        this.commandData = data;
    }

    @Override
    public final void run() {
        // Type and param are stored before the bytes go out, so a reply handled in onPacket
        // already sees this command as pending.
        device.pendingType = commandType;
        device.pendingParam = commandParam;
        device.sendRawBytes(commandData);
    }
}
