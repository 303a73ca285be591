/*
 * Orders DataObjects by package number from highest to lowest; RingBuffer.getChannels uses it to
 * list the newest entries first.
 */
package com.c.c.buffer;

import java.util.Comparator;

final class PackageNumComparator implements Comparator {

    final RingBuffer owner;

    PackageNumComparator(RingBuffer ringbuffer) {
	owner = ringbuffer;
    }

    private static int comparePackageNums(DataObject dataobj1,
	    DataObject dataobj2) {
	// Example: packages 5 and 9 give 9 - 5 = 4, a positive result, so the 9 sorts ahead of the 5.
	return (int) (dataobj2.packageNum - dataobj1.packageNum);
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
	return comparePackageNums((DataObject) obj1, (DataObject) obj2);
    }
}
