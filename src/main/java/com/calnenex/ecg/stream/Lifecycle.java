/*
 * Declares a paired open and close contract with no return values.
 */
package com.calnenex.ecg.stream;

public interface Lifecycle {

    void open();

    void close();

}
