/*
 * Stores DataObjects in a fixed-size circle. computeIndex writes into the slot at writeIndex and
 * advances it, overwriting the oldest slot once the buffer is full, and records the newest package
 * number and slot in lastPosition. getSampleTime copies one slot by index, getChannels copies
 * every slot sorted newest first, and getPosition returns a Checkpoint built from lastPosition.
 * reset clears ready while the slots are replaced, and during that time getSampleTime returns -1.
 */
package com.c.c.buffer;

import java.util.ArrayList;
import java.util.Collections;

public final class RingBuffer implements SignalSource, ValueResolver {

    /**
     * Slots are created up front and overwritten in place, so readers copy their fields instead of
     * keeping the slot.
     */
    private final DataObject buffer[];
    private int writeIndex;
    /**
     * Counts non-empty writes, capped at capacity; only isFull reads it.
     */
    private int count;
    private int capacity;
    boolean ready;
    Checkpoint lastPosition;

    RingBuffer(int i) {
	writeIndex = 0;
	capacity = 0;
	count = 0;
	ready = true;
	lastPosition = new Checkpoint();
	if (i <= 0) {
	    throw new IllegalArgumentException(
		    "DataStructBuffer size>0 size:" + i);
	} else {
	    buffer = new DataObject[i];
	    capacity = i;
	    initBuffer();
	    ready = true;
	    return;
	}
    }

    private void sortByPackageNum(ArrayList arraylist) {
	Collections.sort(arraylist, new PackageNumComparator(this));
    }

    private void initBuffer() {
	for (int i = 0; i < buffer.length; i++) {
	    buffer[i] = new DataObject();
	}
    }

    private void setReady() {
	ready = true;
    }

    private boolean isFull() {
	return count == capacity;
    }

    private void dumpBuffer() {
	for (int i = 0; i < buffer.length; i++) {
	    (new StringBuilder(String.valueOf(buffer[i].toString())))
		    .append(",i=").append(i);
	}
    }

    /**
     * Writes 100 one-element arrays into 50 slots, so slot k ends up holding package 50 + k. It
     * then reads indices 0 to 59; indices 50 to 59 are out of range, so they clear the target and
     * return -1.
     */
    private static void runTest() {
	RingBuffer ringbuffer = new RingBuffer(50);
	short temp[] = new short[100];
	for (int j = 0; j < 100; j++) {
	    temp[j] = (short) j;
	}
	DataObject dataobj = new DataObject();
	long l = 0L;
	for (int k = 0; k < 100; k++) {
	    new StringBuilder("temp  get=").append(temp[k]).append(",i=").append(k);
	    short s[] = {temp[k]};
	    dataobj.set(l, 1, s);
	    ringbuffer.computeIndex(dataobj.packageNum, dataobj.type,
		    dataobj.value);
	    l++;
	}
	ringbuffer.dumpBuffer();
	dataobj.clear();
	for (int i1 = 0; i1 < 60; i1++) {
	    long l1 = ringbuffer.getSampleTime(i1, dataobj);
	    new StringBuilder("get=").append(l1).append(",i=").append(i1);
	}
    }

    @Override
    public final int computeIndex(long position, int type, Object value) {
	int index = writeIndex;
	buffer[writeIndex].set(position, type, value);
	if (!buffer[writeIndex].isEmpty()) {
	    lastPosition.timeMillis = position;
	    lastPosition.count = writeIndex;
	    count++;
	    if (count >= capacity) {
		count = capacity;
	    }
	    writeIndex++;
	    // Wraps the index: with capacity 3, writes go to slots 0, 1, 2, 0.
	    if (writeIndex > capacity - 1) {
		writeIndex = 0;
	    }
	}
	return index;
    }

    @Override
    public final int findIndex(DataObject dataobj) {
	return computeIndex(dataobj.packageNum, dataobj.type, dataobj.value);
    }

    @Override
    public final long getSampleTime(int i, DataObject dataObject) {
	long result = -1L;
	if (ready && dataObject != null) {
	    if (i > capacity - 1 || i < 0) {
		dataObject.clear();
	    } else {
		DataObject buff = buffer[i];
		dataObject.set(buff.packageNum, buff.type, buff.value);
		result = dataObject.packageNum;
	    }
	}
	return result;
    }

    @Override
    public final DataObject[] getChannels() {
	ArrayList temp = new ArrayList();
	for (int i = 0; i < buffer.length; i++) {
	    temp.add(new DataObject(buffer[i]));
	}
	Collections.sort(temp, new PackageNumComparator(this));
	DataObject[] channels = new DataObject[buffer.length];
	for (int i = 0; i < channels.length; i++) {
	    channels[i] = (DataObject) temp.get(i);
	}
	return channels;
    }

    @Override
    public final Checkpoint getPosition() {
	return new Checkpoint(lastPosition);
    }

    @Override
    public final int getChannelCount() {
	return capacity;
    }

    /**
     * Clears ready while the slots are replaced and sets it again at the end.
     */
    public final void reset() {
	ready = false;
	lastPosition.timeMillis = 0L;
	lastPosition.count = 0;
	count = 0;
	writeIndex = 0;
	initBuffer();
	setReady();
    }
}
