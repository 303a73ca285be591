/*
 * Plain holder for a timestamped, categorized, labeled record with raw payload bytes.
 */
package com.dralafen;

public final class RecordInfo {
    public long timestamp;
    public String category;
    public String label;
    public byte[] payload;
}
