/*
 * Receives decoded device events from the link layer and routes them into the owning
 * EcgBluetoothDevice. Version text, filter state, parser status and collector info are stored on
 * the device's fields, where the device's polling methods read them after sending a query and
 * sleeping. Samples, frequencies and drop or complete flags are forwarded to device.signal, but
 * only when a signal is set. Sample values pass through device.dataParser first: applyScale for
 * arrays and applyCorrection for single values. Info packets are decoded to set firmwareValid and
 * to publish latestCollector.
 */
package com.velraria.monitor;

import com.dallatec.device.link.DeviceInput;
import com.c.h.protocol.PacketDecoder;
import com.dallatec.view.CollectorFactory;
import com.dallatec.view.DataCollector;
import com.calnenex.signal.ChannelPermuter;

/**
 * 类名称：蓝牙接口模块 <br>
 * 主要功能：Bluetooth蓝牙接口数据读取 
 */
final class CollectorListener implements DeviceInput {
		final EcgBluetoothDevice device;
		
		CollectorListener(EcgBluetoothDevice parent) {
			this.device = parent;
		}
		/**
		 * Always returns 0L; no timestamp is tracked in this listener.
		 */
		public final long currentTimestamp() {
			return 0L;
		}
		
		@Override
		public final void onResult(short channel) {
			DataCollector.getInstance().computePercent(channel);
		}
		
		@Override
		public final void setDropped(boolean activated) {
			// A signal may not be attached yet, so every forward to it is null-checked.
			if (device.signal != null) {
				device.signal.onFlag(activated);
			}
		}
	
		@Override
		public final void onText(String version) {
			// DeviceInfoTask and readVersion reset version to "" and check it after a short sleep,
			// so this callback is what lets that check see a version.
			device.version = version;
		}
		
		@Override
		public final void onStatus(short[] data) {
			// Feeds status words into the parser that getVersion resets and then polls for its
			// ready flag and text.
			device.dataParser.load(data);
		}
		
		public final void onIdle() {
			
		}
		
		/**
		 * 设备返回的滤波状态
		 */
		@Override
		public final void onFeatureResult(boolean isFilter) {
			// isActive clears filterOn and waits 20 ms so this callback can set it before isReady
			// reads it.
			device.filterOn = isFilter;
		}
		
		@Override
		public final void onInfo(short[] data) {
			if (data != null) {
				// Reset first, so a failed decode or a nonzero error code leaves the firmware
				// marked invalid.
				device.firmwareValid = false;
				DataCollector coll = CollectorFactory.createFromBytes(data);
				PacketDecoder decoder = new PacketDecoder();
				boolean valid = decoder.decode(data);
				if (valid) {
					// Valid only when decode returns true and errorCode is 0.
					if (decoder.errorCode == 0) {
						device.firmwareValid = true;
					}
				}
				// The collector's offset sets the ChannelPermuter mode before the collector is
				// published. queryCollector cleared latestCollector and polls for a non-null
				// value.
				if (coll != null) {
					ChannelPermuter helper = ChannelPermuter.getInstance();
					int offset = coll.offset;						
					helper.setMode(offset);
					device.latestCollector = coll;
				}
			}
		}
		
		public final void onSignalStopped() {
			if (device.signal != null) {
				device.signal.onComplete();
			}
		}
		
		@Override
		public final void onEcgSamples(short[] data) {
			// Scaling runs even when no signal is attached; only the forward is skipped.
			short[] res = device.dataParser.applyScale(data);
			if (device.signal != null) {
				device.signal.onShortArray(res);
			}
		}
		
		public final void onStartAck() {
			
		}
		
		public final void onStopAck() {
			
		}
		
		public final void onLeadOff() {
			
		}
		
		public final void onLeadOn() {
			
		}

		public final void onLowBattery() {
			
		}

		public final void onPowerOff() {
			
		}
		
		public final void onTimeout() {
			
		}

		public final void onBusy() {
			
		}

		public final void onReady() {
			
		}
		
		public final void onDisconnected() {
			
		}
		
		public final void onReconnect() {
			
		}

		@Override
		public final void onReset() {
			
		}

		@Override
		public final void onData(int type, short[] values) {
			// The type selects the layout, with values[0] always the frequency. Type 4 carries one
			// corrected sample in values[1], type 5 a triple in values[1..3], and type 6 both:
			// values[1] corrected plus values[2..4], so it needs at least 5 elements. Other types
			// are ignored.
			switch (type) {
			case 3:
				if (device.signal != null) {
					device.signal.setFrequency(values[0]);
				}
				break;
			case 4: {
				if (device.signal != null) {
					device.signal.setFrequency(values[0]);
				}
				// Correction runs before the null check, and its result is narrowed to short.
				short corrected = (short) device.dataParser.applyCorrection(values[1]);
				if (device.signal != null) {
					device.signal.onShort(corrected);
				}
				break;
			}
			case 5:
				if (device.signal != null) {
					device.signal.setFrequency(values[0]);
				}
				if (device.signal != null) {
					device.signal.onShorts(values[1], values[2], values[3]);
				}
				break;
			case 6: {
				if (device.signal != null) {
					device.signal.setFrequency(values[0]);
				}
				short corrected = (short) device.dataParser.applyCorrection(values[1]);
				if (device.signal != null) {
					device.signal.onShort(corrected);
				}
				if (device.signal != null) {
					device.signal.onShorts(values[2], values[3], values[4]);
				}
				break;
			}
			}
		}
	}
