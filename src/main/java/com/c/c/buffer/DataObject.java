/*
 * Holds a package number, an int type code and an untyped value, and serves both as a ring slot
 * and as a reusable read target. TYPE_NONE marks an empty record: clear() sets it and isEmpty()
 * tests for it. In DataBufferThread the array types carry short[], TYPE_SHORT and TYPE_SET_SHORT
 * carry Short, TYPE_TRIPLE carries a three-element short[], and TYPE_BOOLEAN carries Boolean.
 */
package com.c.c.buffer;

public final class DataObject {

    public static final int TYPE_SET_SHORT = -16777216;
    public static final int TYPE_END = -16777215;
    public static final int TYPE_CLEAR = -16777214;
    public static final int TYPE_BOOLEAN = -16777213;
    public static final int TYPE_ARRAY0 = 0;
    public static final int TYPE_ARRAY1 = 1;
    public static final int TYPE_ARRAY2 = 2;
    public static final int TYPE_SHORT = 21;
    public static final int TYPE_TRIPLE = 22;
    public static final int TYPE_RESERVED_23 = 23;
    public static final int TYPE_RESERVED_25 = 25;
    public static final int TYPE_RESERVED_250 = 250;
    public static final int TYPE_RESERVED_251 = 251;
    public static final int TYPE_NONE = 16777215;
    long packageNum = 0L;
    int type = TYPE_NONE;
    Object value;

    public DataObject() {
    }

    /**
     * Copies the value reference, not the object it points to; a null argument leaves an empty
     * record.
     */
    public DataObject(DataObject dataobj) {
	if (dataobj != null) {
	    set(dataobj.packageNum, dataobj.type, dataobj.value);
	}
    }

    private long getPackageNum() {
	return packageNum;
    }

    private int getType() {
	return type;
    }

    private Object getValue() {
	return value;
    }

    public final void set(long packagenum, int i, Object obj) {
	packageNum = packagenum;
	type = i;
	value = obj;
    }

    public final boolean isEmpty() {
	return type == TYPE_NONE;
    }

    public final boolean isEnd() {
	return type == TYPE_END;
    }

    public final void clear() {
	set(0L, 16777215, null);
    }

    @Override
    public final String toString() {
	return (new StringBuffer()).append("DataObject:")
		.append(" packageNum=" + packageNum)
		.append(" type=" + type).toString();
    }
}
