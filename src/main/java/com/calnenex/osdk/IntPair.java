/*
 * Holds two package-visible int fields and no behaviour.
 */
package com.calnenex.osdk;

public final class IntPair {
    int first;
    int second;


}
