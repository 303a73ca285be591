/*
 * Holds one shared constant, a buffer size of 2048.
 */
package com.velraria.comm.packet;

public final class PacketLimits {
    public static final short BUFFER_SIZE = 2048;
}
