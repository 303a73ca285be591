/*
 * A Runnable that TimeoutWatcher calls every 400 ms while a wait runs; each run asks the device's
 * onStart to send.
 */
package com.dalravik.device;

final class CommandTask implements Runnable {

	final AudioDevice device;
	private final byte[] data;

	CommandTask(AudioDevice audioDevice, byte[] command) {
		this.device = audioDevice;
		data = command;
	}

	@Override
	public final void run() {
		this.getClass().getSimpleName();
		this.device.onStart();// 交由子类发送命令
	}

}
