package com.velraria.monitor;

import com.dallatec.device.protocol.StatusListener;

/**
 * The USB recorder's protocol status listener.
 */
final class MonitorStatusListener implements StatusListener {
	final MonitorDevice owner;

	MonitorStatusListener(MonitorDevice owner) {
		this.owner = owner;
	}
}
