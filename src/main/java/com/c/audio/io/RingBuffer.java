/*
 * Fixed-size circular store of TimedValue slots. put writes at writeIndex and wraps to zero at
 * capacity, so the oldest slot is overwritten. Each entry is built with a running sequence number,
 * which readers compare to tell new slots from old ones.
 */
package com.c.audio.io;

public final class RingBuffer {
	private TimedValue[] slots;
	private int writeIndex = 0;
	public int capacity = -1;
	private long sequence = 0L;
	public int lastIndex = 0;

	public RingBuffer(int size) {
		allocate(size);
	}

	private void putByte(byte b) {
		put(Byte.valueOf(b));
	}

	private void putShorts(short[] s) {
		put(s);
	}

	private int getLastIndex() {
		return this.lastIndex;
	}

	private void allocate(int size) {
		this.writeIndex = 0;
		this.sequence = 0L;
		this.slots = new TimedValue[size];
		this.capacity = size;
	}

	private boolean isFull() {
		return this.sequence >= capacity;
	}

	private int getCapacity() {
		return this.capacity;
	}

	public final TimedValue get(int index) {
		// Indexes outside the array and slots never written both give null.
		if (index >= 0 && index <= this.slots.length - 1) {
			return this.slots[index];
		}
		return null;
	}

	public final void clear() {
		allocate(this.capacity);
	}

	public final void put(Object value) {
		this.slots[this.writeIndex] = new TimedValue(this.sequence, value);
		this.lastIndex = this.writeIndex;
		this.writeIndex++;
		// With capacity 200, the 201st put lands in slot 0 with sequence 200.
		if (this.writeIndex >= capacity) {
			this.writeIndex = 0;
		}
		this.sequence += 1L;
	}
}
