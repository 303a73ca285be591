package com.dallatec.reader.stream;

/**
 * Carries data read from a record to its channel, which decodes it.
 */
public final class Transport {
    private final DeviceChannel channel;

    public Transport(DeviceChannel channel) {
        this.channel = channel;
    }

    public void send(byte[] data) {
        channel.decode(data);
    }
}
