package com.calnenex.osdk;

/**
 * @hide
 */
public final class EmptyHolder {
}
