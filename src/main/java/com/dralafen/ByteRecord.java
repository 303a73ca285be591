/*
 * Holds six public byte fields, each starting at zero.
 */
package com.dralafen;

public final class ByteRecord {

    public byte byte1 = 0;

    public byte byte0 = 0;

    public byte byte2 = 0;

    public byte byte3 = 0;

    public byte byte4 = 0;

    public byte byte5 = 0;
    
}
